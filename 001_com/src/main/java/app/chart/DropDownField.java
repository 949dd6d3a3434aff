package app.chart;

import java.util.ArrayList;

/**
 * A drop-down form field: its options (strings) and the selected one. It is as wide as its
 * longest option and one line high in its font, with the point on the baseline.
 */
public class DropDownField extends ShapeBase
{
	private ArrayList options;
	private int selectedIndex;
	private FontMetricsInfo font;

	public DropDownField(Point2 point, String name, ArrayList options, int selectedIndex, ArgbColor textColor,
			ArgbColor borderColor)
	{
		super(point, name, textColor, borderColor);
		this.options = options;
		this.selectedIndex = selectedIndex;
	}

	public void setFont(FontMetricsInfo font)
	{
		this.font = font;
	}

	public FontMetricsInfo getFont()
	{
		return font;
	}

	public ArrayList getOptions()
	{
		return options;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	@Override
	public FloatRect getBounds()
	{
		float width = 0.0F;
		float height = 0.0F;
		float ascent = 0.0F;
		if (font != null)
		{
			for (Object option : options)
				width = Math.max(width, font.stringWidth((String) option));
			height = font.getLineHeight();
			ascent = font.getAscent();
		}
		return new FloatRect(getPoint().getX(), getPoint().getY() - ascent, width, height);
	}
}
