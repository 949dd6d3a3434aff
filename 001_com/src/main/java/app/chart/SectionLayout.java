/*
 * Lays out a table: a header row of axis tick labels above one row per chart series. Each row is a
 * name cell followed by one equal-width column per visible tick. The constructor measures the text
 * unit, counts visible ticks and builds the rows, which fixes the name-column width maxWidth.
 * layout then measures the header and row labels and totals the height in offset, and buildLayout
 * turns those measurements into positioned drawing groups with grid lines. So layout must run
 * first; each extra layout call appends labels and adds to offset again, and both calls must get
 * the same first and max, since both use computeSpacing.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class SectionLayout {

	private LayoutContext model;
	private AxisModel source;
	private RenderContext context;
	private float offset;
	private float maxHeight;
	private float maxWidth;

	private ArrayList rows = new ArrayList();
	private int count;
	private FloatRect bounds;
	private boolean vertical;
	private LegendSlot scale;
	private float unit;
	private ArrayList items = new ArrayList();

	SectionLayout( LayoutContext model, AxisModel source, RenderContext context, FloatRect bounds, boolean vertical )
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		this.model = model;
		this.context = context;
		this.bounds = bounds;
		this.vertical = vertical;
		this.source = source;

		// This is the text height of the label style. Gaps are a quarter of it, so it must be set
		// before any row is measured.
		unit = ChartHelper.measureHeight( getOptions().getTextStyle(), this.context, false );
		scale = getOptions().isShowMarkers() ? LegendSlot.fromSeries( model, unit, false ) : LegendSlot.empty();

		// Hidden ticks (order 0) are left out, so this count is the number of columns.
		count = countVisible( source.getTicks() );

		createRows();
	}

	private static int countVisible( DataPoint[] items ) {
		int count = 0;
		for ( int i = 0; i < items.length; i++ ) {
			if ( items[i].getOrder() != 0 ) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Measures the header labels in tick order, reversed for an inverted axis. It keeps the
	 * tallest as the header height and adds the header row's height to offset.
	 */
	private void placeItems( float space ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		for ( int i = 0; i < getItems().length; i++ ) {
			DataPoint item;
			if ( source.isInverted() ) {
				item = getItems()[getItems().length - ( i + 1 )];
			}
			else {
				item = getItems()[i];
			}
			if ( item.getOrder() != 0 ) {
				RenderedLabel text = createItem( space, item );
				ListUtils.add( items, text );
				maxHeight = Math.max( text.getBounds().getHeight(), maxHeight );
			}
		}
		offset += getRowHeight();
	}

	/**
	 * Draws borders for each visible column, starting right of the name column; each frame adds a
	 * gap above and below the content height.
	 */
	private void placeBars( float space, float height, int rowIndex, DrawingGroup target ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		float pos = maxWidth;
		int seen = 0;
		for ( int i = 0; i < getItems().length; i++ ) {
			if ( getItems()[i].getOrder() != 0 ) {
				FloatRect bounds = new FloatRect( pos, 0, space, height + 2 * getGap() );
				drawBorders( bounds, rowIndex, seen, count, target );
				pos += space;
				seen++;
			}
		}
	}

	/**
	 * Centers the header labels within their columns and within the header height, then borders
	 * them as row index 0.
	 */
	private void placeRowItem( float space, DrawingGroup target )
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		float pos = maxWidth;
		DrawingGroup gr = new DrawingGroup();
		for ( Iterator i = items.iterator(); i.hasNext(); ) {
			RenderedLabel item = (RenderedLabel) i.next();
			float x = ( space - item.getBounds().getWidth() ) / 2;
			float y = ( maxHeight - item.getBounds().getHeight() ) / 2;
			item.getNode().getResources().translate( x + pos, y );
			gr.add( item.getNode() );
			pos += space;
		}

		placeBars( space, maxHeight, 0, gr );
		target.add( gr );
	}

	/**
	 * i is the row index, j the column and k the column count. A left edge is drawn at the first
	 * column when lines are on, or between columns when the axis flag is on. A right edge comes
	 * only after the last column, a top edge on the first row with lines or between rows with the
	 * labels flag, and a bottom edge only on the last row.
	 */
	private void drawBorders( FloatRect frame, int i, int j, int k, DrawingGroup display ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		boolean first = i == 0;
		boolean last = i == rows.size() - 1;
		boolean bf = j == 0;
		boolean bl = j == k - 1;

		// Example: with lines and axis on and three columns, column 0 gets its left edge from the
		// lines flag, columns 1 and 2 get left edges as separators, and only column 2 gets a right
		// edge.
		boolean left = getOptions().isShowLines() && bf || getOptions().isShowAxis() && !bf;
		boolean right = getOptions().isShowLines() && bl;
		boolean top = getOptions().isShowLines() && first || getOptions().isShowLabels() && !first;
		boolean bottom = getOptions().isShowLines() && last;

		if ( left ) {
			addLine( new Point2( frame.getLeft(), frame.getBottom() ), new Point2( frame.getLeft(), frame.getTop() ), display );
		}
		if ( right ) {
			addLine( new Point2( frame.getRight(), frame.getBottom() ), new Point2( frame.getRight(), frame.getTop() ), display );
		}
		if ( top ) {
			addLine( new Point2( frame.getLeft(), frame.getTop() ), new Point2( frame.getRight(), frame.getTop() ), display );

		}
		if ( bottom ) {
			addLine( new Point2( frame.getLeft(), frame.getBottom() ), new Point2( frame.getRight(), frame.getBottom() ), display );
		}
	}

	private void addLine( Point2 from, Point2 to, DrawingGroup display )
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		// Builds a segment from one point to the other, carrying the pen rendered from the line
		// style.
		AffineTransform tx = AffineTransform.fromPoints( from, to );
		tx.setPen( ChartHelper.renderAt( getOptions().getLineStyle(), context.getPainter().getTitleFactory(), 0 ) );
		display.add( tx );
	}

	private RenderOptions getOptions() {
		return model.getSpec();
	}

	/**
	 * Example: a unit of 12 gives a gap of 3, so content 14 tall makes a row 20 tall.
	 */
	private float getGap() {
		return unit / 4;
	}

	/**
	 * Only order-2 items with a non-empty label are shortened, and such items must be
	 * LabeledValueItem instances.
	 */
	private String formatLabel( float space, DataPoint item ) {

		String s = item.getText();

		if ( item.getOrder() == 2 ) {

			LabeledValueItem vi = (LabeledValueItem) item;
			if ( !Strings.isEmpty( vi.getLabel() ) ) {

				// reduce the number of digits until the label fits
				float txt;
				// The item text is measured first, and each miss reformats the raw value with k
				// digits, from 9 down to 0. After the 0-digit form is measured, k is -1 and the
				// loop ends whether or not it fits, so there are at most 11 measurements.
				int k = 9;
				for ( ;; ) {

					txt = ChartHelper.measureText( s, getOptions().getTextStyle(), context, false );

					if ( txt <= space ) {
						break;
					}
					if ( k < 0 ) {
						break;
					}
					s = Formats.formatDoubleDigits( vi.getRawValue(), k );
					k--;
				}
			}
		}
		return s;
	}

	private float getRowHeight() {
		return maxHeight + 2 * getGap();
	}

	private DataPoint[] getItems() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		return source.getTicks();
	}

	float getWidth() {
		return maxWidth;
	}

	/**
	 * Fills each row with labels in the same order as the header, and adds each row's height plus
	 * two gaps to offset.
	 */
	private void placeRows( float space ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		for ( Iterator i = rows.iterator(); i.hasNext(); ) {
			Row r = (Row) i.next();
			r.addItems( space, getItems(), source.isInverted() );
			offset = r.getMaxHeight() + 2 * getGap() + offset;
		}
	}

	private void buildRows( float space, DrawingGroup gr ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// Rows start below the header, whose height is maxHeight plus two gaps.
		float pos = getRowHeight();
		for ( Iterator i = rows.iterator(); i.hasNext(); ) {
			Row r = (Row) i.next();
			DrawingGroup g = r.buildBoxes( space, maxWidth );
			// The name cell is bordered as a one-column row, so with lines on it gets both a left
			// and a right edge.
			drawBorders( new FloatRect( 0, 0, maxWidth, r.getMaxHeight() + getGap() * 2 ), r.getIndex(), 0, 1, g );
			placeBars( space, r.getMaxHeight(), r.getIndex(), g );
			// A fresh matrix is set before translating, so each row group moves only by its own
			// offset.
			g.setResources( new AffineMatrix() );
			g.getResources().translate( 0, pos );
			gr.add( g );
			pos += r.getMaxHeight() + getGap() * 2;
		}
	}

	/**
	 * A null item, as when a series has no value at a tick, yields an empty label.
	 */
	RenderedLabel createItem( float space, DataPoint item ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		RenderedLabel li;
		if ( item == null ) {
			li = RenderedLabel.empty();
		}
		else {
			li = RenderedLabel.render( ChartHelper.fromText( formatLabel( space, item ) ), getOptions().getTextStyle(), getOptions().getLineStyle(), context.getPainter().getSeriesFactory().getTitleStyle(), context.getPainter().getSeriesFactory().getTitleLine(), space, context, context.getPainter().getAxisFactory(), false );
		}
		return li;
	}

	/**
	 * Splits the available width, minus the name column and max, evenly over the visible columns.
	 * Example: width 500, first 80, maxWidth 100, not vertical and max 20 give (500 - 120) / 4 =
	 * 95 for four columns.
	 */
	private float computeSpacing( float first, float max ) {
		float sw = bounds.getWidth() - ( ( vertical == false ? Math.max( first, maxWidth ) : first ) + max );
		final float space = sw / count;
		return space;
	}

	void layout( float first, float max ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		final float space = computeSpacing( first, max );
		placeItems( space );
		placeRows( space );
	}

	private void createRows() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		// This local is the width limit passed to each SeriesEntry. It is a third of the context width
		// or the bounds' left edge in vertical mode. The field grows to the widest entry.
		float maxWidth = context.getBounds().getWidth() / 3;
		if ( vertical ) {
			maxWidth = bounds.getLeft();
		}

		int i = 0;
		for ( Iterator l = model.getNodes().iterator(); l.hasNext(); ) {
			ChartSeriesHolder ch = (ChartSeriesHolder) l.next();
			// i counts series across all holders, so row indices run consecutively over the whole
			// model.
			for ( Iterator n = ch.getSeries().iterator(); n.hasNext(); i++ ) {
				ChartSeries s = (ChartSeries) n.next();

				// The marker graphic is built only when markers are shown.
				DrawingGroup gr = getOptions().isShowMarkers() ? ElementFactory.createChartTypeGroup( ch, s, scale, context ) : null;

				SeriesEntry m = SeriesEntry.create( s.getDisplayName(), getOptions().getTextStyle(), new ChartRelations(), scale, gr, unit, maxWidth, context );

				ListUtils.add( rows, new Row( this, s, m, i ) );

				this.maxWidth = Math.max( this.maxWidth, m.getSize().getWidth() );
			}
		}
	}

	/**
	 * The total height, which is valid only after layout has run.
	 */
	float getHeight() {
		return offset;
	}

	DrawingGroup buildLayout( float first, float max ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		final float space = computeSpacing( first, max );
		DrawingGroup gr = new DrawingGroup();
		placeRowItem( space, gr );
		buildRows( space, gr );
		return gr;
	}
}
