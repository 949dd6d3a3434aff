/*
 * Loads the web settings part into the document's settings, its frameset and its divs.
 * readWebSettings returns at once when the part cannot be opened. Otherwise it walks the children
 * of webSettings, dispatches on each name's position in KNOWN_ELEMENTS, skips unknown names, and
 * finally calls finishPart.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class WebSettingsReader
{
    /**
     * The switch cases in readWebSettings use these positions, so reordering or inserting a name
     * shifts every case after it.
     */
    private static final AttributeIndex KNOWN_ELEMENTS
        = new AttributeIndex("frameset", "divs",
            "encoding", "optimizeForBrowser", "relyOnVML",
            "allowPNG", "doNotRelyOnCSS",
            "doNotSaveAsSingleFile",
            "doNotOrganizeInFolder",
            "doNotUseLongFileNames",
            "pixelsPerInch",
            "targetScreenSz");

    static void readWebSettings(BaseDocumentWriter importer)
        throws IOException
    {
        WordmlElementReader reader = importer.openPart(
            importer.getRelationshipUris().getWebSettings());

        if (reader == null)
        {
            return;
        }

        DocumentBase document = importer.getDocument();
        DocumentSettings3 settings = document.getDocumentSettings();

        while (reader.findElement("webSettings"))
        {
            switch (KNOWN_ELEMENTS.indexOf(reader.getLocalName()))
            {
                case 0:
                    // Mode 2 is set before reading, and the frameset is attached to the document
                    // before FramesetReader fills it; the cast requires the document to be a
                    // Document2.
                    Frameset root = new Frameset();

                    root.setMode(2);
                    ((Document2)document).setFramesetOptions(root);
                    FramesetReader.readFrameset(importer, root, true);
                    break;

                case 1:
                    DivParser.parseDivs(importer);
                    break;

                case 2:
                    settings.encodingName = reader.getValAttribute();
                    break;

                case 3:
                    // The value is read before the attributes. A target attribute is newer
                    // markup: it marks the load's mode flags visible, so a save writes it again.
                    settings.optimizeForBrowser = reader.getBoolValue();

                    while (reader.advance())
                    {
                        if ("target".equals(reader.getLocalName()))
                        {
                            importer.getModeFlags().setVisible(true);
                            settings.targetMode = ValueParsers.parseHtmlExportMode(
                                reader.getAttributeValue());
                        }
                    }

                    break;

                case 4:
                    settings.relyOnVml = reader.getBoolValue();
                    break;

                case 5:
                    settings.allowPng = reader.getBoolValue();
                    break;

                case 6:
                    settings.doNotRelyOnCss = reader.getBoolValue();
                    break;

                case 7:
                    settings.doNotSaveWebPagesAsSingleFile = reader.getBoolValue();
                    break;

                case 8:
                    settings.doNotOrganizeInFolder = reader.getBoolValue();
                    break;

                case 9:
                    settings.doNotUseLongFileNames = reader.getBoolValue();
                    break;

                case 10:
                    settings.dpi = reader.getIntValue();
                    break;

                case 11:
                    settings.targetScreenSize = WordValueMapper.parsePageSize(
                        reader.getValAttribute());

                    break;

                default:
                    // Unknown children are skipped whole, so the loop continues with the next
                    // sibling.
                    reader.skipElement();
                    break;
            }
        }

        // Reached only when openPart returned a reader.
        importer.finishPart();
    }
}
