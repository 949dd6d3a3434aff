package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.AffineTransform;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.GroupElement;
import app.chart.Pen;
import app.chart.ElementC;
import app.chart.Strings;

class LineShapeFactory
{
	/**
	 * This function returns the distance, between two points based on the direction.
	 *
	 * @param firstPoint
	 * @param secondPoint
	 * @param fHorizontal true if the length is calculated horizontally
	 * @return distance between two points
	 */
	private static float axisDistance(Point2 firstPoint, Point2 secondPoint,
			boolean fHorizontal)
	{
		// The result is signed and negative when end lies before start on the chosen axis; the
		// other axis is ignored.
		return (fHorizontal ? (secondPoint.getX() - firstPoint.getX()) : (secondPoint.getY() - firstPoint
				.getY()));
	}

	/**
	 * This function produces the step size for each wave based on the existing wave number.
	 *
	 * @param retIndex index of step value calculated for the wave
	 * @return step value calculated for the wave
	 */
	private static float nextWaveStep(int[] retIndex)
	{
		// Over a six-call cycle this returns 0.75 four times and 2.25 on calls five and six, 7.5
		// in total. The counter then resets to 0. It is passed as a one-element array so the
		// caller keeps the updated count.
		float retValue = 0.75f;

		++retIndex[0];

		// this section calculates the adjustment to be made for the wave
		// value only.
		if (retIndex[0] % 5 == 0)
		{
			retValue *= 3;
		}
		else if (retIndex[0] % 6 == 0)
		{
			retIndex[0] = 0;
			retValue *= 3;
		}

		return retValue;
	}

	/**
	 * Writes the wavy path with given parameters into a new group Element
	 *
	 * @param anchor anchor point to which the path construction starts.
	 * @param length length of the wave being constructed.
	 * @param step vertical length of the pattern
	 * @param fHorizontal true if the wave is traveling horizontally
	 * @return path as a group element
	 */
	private static GroupElement buildWavePath(Point2 anchor, float length, float step,
			boolean fHorizontal)
	{
		// One point is added per step, plus two. For example, length 10 and step 2 give 7 points:
		// the anchor, then six points alternating step/2 either side of the axis, starting step/2
		// along it.
		GroupElement elem = new GroupElement();
		int nLines = (int) (length / step) + 2;

		float[] dbPoints = new float[nLines * 2];

		// the first point will be the start point
		dbPoints[0] = anchor.getX();
		dbPoints[1] = anchor.getY();

		if (!fHorizontal)
		{
			for (int i = 0; i < nLines - 1; ++i)
			{
				if (Strings.isEven(i))
				{
					dbPoints[i * 2 + 2] = anchor.getX() + (step / 2.0f);
				}
				else
				{
					dbPoints[i * 2 + 2] = anchor.getX() - (step / 2.0f);
				}

				dbPoints[i * 2 + 3] = anchor.getY() + (i * step) + (step / 2.0f);
			}
		}
		else
		{
			for (int i = 0; i < nLines - 1; ++i)
			{
				dbPoints[i * 2 + 2] = anchor.getX() + (i * step) + (step / 2.0f);
				if (Strings.isEven(i))
				{
					dbPoints[i * 2 + 3] = anchor.getY() + (step / 2.0f);
				}
				else
				{
					dbPoints[i * 2 + 3] = anchor.getY() - (step / 2.0f);
				}
			}
		}

		elem.add(new ElementC(dbPoints));

		return elem;
	}

	/**
	 * This function creates a straight line drawn with a pen of the given width.
	 *
	 * @param start start position of the line
	 * @param end end position of the line
	 * @param width width of the line
	 * @param lineColor color of the line
	 * @return shape corresponding to the line
	 */
	static AffineTransform createWavyLine(Point2 start, Point2 end, float width, ArgbColor lineColor)
	{
		// Draws one straight segment stroked with a pen of the given width; no zigzag points are
		// generated.
		Pen pen = new Pen(lineColor, width);
		final AffineTransform retPen = createStrokedLine(start, end, pen);
		return retPen;
	}

