/*
 * Turns a Pen's dash settings into Android Paint configuration. The constructor scales a copy of
 * the pen's dash array by the stroke width and wraps it in a DashPathEffect. applyTo then sets the
 * stroke cap and the path effect on a given Paint, and applyStyle does both steps in one call.
 */
package app.chart;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PathEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DashStyle
{
	private static Map capMap = new CapMap();

	private static Map endCapMap = new CapLookup();

	private Pen stroke;

	private List effects = new ArrayList();

	public DashStyle(Pen stroke)
	{
		this.stroke = stroke;

		// Cloning the array keeps the scaling below from changing the pen's own dash array.
		float[] dashArray = (float[])this.stroke.getDashArray().clone();

		// An array with 0 or 1 entries adds no effect, so the line is drawn solid.
		if (dashArray.length > 1)
		{
			// A start cap missing from CapMap yields null, which the scaling treats as a non-BUTT
			// cap.
			scaleDashArray((Cap)capMap.get(stroke.getStartCap()), stroke.getWidth(), dashArray);
			effects.add(new DashPathEffect(dashArray, this.stroke.getDashOffset()));
		}
	}

	public static void applyStyle(Pen brushStyle, Paint paint)
	{
		DashStyle style = new DashStyle(brushStyle);
		style.applyTo(paint);
	}

	/**
	 * Even entries are dashes and odd entries are gaps, each multiplied by max(width, 1). Caps
	 * other than BUTT lengthen each dash by one width and shorten each gap by one. For width 2 and
	 * a ROUND cap, {3, 1} becomes {8, 0.02}, because a gap that reaches exactly 0 is set to 0.01
	 * before it is scaled.
	 */
	private static void scaleDashArray(Cap cap, float width, float[] dashArray)
	{
		float lineWidth = Math.max(width, 1f);
		boolean squareOrRound = cap != Paint.Cap.BUTT;

		for (int i = 0; i < dashArray.length; i++)
		{
			if (Strings.isEven((long)i))
			{
				float factor = dashArray[i];

				if (squareOrRound)
				{
					factor += 1.0f;
				}

				dashArray[i] = lineWidth * factor;
			}
			else
			{
				float factor = dashArray[i];

				if (squareOrRound)
				{
					factor -= 1.0f;
				}

				if (factor == 0)
				{
					factor = 0.01f;
				}

				dashArray[i] = lineWidth * factor;
			}
		}
	}

	public void applyTo(Paint paint)
	{
		// The cap from endCapMap, looked up by alignment, applies to every paint; a dash effect
		// then replaces it with the start-cap mapping used for scaling.
		paint.setStrokeCap((Cap)endCapMap.get(this.stroke.getAlignment()));

		for (Object eff : effects)
		{
			PathEffect effect = (PathEffect)eff;

			if (effect instanceof DashPathEffect)
			{
				paint.setStrokeCap((Cap)capMap.get(this.stroke.getStartCap()));
			}

			paint.setPathEffect(effect);
		}
	}
}
