package app.chart;

/**
 * Pairs RunLengthEncodeFilter with /RunLengthDecode and no decode parameters.
 */
class RunLengthFilter extends StreamFilter
{
	@Override
    DataStream wrapStream(DataStream sink)
	{
		return new RunLengthEncodeFilter(sink);
	}

	@Override
    String getDecodeParms()
	{
		return null;
	}

	@Override
    String getFilterName()
	{
		return "/RunLengthDecode";
	}
}