	/**
	 * This function creates zigzag / tooth/ spike line
	 *
	 * @param start start position of the line
	 * @param end end position of the line
	 * @param width width of the line
	 * @param lineColor color of the line
	 * @param fHorizontal true if the direction is horizontal
	 * @return shape corresponding to the line
	 */
	static AffineTransform createStyledLine(Point2 start, Point2 end, float width, ArgbColor lineColor,
			boolean fHorizontal)
	{
		// The bounding rectangle is made 1.5 wider than the line width.
		final float SHAPE_RESIDUE = 1.5f;

		final AffineTransform retPen = new AffineTransform(new Pen(lineColor));
		final float distance = axisDistance(start, end, fHorizontal);

		// calculate the wave path.
		GroupElement elem = buildWavePath(start, distance, width, fHorizontal);

		// The step equals the line width, so the zigzag swings width/2 to each side of the start
		// point.
		retPen.add(elem);

		// Create the rectangle and adjust to the line.
		appendRectangle(retPen, start, distance, width + SHAPE_RESIDUE, fHorizontal);

		return retPen;
	}

	/**
	 * This function produces a line stroke based on the pen.
	 *
	 * @param start start position of the line
	 * @param end end position of the line
	 * @param pen pen for the line
	 * @return shape describing the line
	 */
	static AffineTransform createStrokedLine(Point2 start, Point2 end, Pen pen)
	{
		final AffineTransform retPen = AffineTransform.fromPoints(start, end);
		retPen.setPen(pen);
		return retPen;
	}

	/**
	 * The rectangle is centred across the start point and spans the distance along the axis.
	 * Horizontal example: start (0,10), distance 50, width 4 gives x 0, y 8, width 50, height 4.
	 */
	private static void appendRectangle(AffineTransform trans, Point2 start, float distance,
			float width, boolean fHorizontal)
	{
		final FloatRect rect = fHorizontal ? new FloatRect(start.getX(), start.getY()
				- (width / 2.0f), distance, width) : new FloatRect(start.getX() - (width / 2.0f),
				start.getY(), width, distance);

		trans.addChild(AffineTransform.fromRect(rect));
	}

	/**
	 * This function produces a double line along the direction passed using the width.
	 *
	 * @param start start position of the line
	 * @param end end position of the line
	 * @param width width of the line
	 * @param lineColor color of the line
	 * @param fHorizontal true if line is in the horizontal direction
	 * @return shape describing the line
	 */
	static AffineTransform createDoubleLine(Point2 start, Point2 end, float width,
			ArgbColor lineColor, boolean fHorizontal)
	{
		// Two zigzags sit width/4 either side of the start, each with step width/2. For width 8
		// the offsets are ±2 and the step is 4.
		final float THICKNESS_RATIO = 0.25f;
		final AffineTransform retPen = new AffineTransform(new Pen(lineColor));
		final float distance = axisDistance(start, end, fHorizontal);

		final Point2 side1;
		final Point2 side2;

		if (fHorizontal)
		{
			side1 = new Point2(start.getX(), start.getY() - (THICKNESS_RATIO * width));
			side2 = new Point2(start.getX(), start.getY() + (THICKNESS_RATIO * width));
		}
		else
		{
			side1 = new Point2(start.getX() - (THICKNESS_RATIO * width), start.getY());
			side2 = new Point2(start.getX() + (THICKNESS_RATIO * width), start.getY());
		}

		// calculate the wave path.
		GroupElement elem1 = buildWavePath(side1, distance, 0.5f * width, fHorizontal);
		retPen.add(elem1);

		GroupElement elem2 = buildWavePath(side2, distance, 0.5f * width, fHorizontal);
		retPen.add(elem2);

		final float SHAPE_RESIDUE = 1.5f;

		// Create the rectangle and adjust to the line.
		appendRectangle(retPen, start, distance, width + SHAPE_RESIDUE, fHorizontal);

		return retPen;
	}

