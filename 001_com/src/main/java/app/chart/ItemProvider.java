/*
 * Supplies the data points for a category list from a series, or from the fallback target's series
 * when no series is set. Missing points are replaced by synthetic ones numbered from 1.
 */
package app.chart;

import java.util.Iterator;

class ItemProvider {

	private Series source;
	private NamedTarget fallback;

	public DataPoint getItem( int position ) {

		DataPoint item;

		// With no series at all, position 0 yields a StringCategory labelled "1".
		if ( resolveSource() == null ) {
			item = new StringCategory( position, Integer.toString( position + 1 ) );
		}
		else {
			item = (DataPoint) resolveSource().getPoints().get( position );
			// For groupings 1 and 3, a gap becomes a numeric point whose value is position + 1.
			if ( item == null && ( resolveSource().getGrouping() == 1 || resolveSource().getGrouping() == 3 ) ) {
				item = new ConstantValue( position, position + 1 );
			}
		}

		return item;
	}

	void setFallback( NamedTarget fallback ) {

		this.fallback = fallback;
	}

	void setSource( Series source ) {
		this.source = source;

	}

	/**
	 * Needs a resolved series. Null items are skipped, so the array is filled from the front.
	 */
	DataPoint[] getItems() {

		DataPoint[] items = new DataPoint[resolveSource().getPoints().size()];
		int count = 0;
		for ( int i = 0; i < resolveSource().getPointCount(); i++ ) {
			DataPoint item = getItem( i );
			if ( item != null ) {
				items[count++] = item;
			}
		}
		return items;
	}

	float sumHeights() {
		double h = 0;

		for ( Iterator i = resolveSource().getPoints().iterable().iterator(); i.hasNext(); ) {
			DataPoint item = (DataPoint) i.next();
			h += item.getValue();
		}

		return (float) h;
	}

	Series resolveSource() {
		return source != null ? source : fallback != null ? fallback.getTarget() : null;
	}
}
