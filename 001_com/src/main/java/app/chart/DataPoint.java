/*
 * Base for chart data points that carry an index and an order, sort by numeric value, and can
 * render their text as a label. Subclasses supply the text, value and missing state, and copy goes
 * through clone. render asks createLabel for a label with a length limit of 22 and hands it to
 * RenderedLabel.render with the painter's series title style and line.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class DataPoint
		implements Cloneable, Comparable {

	private int index;
	private int order;

	DataPoint(int index, int order) {
		this.index = index;
		this.order = order;
	}

	abstract String getText();

	abstract float getValue();

	abstract boolean isMissing();

	DataPoint copy() {
		return (DataPoint) cloneInstance();
	}

	RenderedLabel render(
			float width, SeriesFormat format,
			ChartRelations properties,
			RenderContext context)
			throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return RenderedLabel.render(
				createLabel(22),
				format, properties,
				context.getPainter().getSeriesFactory().getTitleStyle(),
				context.getPainter().getSeriesFactory().getTitleLine(), width, context,
				context.getPainter().getAreaFactory(), false);
	}

	protected SeriesTitle createLabel(int length) {
		SeriesTitle label;
		if (length == 0) {
			label = ChartHelper.fromText(getText());
		} else {
			// The full text is kept when it has a space before position length, or has no space
			// and fits in length; otherwise truncateText shortens it. With 22, "Total revenue by
			// region" stays whole because its first space is at 5, and a 34-letter word with no
			// space is shortened. A length of 0 never shortens.
			int spaceIndex = getText().indexOf(' ');
			label = ChartHelper.fromText(
					spaceIndex < length && (spaceIndex >= 0 || getText().length() <= length) ?
							getText() : ChartHelper.truncateText(this, length));
		}
		return label;
	}

	int getIndex() {
		return index;
	}

	int getOrder() {
		return order;
	}

	@Override
	public int compareTo(Object o) {
		return FloatCompare.compare(getValue(),
				((DataPoint) o).getValue());
	}

	boolean isShown() {
		return true;
	}

	protected Object cloneInstance() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}


}
