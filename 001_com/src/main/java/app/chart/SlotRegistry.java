/*
 * Keeps per-index style overrides for one series' points, and falls back to the series' own
 * options for any index without one. resolveSlots fills each override's unset parts from the
 * series options, so it should run after all putSlot calls.
 */
package app.chart;

import java.util.Iterator;

class SlotRegistry {

	private IntObjectMap slots = new IntObjectMap();
	private ChartSeries series;

	SlotRegistry( ChartSeries series ) {
		this.series = series;
	}

	/**
	 * An index with no override gets the series options object itself.
	 */
	SlotStyle getSlot( int index ) {
		SlotStyle mk = (SlotStyle) slots.get( index );
		return mk == null ? series.getSeriesOptions() : mk;
	}

	void resolveSlots() {

		for ( Iterator i = slots.iterable().iterator(); i.hasNext(); ) {
			SlotStyle mk = (SlotStyle) i.next();

			// The slot takes the series' marker object itself rather than a copy, so later edits
			// through either one affect both.
			if ( !mk.hasMarker() && series.getSeriesOptions().hasMarker() ) {
				mk.setMarker( series.getSeriesOptions().getMarker() );
			}

			if ( mk.hasMarker() && series.getSeriesOptions().hasMarker() ) {
				// A marker type of 0 counts as unset, as does auto size, and each takes the series
				// value when the series has one set.
				if ( mk.getMarker().getType() == 0 ) {
					mk.getMarker().setType( series.getSeriesOptions().getMarker().getType() );
				}
				if ( mk.getMarker().isAutoSize() && !series.getSeriesOptions().getMarker().isAutoSize() ) {
					mk.getMarker().setSize( series.getSeriesOptions().getMarker().getSize() );
				}
			}

			// Label references are copied only when the slot has neither of them; a slot that has
			// one keeps just that one.
			if ( mk.getLabelStyle().getChartRef() == null && mk.getLabelStyle().getDrawingRef() == null ) {
				if ( series.getSeriesOptions().getLabelStyle().getDrawingRef() != null ) {
					mk.getLabelStyle().setDrawingRef( series.getSeriesOptions().getLabelStyle().getDrawingRef() );
				}
				if ( series.getSeriesOptions().getLabelStyle().getChartRef() != null ) {
					mk.getLabelStyle().setChartRef( series.getSeriesOptions().getLabelStyle().getChartRef() );
				}
			}
			// -1, the default order, means unset.
			if ( mk.getOrder() < 0 && series.getSeriesOptions().getOrder() >= 0 ) {
				mk.setOrder( series.getSeriesOptions().getOrder() );
			}
		}
	}

	void putSlot( SlotStyle mk ) {
		slots.add( mk.getIndex(), mk );
	}

	SlotStyle getFirstSlot() {
		return getSlot( 0 );
	}

	boolean hasSlots() {
		return slots.size() > 0;
	}

	/**
	 * get, getValue and getStyle all perform the same lookup.
	 */
	SlotStyle get( int index ) {
		return getSlot( index );
	}

	SlotStyle getValue( int index ) {
		return getSlot( index );
	}

	SlotStyle getStyle( int index ) {
		return getSlot( index );
	}

	SlotStyle getHelper() {
		return getFirstSlot();
	}

	/** True when some index has its own override, so points are styled one by one. */
	boolean isEnabled() {
		return hasSlots();
	}
}
