/*
 * Writes webSettings.xml from the document settings in a fixed order: divs, encoding, frames,
 * optimizeForBrowser, the six flags, pixelsPerInch and targetScreenSz. Divs and frames are written
 * only for documents of node type 1, and divs only when the document is also top-level.
 */
package com.solteto.writer;

import java.io.IOException;

class WebSettingsWriter
{
    static void writeWebSettings(
        AbstractDocxExporter exporter,
        boolean topLevelDocument)
        throws IOException
    {
        DocumentBase document = exporter.getDocument();

        DocumentSettings3 props = document.getDocumentSettings();

        DocumentStyleWriter writer;

        writer = exporter.openNewPart("webSettings.xml",
            "application/vnd.openxmlformats"
            + "-officedocument.wordprocessingml.webSettings+xml",
            exporter.getDocumentProperties().getWebSettings());

        writer.writeWebSettingsRoot();

        if (document.getNodeType() == 1
            && topLevelDocument)
        {
            DivWriter.writeDivs(((Document2)document),
                writer);
        }

        writer.writeValue("w:encoding", props.encodingName);

        if (document.getNodeType() == 1)
        {
            FramesetWriter.writeFrames(
                ((Document2)document), writer,
                true, exporter.getDocumentProperties()
                .getFrame());
        }

        if (props.optimizeForBrowser)
        {
            writer.beginElement("w:optimizeForBrowser");

            // target is written only when the section index is non-zero and a target mode is set;
            // the reader maps it back with parseHtmlExportMode.
            if (exporter.getSectionIndex()
                != 0
                && props.targetMode != 0)
            {
                writer.writeOptionalString("target",
                    ValueParsers.dashModeName(props.targetMode));
            }

            writer.endElement();
        }

        writer.writeFlag("w:relyOnVML", props.relyOnVml);
        writer.writeFlag("w:allowPNG", props.allowPng);
        writer.writeFlag("w:doNotRelyOnCSS", props.doNotRelyOnCss);
        writer.writeFlag("w:doNotSaveAsSingleFile", props.doNotSaveWebPagesAsSingleFile);
        writer.writeFlag("w:doNotOrganizeInFolder", props.doNotOrganizeInFolder);
        writer.writeFlag("w:doNotUseLongFileNames", props.doNotUseLongFileNames);

        // A dpi of 96 and a screen size of 3 are omitted, while any other value is written, so 120
        // appears as pixelsPerInch 120.
        if (props.dpi != 96)
        {
            writer.writeIntValue("w:pixelsPerInch"
                , props.dpi);
        }

        if (props.targetScreenSize != 3)
        {
            writer.writeValue("w:targetScreenSz", WordValueMapper.pageSizeName(
                props.targetScreenSize));
        }

        writer.close();
    }
}
