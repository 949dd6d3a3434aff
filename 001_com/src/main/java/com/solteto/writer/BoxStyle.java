/*
 * Keeps a box's size, margins, padding, direction and display settings in a property store keyed
 * by integer ids. Setters turn point values into rounded twentieths and write them to the store.
 * Getters read through getRaw, which falls back to the store's default when nothing is stored.
 * Offsets and extents for the content area combine these values with layout flags taken from the
 * document settings.
 */
package com.solteto.writer;

import app.chart.FloatSize;
import app.chart.SortedParallelMap;
import app.chart.Units;

/**
 * Style of a box whose properties are kept in a property store, with stored
 * values used before defaults.
 */
public class BoxStyle implements PropertyContainer {
	private WritingModeTarget store;
	private DocumentSettings3 info;
	private PageMargins layout;

	    /**
	     * Shared by every instance and only handed out by getDefaults; getRaw falls back to the
	     * store's defaults, not to this map.
	     */
	    private static SortedParallelMap defaults;
	    static {
	        defaults = new SortedParallelMap();

	        defaults.add(Integer.valueOf(3), Integer.valueOf(2130));
	        defaults.add(Integer.valueOf(1), Integer.valueOf(2140));
	        defaults.add(Integer.valueOf(0), Integer.valueOf(2150));
	        defaults.add(Integer.valueOf(2), Integer.valueOf(2160));
	    }



	@Override
	public SortedParallelMap getDefaults() {
		return defaults;
	}

	@Override
	public Object getDefaultValue(int property)
	{
		return store.getDefaultValue(property);
	}

	@Override
	public void setProperty(int property, Object value) {
		store.putProperty(property, value);
	}

	@Override
	public Object getValue(int property) {
		return store.getAttribute(property);
	}

	@Override
	public Object getDirectProperty(int property) {
		return store.getAttribute(property);
	}

	/**
	 * Answers with the store default, the same value getRaw falls back to, not with a value from
	 * an enclosing box.
	 */
	@Override
	public Object getInheritedProperty(int property) {
		return store.getDefaultValue(property);
	}


	BoxStyle(final WritingModeTarget store, final DocumentSettings3 info) {
		this.store    = store;
		this.info = info;
	}

	/**
	 * Writing through setRaw and calling store.putProperty directly, as some setters do, store the
	 * value the same way.
	 */
	private void setRaw(int idx, Object value) {
		store.putProperty(idx, value);
	}


	public void setWidth(double width) {
		// Stored as twentieths; getWidth casts the stored value to Integer, so the two must stay
		// in step.
		setRaw(2260, Units.twentiethsRounded(width));
	}
	public void setHeight(double height) {
		store.putProperty(2270, Units.twentiethsRounded(height));
	}

	/**
	 * Changes the direction; width and height are swapped when it changes.
	 */
	public void setDirection(int direction) {
		// Nothing changes when the direction is unchanged; otherwise the new direction is stored
		// and width and height swap, so a 612 by 792 box becomes 792 by 612.
		if (getDirection() != direction)
		{
			store.putProperty(2210, direction);
			// The old width must be saved first because setWidth overwrites it before setHeight
			// runs.
			double width = getWidth();
			setWidth(getHeight());
			setHeight(width);

		}
	}


	public void setMarginLeft(double margin) {
		setRaw(2280, Units.twentiethsRounded(margin));
	}


	public void setMarginRight(double margin) {
		setRaw(2290, Units.twentiethsRounded(margin));
	}


	public void setPaddingTop(double padding) {
		store.putProperty(2300, Units.twentiethsRounded(padding));
	}


	public void setPaddingBottom(double pad) {
		store.putProperty(2310, Units.twentiethsRounded(pad));
	}

	public void setTop(double top) {
		store.putProperty(2320, Units.twentiethsRounded(top));
	}

	public void setLeft(double left) {
		store.putProperty(2330, Units.twentiethsRounded(left));
	}

	public void setDisplay(int display) {
		store.putProperty(2030, display);
	}

