/*
 * Color transform that inverts each RGB channel while keeping alpha; for example, red 200 becomes
 * 55.
 */
package app.chart;

class InvertColorFilter extends ColorTransform
{
	public ArgbColor apply(ArgbColor color)
	{
		return new ArgbColor(color.getAlpha(), 255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
	}

	public ColorScheme duplicate()
	{
		return new InvertColorFilter();
	}
}
