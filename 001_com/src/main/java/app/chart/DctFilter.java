package app.chart;

class DctFilter extends StreamFilter
{
    @Override
    DataSink wrapStream(DataSink stream)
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
