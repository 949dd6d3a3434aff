/*
 * Holds the settings of the page viewer export as plain fields. These are the five pane and dialog
 * label maps, the viewer display switches, the text style switches, the frame, page and quality
 * numbers, the embedded data, title and font name, tree limits and a logger. The label maps are
 * filled by putting entries into the maps their getters return. Most other values go in through
 * setters and come back out through getters.
 */
package app.chart;

import java.util.HashMap;

/**
 * Settings of the page viewer export: the viewer's panes and their labels, what it shows, the
 * embedded text and logo, and where messages go. Labels put into a pane's map are also loaded
 * into the default font, so the viewer can draw them.
 */
public class SwfExportOptions {
    private boolean exportText;
    private boolean compressed;
    /**
     * Nothing in this class assigns these viewer switches after construction, so their getters
     * report the initial values: true for each one except startOpenLeftPane, which stays false.
     */
    private boolean allowReadMode = true;
    private boolean drawBorders = true;
    private boolean enableContextMenu = true;
    private boolean showBottomPane = true;
    private boolean showFullScreen = true;
    private boolean showLeftPane = true;
    private boolean showPageStepper = true;
    private boolean showSearch = true;
    private boolean showTopPane = true;
    private boolean startOpenLeftPane = false;
    private boolean allCaps;
    private boolean doubleStrike;
    private boolean emboss;
    private boolean hidden;
    private boolean imprint;
    private boolean outline;
    private boolean shadow;
    private boolean smallCaps;
    private boolean strike;
    private boolean underline;
    private int frameRate;
    private int pageCount;
    private int quality;
    /** Viewer control flags and left pane tabs; 0 keeps the viewer's own choice. */
    private int controlFlags;
    private int leftPaneTabs;
    /**
     * setData stores the array as given, and getData returns that same array, so later changes
     * made by the caller show through.
     */
    private byte[] data;
    private String title;
    /**
     * This default is kept until setFontName replaces it; setFontName accepts any value, null
     * included.
     */
    private String fontName = "Arial";
    /**
     * The TreeLimits reference starts null and is stored and returned as the same object.
     */
    private TreeLimits options;
    private Logger logger;
    /**
     * Each map is created once and never replaced. The getters hand out these same instances, so
     * entries put into a returned map stay in the options.
     */
    private HashMap topPane = new HashMap();
    private HashMap leftPane = new HashMap();
    private HashMap bottomPane = new HashMap();
    private HashMap dialogs = new HashMap();
    private HashMap readModePane = new HashMap();

    public SwfExportOptions() {
    }


    public HashMap getToolbarLabels() {
        return topPane;
    }


    public HashMap getSidePaneLabels() {
        return leftPane;
    }

    public HashMap getBottomPane() {
        return bottomPane;
    }



    public HashMap getHelpWindowLabels() {
        return dialogs;
    }

    public HashMap getReadModePane() {
        return readModePane;
    }


    /**
     * Returns controlFlags, not a size. No method in the class assigns that field, so the result
     * is always 0 and the viewer keeps its own choice.
     */
    public int getWidth() {
        return controlFlags;
    }

    /**
     * Returns leftPaneTabs, which likewise stays at 0.
     */
    public int getHeight() {
        return leftPaneTabs;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    /**
     * The title is null until setTitle is called.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public TreeLimits getOptions() {
        return options;
    }

    public void setOptions(TreeLimits value) {
        options = value;
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Stores the logger that getLogger returns; a null value is kept as it is.
     */
    public void setLogAdapter(Logger value) {
        logger = value;
    }

    public boolean isExportText() {
        return exportText;
    }

    public void setExportText(boolean value) {
        exportText = value;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean value) {
        compressed = value;
    }

    public boolean isAllowReadMode() {
        return allowReadMode;
    }

    public boolean isDrawBorders() {
        return drawBorders;
    }

    public boolean isEnableContextMenu() {
        return enableContextMenu;
    }

    public boolean isShowBottomPane() {
        return showBottomPane;
    }

    public boolean isShowFullScreen() {
        return showFullScreen;
    }

    public boolean isShowLeftPane() {
        return showLeftPane;
    }

    public boolean isShowPageStepper() {
        return showPageStepper;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public boolean isShowTopPane() {
        return showTopPane;
    }

    public boolean isStartOpenLeftPane() {
        return startOpenLeftPane;
    }

    public void setAllCaps(boolean value) {
        allCaps = value;
    }

    public void setDoubleStrike(boolean value) {
        doubleStrike = value;
    }

    public void setEmboss(boolean value) {
        emboss = value;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    public void setImprint(boolean value) {
        imprint = value;
    }

    public void setOutline(boolean value) {
        outline = value;
    }

    public void setShadow(boolean value) {
        shadow = value;
    }

    public void setSmallCaps(boolean value) {
        smallCaps = value;
    }

    public void setStrike(boolean value) {
        strike = value;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    public void setFrameRate(int value) {
        frameRate = value;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    public void setQuality(int value) {
        quality = value;
    }
}
