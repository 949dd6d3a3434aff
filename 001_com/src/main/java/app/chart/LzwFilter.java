/*
 * Configures LZW compression for a stream and builds the /DecodeParms that describe it. The
 * setters record only non-default values and mark them as set. updatePredictor then derives the
 * predictor before each wrapStream or getDecodeParms call, so both agree on whether prediction is
 * used.
 */
package app.chart;

class LzwFilter extends StreamFilter
{
    /**
     * Stays 10 while nothing is set, in which case getDecodeParms writes just /Predictor 10 and
     * wrapStream uses the predictor encoder.
     */
    private int predictor = 10;
    private int colors = 1;
    private int columns = 1;
    private int bitsPerComponent = 8;
    private boolean colorsSet;
    private boolean columnsSet;
    private boolean bitsSet;
    private boolean earlyChange;
    private boolean earlyChangeSet;

    // Once any decode parameter was set, the predictor depends on the colour count and early change.
    private void updatePredictor()
    {
        if ((earlyChangeSet || colorsSet) || (bitsSet || columnsSet))
        {
            // With three or more colours, early change off gives 15 and on gives 14. One or two
            // colours give 1, which means the plain encoder and no parameters.
            if (earlyChange)
                predictor = colors >= 3 ? 14 : 1;
            else
                predictor = colors >= 3 ? 15 : 1;
        }
    }

    @Override
    DataStream wrapStream(DataStream stream)
    {
        updatePredictor();
        // Predictor 1 uses the plain encoder; any other value passes the predictor, colours,
        // columns and bit depth to the encoder.
        return predictor == 1 ? new LzwEncoder(stream) : new LzwEncoder(stream, predictor, colors, columns, bitsPerComponent);
    }

    @Override
    String getDecodeParms()
    {
        updatePredictor();
        String parms;

        if (predictor != 1)
        {
            StringBuilder builder = new StringBuilder();
            StringBuilderUtil.appendNonNull(builder, "<<");
            StringBuilderUtil.appendFormat(builder, "{0} {1}", "/Predictor", predictor);
            if (colorsSet)
                StringBuilderUtil.appendFormat(builder, "{0} {1}", "/Colors", colors);
            if (columnsSet)
                StringBuilderUtil.appendFormat(builder, "{0} {1}", "/Columns", columns);
            if (bitsSet)
                StringBuilderUtil.appendFormat(builder, "{0} {1}", "/BitsPerComponent", bitsPerComponent);
            StringBuilderUtil.appendNonNull(builder, ">>");
            parms = builder.toString();
        }
        else
            parms = null;

        return parms;
    }

    void setColors(int colors)
    {
        // A value of 1 is the default and leaves the flag unset, so it neither changes the
        // predictor nor adds /Colors.
        if (colors != 1)
        {
            this.colors = colors;
            this.colorsSet = true;
        }
    }

    public void setEarlyChange(boolean earlyChange)
    {
        // Unlike the other setters, this marks its flag even for false. Calling it alone therefore
        // moves the predictor from 10 to 1 when there is one colour.
        this.earlyChange = earlyChange;
        this.earlyChangeSet = true;
    }

    @Override
    String getFilterName()
    {
        return "/LZWDecode";
    }

    void setColumns(int columns)
    {
        if (columns != 1)
        {
            this.columns = columns;
            this.columnsSet = true;
        }
    }

    void setBitsPerComponent(int bitsPerComponent)
    {
        if (bitsPerComponent != 8)
        {
            this.bitsPerComponent = bitsPerComponent;
            this.bitsSet = true;
        }
    }
}
