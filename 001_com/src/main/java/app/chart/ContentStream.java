package app.chart;

import java.io.IOException;

/**
 * The content stream of a page: operators are written into it line by line and the whole stream
 * is written as one object with the page.
 */
class ContentStream extends PdfEntry
{
    ContentStream(PdfDocument context)
    {
        super(context);
    }

    void writeLine(String value) throws IOException
    {
        getContent().writeLine(value);
    }

    void writeRaw(String value) throws IOException
    {
        getContent().writeRaw(value);
    }
}
