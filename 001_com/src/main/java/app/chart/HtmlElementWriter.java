package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes fixed pages as one HTML document. The saver calls finish once the writer is made, which
 * begins the document, then write for each page, then open, which ends the document.
 */
public class HtmlElementWriter extends AbstractPageWriter {

    public HtmlElementWriter(DataStream stream, HtmlExportOptions options) throws IOException {
        this(new HtmlPageWriter(new XmlWriter(stream, false), options));
    }

    private HtmlElementWriter(HtmlPageWriter context) {
        super(context, new HtmlDocumentWriter(context));
    }

    public void write(ChartElement page)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        accept(page);
    }

    @Override
    public void finish() {
        flush();
    }

    public void open()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        super.finish();
    }
}
