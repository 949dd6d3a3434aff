/*
 * Keeps the text labels for the viewer controls in an index map. registerButtons copies them into
 * the label maps of an export configuration, keyed by control name.
 */
package com.solteto.writer;

import app.chart.IndexMap;
import app.chart.SwfExportOptions;

/**
 * Holds the labels of the viewer controls and registers them by control name.
 */
public class ViewerButtonRegistry {

    /**
     * The keys run from 0 to 26 and are filled once by the constructor. registerButtons reads
     * every one of them.
     */
    private IndexMap labels = new IndexMap();

    /**
     * The constructor is the only place that fills the map, so a label's text can be changed here
     * without touching registerButtons, as long as the index stays the same.
     */
    ViewerButtonRegistry() {
        labels.set(0, "Actual size");
        labels.set(1, "Fit to height");
        labels.set(2, "Fit to width");
        labels.set(3, "Zoom out");
        labels.set(4, "Zoom in");
        labels.set(5, "Text selection mode");
        labels.set(6, "Page drag mode");
        labels.set(7, "Enable page scrolling");
        labels.set(8, "Single page view");
        labels.set(9, "Two page scrolling");
        labels.set(10, "Two page view");
        labels.set(11, "Read mode");
        labels.set(12, "Switch full screen mode");
        labels.set(13, "Search/next entry");
        labels.set(14, "Next page");
        labels.set(15, "Previous page");
        labels.set(16, "Enter search term");
        labels.set(17, "Enter value");
        labels.set(18, "Show buttons pane");
        labels.set(19, "About this application");
        labels.set(20, "Collapse Panel");
        labels.set(21, "Page preview");
        labels.set(22, "Document map");
        labels.set(23, "Show/collapse bottom pane");
        labels.set(24, "Exit read mode");
        // Index 26 holds the help-window text and 25 its close-button text, and registerButtons
        // reads them in that pairing. The order of these two set calls therefore does not matter.
        labels.set(26, "How to use this application");
        labels.set(25, "Close help");
    }

    /**
     * Register Viewer buttons with the specified export configuration
     *
     * @param opts an export configuration
     */
    void registerButtons(SwfExportOptions opts) {
        // Toolbar controls take indexes 0 to 18 in order. A control name here must match the name
        // the viewer looks up, so it is used exactly as written.
        opts.getToolbarLabels().put("actualSizeBtn", labels.get(0));
        opts.getToolbarLabels().put("fitToHeighthBtn", labels.get(1));
        opts.getToolbarLabels().put("fitToWidthBtn", labels.get(2));
        opts.getToolbarLabels().put("zoomOutBtn", labels.get(3));
        opts.getToolbarLabels().put("zoomInBtn", labels.get(4));
        opts.getToolbarLabels().put("selectionModeSwitcher", labels.get(5));
        opts.getToolbarLabels().put("dragModeSwitcher", labels.get(6));
        opts.getToolbarLabels().put("singlePageContLayoutBtn", labels.get(7));
        opts.getToolbarLabels().put("singlePageLayoutBtn", labels.get(8));
        opts.getToolbarLabels().put("twoPageContLayoutBtn", labels.get(9));
        opts.getToolbarLabels().put("twoPageLayoutBtn", labels.get(10));
        opts.getToolbarLabels().put("readModeBtn", labels.get(11));
        opts.getToolbarLabels().put("fsBtn", labels.get(12));
        opts.getToolbarLabels().put("searchBtn", labels.get(13));
        opts.getToolbarLabels().put("incrementButton", labels.get(14));
        opts.getToolbarLabels().put("decrementButton", labels.get(15));
        opts.getToolbarLabels().put("searchField", labels.get(16));
        opts.getToolbarLabels().put("textDisplay", labels.get(17));
        opts.getToolbarLabels().put("collapsedDropDown", labels.get(18));

        // The side pane takes indexes 19 to 22.
        opts.getSidePaneLabels().put("aboutBtn", labels.get(19));
        opts.getSidePaneLabels().put("collapsePanelBtn", labels.get(20));
        opts.getSidePaneLabels().put("pagePreviewPane", labels.get(21));
        opts.getSidePaneLabels().put("toc", labels.get(22));

        // The bottom pane and the read-mode pane each take one label, at indexes 23 and 24.
        opts.getBottomPane().put("bottomPaneSwither", labels.get(23));

        opts.getReadModePane().put("closeBtn", labels.get(24));

        // The help window uses index 26 and its close button uses index 25, matching the pairing
        // set in the constructor.
        opts.getHelpWindowLabels().put("helpWindow", labels.get(26));
        opts.getHelpWindowLabels().put("helpWindowCloseBtn", labels.get(25));
    }
}