	/**
	 * This function creates a spiked line along the direction passed using the width.
	 *
	 * @param start start position of the line
	 * @param end end position of the line
	 * @param width width of the line
	 * @param lineColor color of the line
	 * @param fHorizontal true if line is in the horizontal direction
	 * @return shape describing the line
	 */
	static AffineTransform createSpikeLine(Point2 start, Point2 end, float width, ArgbColor lineColor,
			boolean fHorizontal)
	{
		// The spike path starts one full WAVE_WIDTH before the start along the axis and half a
		// WAVE_WIDTH across it.
		final float WAVE_WIDTH = width + 3;

		Point2 upperStart;

		if (fHorizontal)
		{
			upperStart = new Point2(start.getX() - WAVE_WIDTH, start.getY() + WAVE_WIDTH / 2);
		}
		else
		{
			upperStart = new Point2(start.getX() + WAVE_WIDTH / 2, start.getY() - WAVE_WIDTH);
		}

		final AffineTransform retPen = new AffineTransform(new Pen(lineColor));
		final GroupElement retPath = new GroupElement();
		retPen.add(retPath);

		final float length = axisDistance(start, end, fHorizontal);
		// calculates the jump points
		final int nLines = (int) ((2.0f * WAVE_WIDTH + length) * 2.0f) + 1;
		// Point count is (2·WAVE_WIDTH + length)·2 + 1. For example, width 1 gives WAVE_WIDTH 4,
		// and with length 10 that is 37 points, or 74 floats.
		final float[] dbPoints = new float[nLines * 2];

		dbPoints[0] = upperStart.getX();
		dbPoints[1] = upperStart.getY();

		if (fHorizontal)
		{
			float xCoord = upperStart.getX();
			float xTemp = xCoord + WAVE_WIDTH;
			int retIndex = 0;

			for (int i = 0; i < nLines - 1; i++)
			{
				// Bit 1 of i picks the side: set means minus half a wave width, clear means plus.
				// Odd i advances the coordinate on its side, so points come in pairs per side.
				// xCoord and xTemp always stay WAVE_WIDTH apart.
				if ((i & 0x2) == 0x2)
				{
					if ((i & 0x1) == 0x1)
					{
						// Wrapped in an array so the step cycle continues across all calls in this
						// loop.
						int[] counter = { retIndex };
						xTemp += nextWaveStep(counter);
						retIndex = counter[0];
						xCoord = xTemp - WAVE_WIDTH;
					}

					dbPoints[i * 2 + 2] = xTemp;
					dbPoints[i * 2 + 3] = start.getY() - (WAVE_WIDTH / 2);
				}
				else
				{
					if ((i & 0x1) == 0x1)
					{
						int[] counter = { retIndex };
						xCoord += nextWaveStep(counter);
						retIndex = counter[0];
						xTemp = xCoord + WAVE_WIDTH;
					}

					dbPoints[i * 2 + 2] = xCoord;
					dbPoints[i * 2 + 3] = start.getY() + (WAVE_WIDTH / 2);
				}
			}
		}
		else
		{
			float yCoord = upperStart.getY();
			float yTemp = yCoord + WAVE_WIDTH;
			int retIndex = 0;

			for (int i = 0; i < nLines - 1; i++)
			{
				if ((i & 0x2) == 0x2)
				{
					if ((i & 0x1) == 0x1)
					{
						int[] counter = { retIndex };
						yTemp += nextWaveStep(counter);
						retIndex = counter[0];
						yCoord = yTemp - WAVE_WIDTH;
					}

					dbPoints[i * 2 + 2] = start.getX() - (WAVE_WIDTH / 2);
					dbPoints[i * 2 + 3] = yTemp;
				}
				else
				{
					if ((i & 0x1) == 0x1)
					{
						int[] counter = { retIndex };
						yCoord += nextWaveStep(counter);
						retIndex = counter[0];
						yTemp = yCoord + WAVE_WIDTH;
					}

					dbPoints[i * 2 + 2] = start.getX() + (WAVE_WIDTH / 2);
					dbPoints[i * 2 + 3] = yCoord;
				}
			}
		}

		retPath.add(new ElementC(dbPoints));

		// Unlike the other styled lines, this rectangle uses the bare width without the 1.5 extra.
		appendRectangle(retPen, start, length, width, fHorizontal);

		return retPen;
	}
}
