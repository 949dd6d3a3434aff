/*
 * Opens w:sectPr and fills it in schema order. Header and footer references and the note
 * properties are handed to the WriteContext, and each fixed child is then built from the section's
 * numbered property keys. Most values are looked up through value, so a default stands in when the
 * section has none. The one exception is writeIndex, which reads only the section's own value.
 * Every startElement is closed before the next sibling starts, so moving a block changes the
 * element order in the output.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Writes the w:sectPr of a section from its page setup, the inverse of SectionParser: headers and
 * footers, footnote and endnote properties, section start, page size and orientation, margins,
 * page numbering, columns, vertical alignment and title page, in the order the schema asks.
 * Measures are in twips.
 */
class SectionPropertiesWriter
{
    /**
     * Array positions match the codes SectionParser stores, so code 2 under key 2030 is written as
     * w:type w:val="nextPage".
     */
    private static final String[] START_TYPES = { "continuous", "nextColumn", "nextPage", "evenPage", "oddPage" };
    private static final String[] NUMBER_FORMATS = { "decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter" };
    private static final String[] VERTICAL_ALIGNMENTS = { "top", "center", "both", "bottom" };

    static void write(Group section, WriteContext exporter) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ElementWriter writer = exporter.getWriter();
        writer.startElement("w:sectPr");
        // Header and footer references come first, then the note properties.
        StyleReferenceList headersFooters = section.getSettings();
        for (int i = 0; i < headersFooters.getCount(); i++)
        {
            exporter.writeHeaderFooter(headersFooters.getAt(i));
        }
        exporter.finishNotes(section.getState(), false);
        writeIndex(writer, section, "w:type", 2030, START_TYPES);

        writer.startElement("w:pgSz");
        writeInt(writer, section, "w:w", 2260);
        writeInt(writer, section, "w:h", 2270);
        // Only orientation code 2 writes landscape; code 1 or no value leaves w:orient out.
        if (Integer.valueOf(2).equals(value(section, 2210)))
            writer.writeAnyAttr("w:orient", "landscape");
        writer.endElement();

        writer.startElement("w:pgMar");
        writeInt(writer, section, "w:top", 2300);
        writeInt(writer, section, "w:right", 2290);
        writeInt(writer, section, "w:bottom", 2310);
        writeInt(writer, section, "w:left", 2280);
        writeInt(writer, section, "w:header", 2320);
        writeInt(writer, section, "w:footer", 2330);
        writeInt(writer, section, "w:gutter", 2312);
        writer.endElement();

        Object format = value(section, 2010);
        boolean restart = Boolean.TRUE.equals(value(section, 2050));
        // The element appears for a non-decimal format or a restart; format 0 without restart
        // writes no w:pgNumType at all.
        if (format instanceof Integer && (Integer) format > 0 || restart)
        {
            writer.startElement("w:pgNumType");
            // Format 0 passes the outer test only through restart and is never written as decimal;
            // an out-of-range format still lets a restart write w:start alone.
            if (format instanceof Integer && (Integer) format > 0 && (Integer) format < NUMBER_FORMATS.length)
                writer.writeAnyAttr("w:fmt", NUMBER_FORMATS[(Integer) format]);
            // SectionParser sets 2050 whenever it reads a start attribute, so the start number
            // goes out only together with that flag.
            if (restart)
                writeInt(writer, section, "w:start", 2200);
            writer.endElement();
        }

        // Unlike w:pgNumType, w:cols is always written, and it may carry no attributes.
        writer.startElement("w:cols");
        writeInt(writer, section, "w:num", 2350);
        writeInt(writer, section, "w:space", 2370);
        Object equal = value(section, 2360);
        if (equal instanceof Boolean)
            writer.writeAnyAttr("w:equalWidth", (Boolean) equal ? "1" : "0");
        writer.endElement();

        writeIndex(writer, section, "w:vAlign", 2340, VERTICAL_ALIGNMENTS);
        // An empty w:titlePg switches the title page on, so false and absent both write nothing.
        if (Boolean.TRUE.equals(value(section, 2040)))
        {
            writer.startElement("w:titlePg");
            writer.endElement();
        }
        writer.endElement();
    }

    /** The section's own value, else its default; null when it has neither. */
    private static Object value(Group section, int key)
    {
        Object v = section.getAttribute(key);
        return v != null ? v : section.getDefaultValue(key);
    }

    private static void writeInt(ElementWriter writer, Group section, String name, int key)
    {
        Object v = value(section, key);
        // A missing or non-Integer value leaves the attribute out instead of writing a
        // placeholder.
        if (v instanceof Integer)
            writer.writeAnyAttr(name, v.toString());
    }

    /** Writes name with a w:val from the table, when the section sets the value itself. */
    private static void writeIndex(ElementWriter writer, Group section, String name, int key, String[] names)
    {
        Object v = section.getAttribute(key);
        // For example, vAlign code 3 writes "bottom", while code 4 or -1 writes nothing.
        if (!(v instanceof Integer) || (Integer) v < 0 || (Integer) v >= names.length)
            return;
        writer.startElement(name);
        writer.writeAnyAttr("w:val", names[(Integer) v]);
        writer.endElement();
    }
}
