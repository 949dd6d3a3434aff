/*
 * Splits a content rectangle into equal-width columns, one LineAccumulator each, separated by a
 * fixed gap, and fills them in order. The index field marks the current column: draw places an
 * item there while it fits, otherwise moves on to the next column and retries, and hides the item
 * once every column is used. Start and end offsets apply only to the current column. align shifts
 * every column vertically by the same amount, derived from the largest column offset.
 */
package app.chart;

class SegmentedSeries implements SegmentLayout {
	private LineAccumulator [] segments;
	private int index;
	private FloatRect axis = new FloatRect();

	@Override
	public void setCurrentStart(double offset) {
		if (currentSegment () != null)
			currentSegment ().addOffset(offset);
	}

	@Override
	public void draw(LineItem renderTarget, Evaluator evaluator,
			double centerAdjust, double extra1adjust, int size) {
		if (currentSegment () == null)
			renderTarget.setVisible (false);
		else if (currentSegment ().fits (renderTarget, evaluator)) {
			currentSegment ().place (renderTarget, evaluator);
			renderTarget.setVisible (true);
			drawSegment (renderTarget, currentSegment (), size, centerAdjust, extra1adjust);
		}
		else {
			// Advancing is permanent, so later items never return to an earlier column. The
			// recursion ends because index eventually passes the last column, where currentSegment
			// returns null.
			index++;
			draw (renderTarget, evaluator, centerAdjust, extra1adjust, size);
		}
	}

	private void drawSegment(LineItem renderTarget,
			LineAccumulator currentSegment2, int size, double centerAdjust,
			double extra1adjust) {
		renderTarget.align (size, currentSegment2.getAdvance () + centerAdjust, 
				currentSegment2.getAdvance () + currentSegment2.getExtra () - extra1adjust);
	}

	public SegmentedSeries (int seriesCount, double gapWidth, FloatRect contentRect) {
		axis = contentRect;
		double total = axis.getWidth();
		// A series count of zero is treated as one column, so the width division below never
		// divides by zero.
		if (seriesCount == 0)
			seriesCount = 1;
		double totalValues = seriesCount;
		double totalGaps = seriesCount - 1;
		double totalGapWidth = totalGaps * gapWidth;
		double valueAreaWidth = total - totalGapWidth;
		// For example, width 100, 3 series and gap 5: the gaps take 10, each column is 30 wide,
		// and columns start at x, x+35 and x+70.
		double valueWidth = valueAreaWidth / totalValues;
		segments = new LineAccumulator [seriesCount];
		for (int i = 0; i < seriesCount; i++) {
			LineAccumulator line = new LineAccumulator ();
			line.setLimit (axis.getHeight());
			line.setExtra(valueWidth);
			double offsetX = axis.getX() + i * (valueWidth + gapWidth);
			line.setAdvance(offsetX);
			line.setStart(axis.getY());
			segments [i] = line;
		}
	}

	private double findMaxSize () {
		double max = 0;
		for (LineAccumulator acc : segments) {
			if (max < acc.getOffset())
				max = acc.getOffset();
		}
		return max;
	}

	@Override
	public void setCurrentEnd(double offset) {
		if (currentSegment () != null)
			currentSegment ().addSpacing (offset);
	}

	@Override
	public double getStart() {
		// Returns the column width stored as the extra value; every column gets the same width in
		// the constructor.
		return segments [0].getExtra ();
	}

	private LineAccumulator currentSegment () {
		return index >= segments.length ? null : segments [index];
	}

	@Override
	public void align(int value) {
		double dy = 0;
		double longest = findMaxSize ();
		// Value 1 centres the largest offset within the height and 2 moves it to the far end; any
		// other value keeps dy at 0. For height 100 and a largest offset of 40, case 1 gives 30
		// and case 2 gives 60.
		switch (value) {
		case 1:
			dy = (axis.getHeight() - longest) / 2;
			break;
		case 2:
			dy = axis.getHeight() - longest;
			break;
		}
		for (LineAccumulator linea : segments) {
			linea.shiftItems(axis.getY() + dy);
		}
	}
}
