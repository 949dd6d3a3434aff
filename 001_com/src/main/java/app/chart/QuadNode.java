/*
 * PDF entry bound to a document that reports kind 4.
 */
package app.chart;

class QuadNode extends PdfEntry {
    QuadNode(PdfDocument document) {
        super(document);
    }

    @Override
    int kind() {
        return 4;
    }
}
