package com.solteto.writer;

import java.io.IOException;

class ContainerXmlWriter extends EpubDocumentBase
{
    ContainerXmlWriter(String file, RenderState2 parent) throws IOException
    {
        // EPUB readers look for the container file at this fixed path.
        super("META-INF/container.xml", file, parent);
    }

    void writeContainer()
    {
        getOutput().closeStartTag();

        begin("container");
        attrEscaped("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
        attrEscaped("version", "1.0");

        begin("rootfiles");

        begin("rootfile");
        // full-path points at the package document, which uses the OPF media type below.
        attrEscaped("full-path", this.getOpfFileName());
        attrEscaped("media-type", "application/oebps-package+xml");
        closeEmptyTag();

        end();

        close();
    }
}
