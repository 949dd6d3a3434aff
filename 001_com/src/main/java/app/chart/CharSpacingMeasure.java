package app.chart;

//extra justify spacing
class CharSpacingMeasure implements Expression
{
    private double factor;

    public CharSpacingMeasure( double letterSpacingFactor )
    {
        this.factor = letterSpacingFactor;
    }

    @Override
    public double getAdvance( Context2 context )
    {
        String str = context.toString();
        FontMetrics metrics = context.getParagraph().getStyle().getFontMetrics();
        return metrics.measure( str ) * factor;
    }

    @Override
    public double getExtraSpacing( Context2 context )
    {
        double extraWidth = 0;
        String str = context.toString();
        if ( Strings.isNotEmpty( str ) )
        {
            FontMetrics metrics = context.getParagraph().getStyle().getFontMetrics();
            double strVa = metrics.measure( str );
            int count = CodePointIterator.countCodePoints( str );
            extraWidth = strVa * ( factor - 1 ) / count;
        }
        return extraWidth;
    }
}
