package app.chart;

class FlateFilter extends StreamFilter
{
    @Override
    DataSink wrapStream(DataSink stream)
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
