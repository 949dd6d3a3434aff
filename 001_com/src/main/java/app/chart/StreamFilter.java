/*
 * Base for stream compressors. wrapStream encodes the data, while getFilterName and getDecodeParms
 * describe that encoding in the stream dictionary.
 */
package app.chart;

import java.io.IOException;

abstract class StreamFilter
{
    abstract DataStream wrapStream(DataStream stream);

    abstract String getDecodeParms();

    /**
     * Writes /DecodeParms only when the parameters are non-empty, so filters that return null omit
     * it.
     */
    void writeFilter(XrefTable xref) throws IOException
    {
        xref.writeNamedValue("/Filter", this.getFilterName());
        String parms = this.getDecodeParms();
        if (Strings.isNotEmpty(parms))
        {
            xref.writeRaw("/DecodeParms");
            xref.writeValue(parms);
        }
    }

    abstract String getFilterName();
}
