/*
 * Represents one legend row: a series' name entry followed by a label for each visible tick.
 * addItems gathers the labels through the parent layout and grows the row height to the tallest
 * one. buildBoxes then centers the labels in equal-width columns starting at a given x.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class Row {

	private ArrayList boxes = new ArrayList();
	private SeriesEntry layout;
	private float maxHeight;
	private int index;
	private SectionLayout parent;
	private ChartSeries series;

	Row( SectionLayout parent, ChartSeries series, SeriesEntry layout, int index ) {
		this.parent = parent;
		this.series = series;
		this.layout = layout;
		this.index = index;
		// The row height starts at the name entry's height and only grows from there.
		this.maxHeight = layout.getSize().getHeight();
	}

	int getIndex() {
		return index;
	}

	DrawingGroup buildBoxes( float space, float pos ) {
		DrawingGroup gr = new DrawingGroup();
		DrawingGroup g = layout.getGroup();
		gr.add( g );
		for ( Iterator j = boxes.iterator(); j.hasNext(); ) {
			RenderedLabel box = (RenderedLabel) j.next();
			if ( box.isVisible() ) {
				float x = ( space - box.getBounds().getWidth() ) / 2;
				float y = ( maxHeight - box.getBounds().getHeight() ) / 2;
				box.getNode().getResources().translate( x + pos, y );
				gr.add( box.getNode() );
			}
			// The position advances for hidden boxes too, so each box stays in its own column; for
			// example, with space 50, a box 30 wide lands 10 past its column start.
			pos += space;
		}
		return gr;
	}

	void addItems( float space, DataPoint[] items, boolean inverted )
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		for ( int i = 0; i < items.length; i++ ) {
			DataPoint item;
			if ( inverted ) {
				item = items[items.length - ( i + 1 )];
			}
			else {
				item = items[i];
			}

			// Order 0 marks a hidden tick. The label shows this series' value at the tick's index,
			// not the tick's own text.
			if ( item.getOrder() != 0 ) {
				DataPoint lba = series.getValues().getItem( item.getIndex() );
				RenderedLabel text = parent.createItem( space, lba );
				ListUtils.add( boxes, text );

				maxHeight = Math.max( maxHeight, text.getBounds().getHeight() );
			}

		}
	}

	float getMaxHeight() {
		return maxHeight;
	}
}
