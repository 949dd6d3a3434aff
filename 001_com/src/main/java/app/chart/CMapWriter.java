package app.chart;

import java.io.IOException;

/**
 * Base class for writing mapping codespaces.
 */
abstract class CMapWriter {
    /** The font subset providing the mapping. */
    protected FontSubset xmlReader;

    /** Selects CMap type 2 instead of 1. */
    private boolean vertical;

    /**
     * Initializes the CMap writer.
     * 
     * @param xmlReader  the font subset providing the mapping.
     * @param vertical   true to write CMap type 2.
     */
    CMapWriter(FontSubset xmlReader, boolean vertical) {
        this.xmlReader = xmlReader;
        this.vertical = vertical;
    }

    /**
     * Convert the given code point into the hex digits of its
     * UTF-16 characters.
     * 
     * @param number the number to convert.
     * @return the byte string.
     */
    protected String toCodeString(int number) {
        // A code point above U+FFFF becomes a surrogate pair and yields two four-digit groups. For
        // example, U+1F600 gives the groups for D83D and DE00, while U+0041 gives only 0041.
        String chars = SurrogatePairUtils.fromCodePoint(number);
        return StringUtils.format("{0}{1}",
            new Object[] {
                Formats.formatIntFourDigits(chars.charAt(0)),
                chars.length() > 1 ? Formats.formatIntFourDigits(chars.charAt(1)) : ""});
    }
    
    /**
     * Write the codespace body.
     * 
     * @param writer the writer to use.
     * @throws IOException the writing error occurred.
     */
    protected abstract void writeBody(PdfWriter writer) throws IOException;

    /**
     * Write the CMap codespace body.
     * 
     * @param writer  the writer to use.
     * @param cmapName the name of the CMap file.
     * @throws IOException the writing error occurred.
     */
    void writeCMap(PdfWriter writer, String cmapName) throws IOException {
        // writeBody must emit its mappings after the codespace range and before endcmap, matching
        // the CMap resource layout written here.
        writer.writeLine("/CIDInit /ProcSet findresource begin");
        writer.writeLine("11 dict begin");
        writer.writeLine("begincmap");
        writer.writeLine("/CIDSystemInfo");
        writer.writeLine("<< /Registry (Adobe)");
        writer.writeLine("/Ordering (UCS)");
        writer.writeLine("/Supplement 0");
        writer.writeLine(">> def");
        writer.writeFormattedLine("/CMapName /{0} def", cmapName);
        // vertical changes only this CMapType line.
        writer.writeFormattedLine("/CMapType {0} def", vertical ? "2" : "1");
        writer.writeLine("1 begincodespacerange");
        // Codes are two bytes wide, matching the four-digit groups from toCodeString.
        writer.writeLine("<0000><FFFF>");
        writer.writeLine("endcodespacerange");
        writeBody(writer);
        writer.writeLine("endcmap");
        writer.writeLine("CMapName currentdict /CMap defineresource pop");
        writer.writeLine("end");
        writer.writeLine("end");
    }
}
