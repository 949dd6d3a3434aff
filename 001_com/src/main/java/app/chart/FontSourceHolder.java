/*
 * Wraps a DocumentContext and exposes both it and its writer, the latter as table data.
 */
package app.chart;

class FontSourceHolder {
    private DocumentContext src;
    public FontSourceHolder(DocumentContext source) {
        this.src = source;
    }
    SwfBitWriter getTableData() {
        return src.getWriter();
    }
    DocumentContext getSource() {
        return this.src;
    }
}
