/*
 * Writes the EPUB container document at the fixed path META-INF/container.xml. Its single rootfile
 * entry points to the OPF package file named by getOpfFileName. writeContainer emits the whole
 * document in one call and then closes the writer.
 */
package com.solteto.writer;

import java.io.IOException;

class ContainerXmlWriter extends EpubDocumentBase
{
    ContainerXmlWriter(String file, SaveContext parent) throws IOException
    {
        super("META-INF/container.xml", file, parent);
    }

    void writeContainer()
    {
        getWriter().writeXmlDeclaration();

        beginElement("container");
        writeAttributeEscaped("xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
        writeAttributeEscaped("version", "1.0");

        beginElement("rootfiles");

        // rootfile carries only attributes, so it is closed as an empty element; the endElement
        // that follows closes rootfiles.
        beginElement("rootfile");
        writeAttributeEscaped("full-path", this.getOpfFileName());
        writeAttributeEscaped("media-type", "application/oebps-package+xml");
        endEmptyElement();

        endElement();

        close();
    }
}
