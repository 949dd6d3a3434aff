/*
 * Base for embedded font streams: holds the subset they write from and names the font-descriptor
 * key that each subclass uses.
 */
package app.chart;

abstract class FontFileStream extends PdfEntry
{
    private FontSubset subset;

    protected FontFileStream(
        PdfDocument document,
        FontSubset subset)
    {
        super(document);
        this.subset = subset;
    }

    abstract String getFontFileKey();

    FontSubset getSubset()
    {
        return subset;
    }
}
