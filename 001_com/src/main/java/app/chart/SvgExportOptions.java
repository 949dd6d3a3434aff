/*
 * Extends ExportOptions with SVG settings: package-private grid, text and shape flags, a public
 * whitespace-trim flag, a quality2 level, and encryption, outline and description values. Only the
 * grid, whitespace and quality2 settings have getters in this class.
 */
package app.chart;

public class SvgExportOptions extends ExportOptions {
    private boolean showGrid;
    private boolean trimWhitespace;
    /**
     * Starts at 1 rather than Java's default of 0.
     */
    private int quality2 = 1;

    public int getQuality2() {
        return quality2;
    }

    public void setQuality2(int quality2) {
        this.quality2 = quality2;
    }

    void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setTrimWhitespace(boolean trimWhitespace) {
        this.trimWhitespace = trimWhitespace;
    }

    boolean isShowGrid() {
        return this.showGrid;
    }

    public boolean isTrimWhitespace() {
        return this.trimWhitespace;
    }

    // Options handed over by the SVG save options (ListStyle.toWriter) and the HTML page writer.
    private boolean encrypted;
    private boolean outlined;
    private String description;
    private boolean includeText;
    private boolean includeShapes;

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    void setIncludeText(boolean includeText) {
        this.includeText = includeText;
    }

    void setIncludeShapes(boolean includeShapes) {
        this.includeShapes = includeShapes;
    }
}
