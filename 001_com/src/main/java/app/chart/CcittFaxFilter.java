/*
 * Describes CCITT fax compression for an image stream. It wraps output in a FaxEncodeFilter and
 * writes the /CCITTFaxDecode name with K, Columns and Rows parameters, taken from the compression
 * code and the ResizeSpec.
 */
package app.chart;

class CcittFaxFilter extends StreamFilter
{
    private int compression;
    private ResizeSpec params;

    CcittFaxFilter(int compression, ResizeSpec params)
    {
        this.compression = compression;
        this.params = params;
    }

    /**
     * Compression 8 gives K -1 and 7 gives K 0. Any other value throws IllegalStateException, so
     * getDecodeParms fails for it.
     */
    private int getKParam()
    {
        int k;

        switch (compression)
        {
            case 8:
                k = -1;
                break;
            case 7:
                k = 0;
                break;
            default:
                throw new IllegalStateException("Unexpected compression.");
        }

        return k;
    }

    @Override
    DataStream wrapStream(DataStream stream)
    {
        // Code 7 picks mode 3 and every other code picks mode 4, so this path does not throw for
        // codes that getKParam rejects.
        int mode = compression == 7 ? 3 : 4;
        return new FaxEncodeFilter(stream, mode, (float)params.getScaleY(), params.getWidth());
    }

    @Override
    String getDecodeParms()
    {
        StringBuilder builder = new StringBuilder();
        StringBuilderUtil.appendNonNull(builder, "<<");
        StringBuilderUtil.appendFormat(builder, "{0} {1}", "/K", getKParam());
        StringBuilderUtil.appendFormat(builder, "{0} {1}", "/Columns", params.getWidth());
        StringBuilderUtil.appendFormat(builder, "{0} {1}", "/Rows", params.getHeight());
        StringBuilderUtil.appendNonNull(builder, ">>");
        return builder.toString();
    }

    @Override
    String getFilterName()
    {
        return "/CCITTFaxDecode";
    }
}
