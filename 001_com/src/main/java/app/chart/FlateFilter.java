/*
 * Wraps output in a PredictorFilter and names the stream /FlateDecode. Its parameters are null, so
 * no /DecodeParms entry is written.
 */
package app.chart;

class FlateFilter extends StreamFilter
{
    @Override
    DataStream wrapStream(DataStream stream)
    {
        return new PredictorFilter(stream);
    }

    @Override
    String getDecodeParms()
    {
        return null;
    }

    @Override
    String getFilterName() { return "/FlateDecode"; }
}
