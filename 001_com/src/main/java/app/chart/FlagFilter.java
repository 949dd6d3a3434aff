/*
 * Image converter that accepts only format ids 6 and 9; HtmlPageWriter builds one with flag 9 for
 * its image resources.
 */
package app.chart;

class FlagFilter extends ImageConverter
{
	public FlagFilter(int quality, Logger log, int flag)
	{
		super(quality, log, flag);
	}

	@Override
	boolean isFormatSupported(int formatId)
	{
		boolean result;

		switch (formatId)
		{
			case 6:
			case 9:
				result = true;

				break;

			default:
				result = false;

				break;
		}

		return result;
	}
}
