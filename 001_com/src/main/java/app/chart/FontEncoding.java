/*
 * Declares the two writes every encoding supplies: one to a cross-reference table and one to a
 * resource under a prefix.
 */
package app.chart;

import java.io.IOException;

public abstract class FontEncoding
{
    public abstract void write(XrefTable xref) throws IOException;

    public abstract void writeResource(String prefix, PdfWriter writer) throws IOException;
}
