package app.chart;

import java.io.IOException;

public class SvgDocument extends AbstractPageWriter {
    /**
     * The stream is wrapped in an XmlWriter configured by isEmbedImages. A single SvgWriter is
     * shared by the base class and the document writer.
     */
    public SvgDocument(DataStream stream, SvgExportOptions settings) throws IOException {
        this(new XmlWriter(stream, settings.isEmbedImages()), settings);
    }

    private SvgDocument(SvgWriter context) {
        super(context, new SvgDocumentWriter(context));
    }

    private SvgDocument(XmlWriter xmlWriter, SvgExportOptions settings) {
        this(new SvgWriter(xmlWriter, settings));
    }
}
