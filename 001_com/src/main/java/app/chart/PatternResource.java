package app.chart;

/**
 * A pattern that fills with a brush, listed under /Pattern in the resources.
 */
abstract class PatternResource extends ResourceObject
{
    protected PatternResource(PdfDocument context)
    {
        super(context);
    }

    @Override
    int getResourceType()
    {
        return 2;
    }
}
