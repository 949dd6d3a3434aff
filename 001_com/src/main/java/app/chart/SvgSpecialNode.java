/*
 * Image converter for SVG output that reports format code 6 as its only supported format.
 */
package app.chart;

class SvgSpecialNode extends ImageConverter
{
	public SvgSpecialNode(int quality, Logger logger, int logCode)
	{
		super(quality, logger, logCode);
	}

    @Override
	boolean isFormatSupported(int format)
	{
		switch (format)
		{
		case 6:
			return true;
		default:
			return false;
		}
	}
}
