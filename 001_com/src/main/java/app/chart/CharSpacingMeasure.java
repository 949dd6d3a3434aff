/*
 * Scales the width of a run's text by a letter-spacing factor, using the outline metrics of the
 * run's paragraph style. It reports both the scaled total advance and the extra width to add to
 * each code point.
 */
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
    public double getAdvance( Run context )
    {
        String str = context.toString();
        FontMetricsInfo metrics = context.getParagraph().getStyle().getOutline();
        return metrics.stringWidth( str ) * factor;
    }

    @Override
    public double getExtraSpacing( Run context )
    {
        double extraWidth = 0;
        String str = context.toString();
        if ( Strings.isNotEmpty( str ) )
        {
            FontMetricsInfo metrics = context.getParagraph().getStyle().getOutline();
            double strVa = metrics.stringWidth( str );
            int count = CodePointIterator.countCodePoints( str );
            // Spreads the added width evenly: a 100-unit string of 4 code points with factor 1.2
            // gives 100 * 0.2 / 4 = 5 per code point, and the emptiness check keeps count from
            // being zero.
            extraWidth = strVa * ( factor - 1 ) / count;
        }
        return extraWidth;
    }
}
