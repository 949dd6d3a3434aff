/*
 * Reads a document's VBA parts. writeDocEvents finds the VBA project part related to the main
 * part, parses it into the document's image record, then reads two parts related to the project
 * part. The signature part is copied as raw bytes behind an 8-byte header. The supplementary XML
 * part yields an event bitmask and the list of macro names. All results go to the document
 * returned by loader.mergeDuplicates().
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.OpcPart;
import app.chart.ListUtils;
import app.chart.Strings;
import app.chart.VbaProjectReader;
import app.chart.XmlStreamReader;
import java.io.IOException;
import java.util.ArrayList;

class MacroEventReader {

    /**
     * The switches use positions in this array: 0 docEvents, 1 mcds, 2 to 14 events, 15 mcd, 17
     * name. Reordering it changes what every case matches.
     */
    private static final AttributeIndex docEventKeys = new AttributeIndex(
            new String[]{"docEvents", "mcds", "eventDocNew", "eventDocOpen",
                "eventDocClose", "eventDocSync", "eventDocXmlAfterInsert",
                "eventDocXmlBeforeDelete", "eventDocContentControlAfterInsert",
                "eventDocContentControlBeforeDelete",
                "eventDocContentControlOnExit",
                "eventDocContentControlOnEnter", "eventDocStoreUpdate",
                "eventDocContentControlContentUpdate",
                "eventDocBuildingBlockAfterInsert", "mcd", "macroName", "name",
                "menuHelp", "bEncrypt", "cmg"});

    /**
     * Each recognized event child ORs in one bit: eventDocNew through eventDocXmlBeforeDelete take
     * 1 to 32, and the content-control and later events take 256 to 16384. eventDocOpen plus
     * eventDocClose gives 2|4 = 6. Any other child is skipped.
     */
    private static void readDocEventFlags(XmlStreamReader reader, Document2 document) {
        int mask = 0;
        while (reader.findElement("docEvents")) {
            switch (docEventKeys.indexOf(reader.getElementName())) {
                case 2:
                    mask |= 1;
                    break;
                case 3:
                    mask |= 2;
                    break;
                case 4:
                    mask |= 4;
                    break;
                case 5:
                    mask |= 8;
                    break;
                case 6:
                    mask |= 16;
                    break;
                case 7:
                    mask |= 32;
                    break;
                case 8:
                    mask |= 256;
                    break;
                case 9:
                    mask |= 512;
                    break;
                case 10:
                    mask |= 1024;
                    break;
                case 11:
                    mask |= 2048;
                    break;
                case 12:
                    mask |= 4096;
                    break;
                case 13:
                    mask |= 8192;
                    break;
                case 14:
                    mask |= 16384;
                    break;
                default:
                    reader.skipToEnd();
            }
        }
        // Replaces any earlier value, and stores 0 when the element has no known events.
        document.setFormatRevision(mask);
    }

    /**
     * Does nothing without a project part; signature and supplementary data are looked up relative
     * to that part.
     */
    static void writeDocEvents(BodyDocumentWriter loader) throws IOException {
        OpcPart eventPart = findEventPart(loader);
        if (eventPart != null) {
            writeEventSupport(loader, eventPart);
            writeSuppData(loader, eventPart);
        }
    }

    private static void writeEventSupport(BodyDocumentWriter loader, OpcPart eventPart) {
        OpcPart supportPart = loader.resolvePart(eventPart, loader.getViewSettings().getVbaProjectSignature());
        if (supportPart != null) {
            int lengthValue = (int) supportPart.getStream().getLength();
            // A 100-byte part gives a 108-byte array with 100 written at offset 0, 8 at offset 4,
            // and the payload from offset 8.
            byte[] data = new byte[lengthValue + 8];
            // 8-byte header: payload length followed by the header size
            Strings.writeInt(lengthValue, data, 0);
            Strings.writeInt(8, data, 4);
            supportPart.getStream().read(data, 8, lengthValue);
            loader.mergeDuplicates().setVbaBinaryData(data);
        }
    }

    private static OpcPart findEventPart(BodyDocumentWriter loader) throws IOException {
        OpcPart eventPart = loader.resolvePart(loader.getMainPart(), loader.getViewSettings().getVbaProject());
        if (eventPart == null) {
            eventPart = null;
        } else {
            // The project stream is parsed and stored on the document before the part is returned
            // for the follow-up lookups.
            VbaProjectReader reader = new VbaProjectReader(eventPart.getStream());
            loader.mergeDuplicates().setImageRecord(reader.read());
        }
        return eventPart;
    }

    private static void readMacroCommands(XmlStreamReader reader, Document2 document) {
        // A fresh list is installed first, so names from any earlier mcds element are discarded.
        document.setImageList(new ArrayList());
        while (reader.findElement("mcds")) {
            switch (docEventKeys.indexOf(reader.getElementName())) {
                case 15:
                    readMacroEvent(reader, document);
                    break;
                default:
                    reader.skipToEnd();
            }
        }
    }

    private static void writeSuppData(BodyDocumentWriter loader, OpcPart eventPart) {
        OpcPart suppPart = loader.resolvePart(eventPart, loader.getViewSettings().getWordVbaData());
        if (suppPart != null) {
            WordmlElementReader xml = new WordmlElementReader(suppPart.getStream());
            // Of the top-level children, only docEvents and mcds are read; anything else is
            // skipped to its end.
            while (xml.findElement("vbaSuppData")) {
                switch (docEventKeys.indexOf(xml.getElementName())) {
                    case 0:
                        readDocEventFlags(xml, loader.mergeDuplicates());
                        break;
                    case 1:
                        readMacroCommands(xml, loader.mergeDuplicates());
                        break;
                    default:
                        xml.skipToEnd();
                }
            }
        }
    }

    /**
     * Only items named "name" are added to the image list; macroName and the other keys are
     * ignored.
     */
    private static void readMacroEvent(XmlStreamReader reader, Document2 document) {
        while (reader.advance()) {
            switch (docEventKeys.indexOf(reader.getElementName())) {
                case 17:
                    ListUtils.add(document.getImageList(), reader.getAttributeValue());
                    break;
            }
        }
    }
}
