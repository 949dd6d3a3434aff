/*
 * Graphics-state resource carrying a fill alpha and a stroke alpha, both 1.0 unless set, which it
 * writes as an /ExtGState dictionary.
 */
package app.chart;

import java.io.IOException;

class ExtGStateResource extends ResourceObject
{
    private float fillAlpha = 1.0F;
    private float strokeAlpha = 1.0F;

    ExtGStateResource(PdfDocument context)
    {
        super(context);
    }

    @Override
    int getResourceType()
    {
        // Type 3 matches the ExtGState slot in ResourceManager's prefix table, which gives these
        // resources the GS prefix.
        return 3;
    }

    void setFillAlpha(float fillAlpha)
    {
        this.fillAlpha = fillAlpha;
    }

    @Override
    public void write(XrefTable xref) throws IOException
    {
        xref.writeObject(this);
        xref.beginDictionary();
        xref.writeNamedValue("/Type", "/ExtGState");
        // When the document reports compression, both alphas are written as 1.0. If either stored
        // alpha was below 1, a warning entry is recorded instead of the real values.
        if (context.isCompressed())
        {
            xref.writeNamedValue("/CA", "1.0");
            xref.writeNamedValue("/ca", "1.0");
            if (this.fillAlpha < 1.0F || this.strokeAlpha < 1.0F)
                context.setEntry(2, "Transparency does not conform to PDF/A standard and has been removed.");
        }
        else
        {
            xref.writeNamedReal("/CA", this.fillAlpha);
            xref.writeNamedReal("/ca", this.strokeAlpha);
        }

        xref.endDictionary();
        xref.writeEnd();
    }

    void setStrokeAlpha(float strokeAlpha)
    {
        this.strokeAlpha = strokeAlpha;
    }
}
