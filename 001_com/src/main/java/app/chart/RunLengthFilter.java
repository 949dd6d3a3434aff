package app.chart;

/**
 * Pairs RunLengthEncoder2 with /RunLengthDecode and no decode parameters.
 */
class RunLengthFilter extends StreamFilter
{
	@Override
    DataStream wrapStream(DataStream sink)
	{
		return new RunLengthEncoder2(sink);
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
