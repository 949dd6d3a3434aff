/*
 * Writes PostScript-style drawing operators through the PdfWriter base: paths and clip paths via a
 * PathHelper created on first use, coordinate transforms with concat, glyph strings inside
 * parentheses, and byte data as an ASCII85-encoded currentfile stream decoded through named
 * filters. Each method appends complete tokens to the same underlying writer, and callers decide
 * the order of calls.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

class ContentStreamWriter extends PdfWriter
{
    private PathHelper helper;

    ContentStreamWriter(DataStream box)
    {
        super(box);
    }

    private PathHelper getHelper()
    {
        if (this.helper == null)
        {
            this.helper = new PathHelper(this);
        }

        return this.helper;
    }

    void writePath(AffineTransform matrix)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.getHelper().writePath(matrix);
    }

    void writeNamedArray(String key, String[] value) throws IOException
    {
        this.writeRaw(key);
        this.writeSpace();
        this.writeNameArray(value);
    }

    void writeEncodedStream(byte[] data, StreamFilter filter, String functionName)
        throws IOException
    {
        String[] filters;
        String[] decodeParms;

        // The filter list always starts with an empty entry. With no filter it stays alone, and
        // writeNameArray emits "[]".
        String[] localFilters = new String[] {
            ""
        };

        String[] localDecodeParms = null;
        if (filter != null)
        {
            // With a filter, the array becomes "" followed by the name, which writeNameArray joins
            // as "[", a space, the name and "]". DecodeParms, when present, pairs "null" with the
            // empty first entry so its parameters line up with the named filter.
            localFilters = new String[] {"", filter.getFilterName()};
            String decodeParamsValue = filter.getDecodeParms();
            if (Strings.isNotEmpty(decodeParamsValue))
            {
                localDecodeParms = new String[] {"null", decodeParamsValue };
            }
        }

        filters = localFilters;
        decodeParms = localDecodeParms;
        // The output order is the name line, currentfile, a dictionary with /Filter and optional
        // /DecodeParms, then /ReusableStreamDecode filter, the encoded data and a blank line.
        writeFormattedLine("/{0}", functionName);
        writeLine("currentfile");
        this.beginDictionary();
        this.writeNamedArray("/Filter", filters);
        if (decodeParms != null && decodeParms.length > 0)
        {
            this.writeNamedArray("/DecodeParms", decodeParms);
        }

        this.endDictionary();
        writeWord("/ReusableStreamDecode");
        writeLine("filter");
        writeLine(Ascii85Encoder.encode(data, false, true));
        writeLine("");
    }

    /**
     * Joins entries with single spaces and no trailing space. An empty array gives "[]", and a
     * null array throws NullPointerException.
     */
    void writeNameArray(String[] value) throws IOException
    {
        this.writeRaw("[");
        for (int i = 0; i < value.length; ++i)
        {
            this.writeRaw(value[i]);
            if (i < value.length - 1)
            {
                this.writeSpace();
            }
        }
        this.writeRaw("]");
    }

    void writeClipPath(AffineTransform matrix)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.getHelper().writePath(matrix);
        // The path is written in full before the clip operator, which applies to the path just
        // emitted.
        this.writeLine("clip");
    }

    void writeConcat(AffineMatrix matrix) throws IOException
    {
        this.writeRaw("[");
        this.writeMatrix(matrix);
        this.writeWord("]");
        this.writeLine("concat");
    }

    /**
     * Splits the text into code points, so a supplementary character, which becomes a two-unit
     * surrogate pair, has both units written. Any other character produces one writeShort call.
     */
    void writeGlyphs(String glyphs)
        throws IOException
    {
        this.writeRaw("(");
        Iterator iterator = new CodePointIterator(glyphs).iterator();
        while (iterator.hasNext())
        {
            String glyph = SurrogatePairUtils.fromCodePoint(((Integer)iterator.next()).intValue());
            this.writeShort(glyph.charAt(0));
            if (glyph.length() > 1)
            {
                this.writeShort(glyph.charAt(1));
            }
        }

        this.writeRaw(")");
    }
}
