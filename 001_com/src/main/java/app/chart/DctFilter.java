/*
 * Wraps output in a FilterOutput and names the stream /DCTDecode. Its parameters are null, so no
 * /DecodeParms is written.
 */
package app.chart;

class DctFilter extends StreamFilter
{
    @Override
    DataStream wrapStream(DataStream stream)
    {
        return new FilterOutput(stream);
    }

    @Override
    String getDecodeParms()
    {
        return null;
    }

    @Override
    String getFilterName()
    {
        return "/DCTDecode";
    }
}
