/*
 * Holds PDF viewer preference settings and writes them as one dictionary object, emitting an entry
 * only when its value differs from the class default. The four area fields start at DEFAULT_AREA
 * and are written as names through PdfNames.getBoxName, and the six flags start false and are
 * written as booleans. The non-full-screen page mode needs nonFullScreenPageModeSet turned on as
 * well as a non-default value before it is written.
 */
package app.chart;

import java.io.IOException;

public class ViewerPreferences extends ResourceObject
{
    private int printArea;
    private boolean hideToolbar;
    private static int DEFAULT_PAGE_MODE = 0;
    private int viewArea;
    private boolean fitWindow;
    private int viewClip;
    private boolean hideMenubar;
    private int printClip;
    private boolean centerWindow;
    private boolean hideWindowUi;
    private boolean nonFullScreenPageModeSet;
    private static int DEFAULT_AREA = 1;
    private int nonFullScreenPageMode;
    private boolean displayDocTitle;
    private static boolean DEFAULT_FLAG = false;
    
    void setNonFullScreenPageModeSet(final boolean nonFullScreenPageModeSet_) {
        this.nonFullScreenPageModeSet = nonFullScreenPageModeSet_;
    }
    
    /**
     * Every entry starts at its default, so write emits an empty dictionary until some field
     * changes.
     */
    ViewerPreferences(final PdfDocument pdfDocument_) {
        super(pdfDocument_);
        this.printClip = ViewerPreferences.DEFAULT_AREA;
        this.printArea = ViewerPreferences.DEFAULT_AREA;
        this.viewClip = ViewerPreferences.DEFAULT_AREA;
        this.viewArea = ViewerPreferences.DEFAULT_AREA;
        this.nonFullScreenPageMode = ViewerPreferences.DEFAULT_PAGE_MODE;
        this.nonFullScreenPageModeSet = false;
        this.displayDocTitle = ViewerPreferences.DEFAULT_FLAG;
        this.centerWindow = ViewerPreferences.DEFAULT_FLAG;
        this.fitWindow = ViewerPreferences.DEFAULT_FLAG;
        this.hideWindowUi = ViewerPreferences.DEFAULT_FLAG;
        this.hideMenubar = ViewerPreferences.DEFAULT_FLAG;
        this.hideToolbar = ViewerPreferences.DEFAULT_FLAG;
    }
    
    @Override
    public void write(final XrefTable pdfObjectWriter) throws IOException {
        pdfObjectWriter.writeObject(this);
        pdfObjectWriter.beginDictionary();
        if (this.printClip != ViewerPreferences.DEFAULT_AREA) {
            pdfObjectWriter.writeNamedValue("/PrintClip", PdfNames.getBoxName(this.printClip));
        }
        if (this.printArea != ViewerPreferences.DEFAULT_AREA) {
            pdfObjectWriter.writeNamedValue("/PrintArea", PdfNames.getBoxName(this.printArea));
        }
        if (this.viewClip != ViewerPreferences.DEFAULT_AREA) {
            pdfObjectWriter.writeNamedValue("/ViewClip", PdfNames.getBoxName(this.viewClip));
        }
        if (this.viewArea != ViewerPreferences.DEFAULT_AREA) {
            pdfObjectWriter.writeNamedValue("/ViewArea", PdfNames.getBoxName(this.viewArea));
        }
        // Both checks apply, so a mode equal to DEFAULT_PAGE_MODE is still omitted even when
        // marked as set.
        if (this.nonFullScreenPageModeSet && this.nonFullScreenPageMode != ViewerPreferences.DEFAULT_PAGE_MODE) {
            pdfObjectWriter.writeNamedValue("/NonFullScreenPageMode", PdfNames.getPageMode(this.nonFullScreenPageMode));
        }
        if (this.displayDocTitle != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/DisplayDocTitle", this.displayDocTitle);
        }
        if (this.centerWindow != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/CenterWindow", this.centerWindow);
        }
        if (this.fitWindow != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/FitWindow", this.fitWindow);
        }
        if (this.hideWindowUi != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/HideWindowUI", this.hideWindowUi);
        }
        if (this.hideMenubar != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/HideMenubar", this.hideMenubar);
        }
        if (this.hideToolbar != ViewerPreferences.DEFAULT_FLAG) {
            pdfObjectWriter.writeNamedBoolean("/HideToolbar", this.hideToolbar);
        }
        pdfObjectWriter.endDictionary();
        pdfObjectWriter.writeEnd();
    }
}