	/**
	 * Each property read by a getter needs a stored value or a non-null default, since the getters
	 * unbox the result.
	 */
	private Object getRaw(int idx)
	{
		Object value = store.getAttribute(idx);

		if (value == null)
		{
			value = store.getDefaultValue(idx); }

		return value;
	}

	/**
	 * Built on first use over the same store and cached, so later calls and getPageMargins share
	 * one instance.
	 */
	public PageMargins getLayout() {
		if (layout == null) {
			layout = new PageMargins(store, 1);
		}
		return layout;
	}

	public double getWidth() {
		return Units.twentiethsToPoints((Integer)getRaw(2260));
	}

	public double getHeight() {
		return Units.twentiethsToPoints((Integer)getRaw(2270));
	}

	int getWritingMode()
	{
		return (Integer)getRaw(2440);
	}

	public int getDirection()
	{
		return (Integer)getRaw(2210);
	}

	public double getMarginLeft()
	{
		return Units.twentiethsToPoints((Integer)getRaw(2280));
	}

	public double getMarginRight()
	{
		return Units.twentiethsToPoints((Integer)getRaw(2290));
	}

	public double getPaddingTop()
	{
		return Units.twentiethsToPoints((Integer)getRaw(2300));
	}

	public double getPaddingBottom()
	{
		return Units.twentiethsToPoints((Integer)getRaw(2310));
	}

	public int getDisplay() {
		return (Integer)getRaw(2030);
	}

	int getClearMode()
	{
		return (Integer)getRaw(2090);

	}

	public boolean isPositioned() {
		return info.isPrintLayout();
	}

	public int getOverflow()
	{
		return (Integer)getRaw(2080);
	}

	public boolean isVisible()
	{
		return (Boolean)getRaw(2040);
	}

	public int getZIndex() {
		return (Integer)getRaw(2010);
	}


	FloatSize getSize()
	{
		return new FloatSize((float)getWidth(), (float)getHeight());
	}

	/**
	 * With text layout on, exactly one of left and right alignment holds, chosen by isHidden; with
	 * it off, neither holds.
	 */
	boolean isLeftAligned() {
		return info.isTextLayoutEnabled() && !isHidden();
	}
	boolean isRightAligned() {
		return info.isTextLayoutEnabled() && isHidden();
	}

	public int getFontSize() {
		return info.bookFoldPrintingSheets;
	}

	public int getDocumentMode() {
		return info.printMode;
	}

	// True when even pages have their own header and footer (slots 0 and 2, the left pages).
	boolean hasHeaderFooters() {
		return info.evenAndOddHeaders;
	}

	/**
	 * Example: margin-left 36 and border 1.5 on a left-aligned box give 37.5; without left
	 * alignment the border is left out.
	 */
	float getLeftOffset() {
		return (float)((isLeftAligned() ? getBorderWidth() : 0)
				+ getMarginLeft());
	}
	/**
	 * Example: width 612, margin-right 36 and no right alignment give 576.
	 */
	float getContentWidth() {
		double border = isRightAligned() ? getBorderWidth() : 0;
		return (float)(getWidth()
				- getMarginRight()
				- border);
	}
	/**
	 * The border counts at the top only when text layout is off.
	 */
	float getTopOffset() {
		return (float)((!info.isTextLayoutEnabled() ? getBorderWidth() : 0)
				+	getPaddingTop());
	}
	float getContentHeight()	{
		return (float)(getHeight() - getPaddingBottom());
	}
	/**
	 * With the numbers above, 576 minus 37.5 gives 538.5.
	 */
	float getHorizontalExtent() {
		return	getContentWidth() - getLeftOffset();
	}
	float getVerticalExtent() {
		return 	getContentHeight() - getTopOffset();
	}

	public double getBorderWidth() {
		return Units.twentiethsToPoints((Integer)getRaw(2312));
	}

	public boolean isHidden() {
	    return (Boolean)getRaw(2410);
	}



	public PageMargins getPageMargins() {
		return getLayout();
	}
}
