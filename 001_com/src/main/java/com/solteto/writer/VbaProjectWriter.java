/*
 * Writes a document's macro project into the package: vbaProject.bin under the main part, an
 * optional signature part under it, and an optional vbaData.xml with document event flags and
 * macro entries. writeVbaParts drives this and does nothing unless the document has raw data.
 * vbaData.xml is written only when the format revision is non-zero or the image list is non-empty.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.OpcPart;
import app.chart.VbaStorageWriter;
import app.chart.XmlWriter;
import java.io.IOException;

class VbaProjectWriter
{
    /**
     * Emits the name only when formatRevision has the given bit set.
     */
    private static void writeEventFlag(
        int formatRevision, int bit, String name,
        XmlWriter formatter)
    {
        if ((formatRevision & bit) != 0)
        {
            formatter.writeAttributeName(name);
        }
    }

    private static void writeDocEvents(
        Document2 document,
        XmlWriter writer)
    {
        if (hasDocEvents(document))
        {
            writer.beginElement("wne:docEvents");

            // Each listed bit maps to one event name, and bits 64 and 128 have none. For example,
            // 258 (256 + 2) emits eventDocOpen and eventDocContentControlAfterInsert.
            int rev = document.getFormatRevision();

            writeEventFlag(rev, 1,
                "wne:eventDocNew", writer);

            writeEventFlag(rev, 2
                , "wne:eventDocOpen", writer);

            writeEventFlag(rev, 4
                , "wne:eventDocClose", writer);

            writeEventFlag(rev, 8
                , "wne:eventDocSync", writer);

            writeEventFlag(rev, 16,
                "wne:eventDocXmlAfterInsert",
                writer);

            writeEventFlag(rev, 32,
                "wne:eventDocXmlBeforeDelete",
                writer);

            writeEventFlag(rev, 256,
                "wne:eventDocContentControlAfterInsert",
                writer);

            writeEventFlag(rev, 512,
                "wne:eventDocContentControlBeforeDelete",
                writer);

            writeEventFlag(rev, 1024,
                "wne:eventDocContentControlOnExit",
                writer);

            writeEventFlag(rev, 2048,
                "wne:eventDocContentControlOnEnter",
                writer);

            writeEventFlag(rev, 4096,
                "wne:eventDocStoreUpdate", writer);

            writeEventFlag(rev, 8192,
                "wne:eventDocContentControlContentUpdate",
                writer);

            writeEventFlag(rev, 16384,
                "wne:eventDocBuildingBlockAfterInsert",
                writer);

            writer.endElement();
        }
    }

    private static void writeMacroDefs(
        Document2 document,
        ElementWriter writer)
    {
        if (hasMacroDefs(document))
        {
            java.lang.Iterable<String> macros
                = document.getImageList();

            writer.beginElement("wne:mcds");
            // Each entry writes the name upper-cased as macroName and unchanged as name, so
            // "AutoOpen" gives "AUTOOPEN" and "AutoOpen"; the other two values are fixed.
            for (String macroName : macros)
            {
                writer.beginElement("wne"
                    + ":mcd");

                writer.writeOptionalString("wne:macroName"
                    , macroName.toUpperCase());

                writer.writeOptionalString("wne:name"
                    , macroName);

                writer.writeOptionalString("wne:b"
                    + "Encrypt", "00");

                writer.writeOptionalString("wne:cmg", "56");
                writer.endElement();
            }

            writer.endElement();
        }
    }

    /**
     * The project part comes first because the signature and vbaData parts are created with it as
     * their parent.
     */
    static void writeVbaParts(MainDocumentWriter writer)
        throws IOException
    {
        Document2 document
            = writer.getDocument();

        if (document.hasRawData())
        {
            OpcPart part = createVbaPart(writer);
            writeSignature(writer, part);
            writeVbaData(writer, part);
        }
    }

    private static void writeSignature(MainDocumentWriter writer,
        OpcPart vbaPart)
        throws IOException
    {
        Document2 doc = writer.getDocument();

        if (doc.getVbaSignature() != null)
        {
            OpcPart part = writer.getPartFactory()
                .createPart(vbaPart
                , "vbaProjectSignature.bin",
                "application/vnd.ms-office.vbaProjectSignature"
                , writer.getDocumentProperties().getVbaProjectSignature());

            DataStream stream = part.getStream();

            // Copies the stored signature without its first 8 bytes, so the array must hold at
            // least 8 bytes.
            stream.write(doc.getVbaSignature(), 8, doc.getVbaSignature().length - 8);
        }
    }

    private static boolean hasMacroDefs(Document2 document)
    {
        return document.getImageList() != null
            && document.getImageList().size() > 0;
    }

    private static OpcPart createVbaPart(
        MainDocumentWriter writer)
        throws IOException
    {
        OpcPart part = writer.getPartFactory()
            .createPart(writer.getMainPart(),
            "vbaProject.bin",
            "application/vnd.ms-office.vbaProject"
            , writer.getDocumentProperties().getVbaProject());

        // The project bytes are built from the document's image record and written into the new
        // part's stream.
        VbaStorageWriter projectWriter = new VbaStorageWriter(
            writer.getDocument()
            .getImageRecord());

        projectWriter.writeTo(part.getStream());
        return part;
    }

    private static void writeVbaData(MainDocumentWriter writer,
        OpcPart vbaProjectPart)
        throws IOException
    {
        Document2 document
            = writer.getDocument();

        if (hasDocEvents(document)
            || hasMacroDefs(document))
        {
            String[] relationshipId = new String[1];
            relationshipId[0] = null;

            DocumentStyleWriter formatter
                = writer.openPartFor(vbaProjectPart
                , "vbaData.xml",
                "application/vnd.ms-word.vbaData+xml",
                writer.getDocumentProperties().getWordVbaData(), relationshipId);

            String rv = relationshipId[0];
            // The root element is opened before both sections, and close ends the part after them.
            formatter.writeDocumentRoot("wne:vbaSuppData");
            writeDocEvents(writer.getDocument(), ((XmlWriter)formatter));
            writeMacroDefs(writer.getDocument(), formatter);
            formatter.close();
        }
    }

    private static boolean hasDocEvents(Document2 document)
    {
        // Any non-zero revision means event flags are present.
        return document.getFormatRevision() != 0;
    }
}
