/*
 * Holds the table-level formatting: font, size, bold, italic, name, floating options, an int
 * position array and shading. Each new instance starts from static defaults that are read once
 * from CellStyle default keys. Every setter except setPositions calls checkNotFrozen before it
 * changes a field. computeFields feeds the compared fields into the hash, equals checks that hash
 * first, and intern uses both to swap an instance for an equal one already held in its owner's
 * styleCache.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

class TableFormat extends CachedValue {
	
	/**
	 * These static defaults are loaded once by the static block, and each constructor call copies
	 * their references into its fields.
	 */
	private static WidthValue defaultFont;
	private static int defaultSize;
	private static boolean defaultBold;
	private static boolean defaultItalic;
	private static String defaultName;
	/**
	 * Every new instance refers to this same object until setOptions replaces it, so changing it
	 * in place would show in all of them.
	 */
	static FloaterFormat defaultOptions;

	private WidthValue font;
	private int size;
	private boolean bold;
	private boolean italic;
	private String name;
	private FloaterFormat options;
	/**
	 * Null means there are no positions, and getLength then returns 0.
	 */
	private int[] positions;
	// Table shading (key 4330); null when the table has none.
	private Shading shading;

	static {
		TableFormat.defaultFont = (WidthValue)CellStyle.defaultValue(4230);
		TableFormat.defaultSize = (Integer)CellStyle.defaultValue(4340);
		TableFormat.defaultBold = (Boolean)CellStyle.defaultValue(4240);
		TableFormat.defaultItalic = (Boolean)CellStyle.defaultValue(4380);
		TableFormat.defaultName = "";
		TableFormat.defaultOptions = new FloaterFormat(null, false);
		TableFormat.defaultOptions.setVisible((Boolean)CellStyle.defaultValue(4350));
		// Alignment, indent, position, width and height defaults pass through
		// Units.fiftiethsToUnits, while relativeTo, offsets and spacing are stored exactly as
		// read.
		TableFormat.defaultOptions.setAlignment(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4170)));
		TableFormat.defaultOptions.setLeftIndent(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4190)));
		TableFormat.defaultOptions.setRelativeTo((Integer)CellStyle.defaultValue(4150));
		TableFormat.defaultOptions.setOffsetX((Integer)CellStyle.defaultValue(4180));
		TableFormat.defaultOptions.setSpacing((Integer)CellStyle.defaultValue(4160));
		TableFormat.defaultOptions.setOffsetY((Integer)CellStyle.defaultValue(4200));
		TableFormat.defaultOptions.setHorizontalPosition(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4210)));
		TableFormat.defaultOptions.setVerticalPosition(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4220)));
		TableFormat.defaultOptions.setWidth(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4270)));
		TableFormat.defaultOptions.setHeight(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4280)));
		TableFormat.defaultOptions.hashCode();
	}

	TableFormat(CachedValuePool context) {
		super(context);
		// Shading and positions are not set here, so they stay null.
		this.font = TableFormat.defaultFont;
		this.size = TableFormat.defaultSize;
		this.bold = TableFormat.defaultBold;
		this.italic = TableFormat.defaultItalic;
		this.name = TableFormat.defaultName;
		this.options = TableFormat.defaultOptions;
	}

	// returns the shared equal instance from the owner's cache, registering this one if none exists
	static TableFormat intern(TableFormat style) {
		// A null argument becomes a fresh instance with no owner, and that instance is returned
		// uncached.
		TableFormat newStyle = style;
		if( newStyle == null ) {
			newStyle = new TableFormat(null);
		}
		// Only owned instances that are not detached are cached. The first one stored becomes the
		// shared instance, and each later equal instance is replaced by it.
		if( (newStyle.owner != null) && !newStyle.isDetached() ) {
			TableFormat foundStyle = (TableFormat)newStyle.owner.styleCache.get(newStyle);
			if( foundStyle == null ) {
				newStyle.owner.styleCache.put(newStyle, newStyle);
			}
			else {
				newStyle = foundStyle;
			}
		}
		return newStyle;
	}

	@Override protected void computeFields() {
		// The fields hashed here are the same ones equals compares, so equal instances give equal
		// hashes.
		this.addFieldHash(Integer.valueOf(this.getSize()));
		this.addFieldHash(Boolean.valueOf(this.isBold()));
		this.addFieldHash(Boolean.valueOf(this.isItalic()));
		this.addHash(this.getName());
		this.addHash(this.getOptions());
		this.addIntHashes(this.positions);
		this.addHash(this.getFont());
		this.addHash(this.getShading());
	}

	void setSize(int size) {
		this.checkNotFrozen();
		this.size = size;
	}

	void setFont(WidthValue font) {
		this.checkNotFrozen();
		this.font = font;
	}

	void setOptions(FloaterFormat options) {
		this.checkNotFrozen();
		this.options = options;
	}

	void setName(String name) {
		this.checkNotFrozen();
		this.name = name;
	}

	void setBold(boolean bold) {
		this.checkNotFrozen();
		this.bold = bold;
	}

	void setShading(Shading shading) {
		this.checkNotFrozen();
		this.shading = shading;
	}

	Shading getShading() {
		return this.shading;
	}

	void setPositions(int[] positions) {
		// The array is stored as given, without checkNotFrozen, and is hashed and compared by
		// intsEqual in equals.
		this.positions = positions;
	}

	int getSize() {
		return this.size;
	}

	void setItalic(boolean italic) {
		this.checkNotFrozen();
		this.italic = italic;
	}

	int getLength() {
		return this.getPositions() == null ? 0 : this.getPositions().length;
	}

	int[] getPositions() {
		return this.positions;
	}

	boolean isBold() {
		return this.bold;
	}

	boolean isItalic() {
		return this.italic;
	}

	WidthValue getFont() {
		return this.font;
	}

	FloaterFormat getOptions() {
		return this.options;
	}

	@Override public boolean equals(Object obj) {
		boolean result;
		if( obj == this ) {
			result = true;
		}
		else if( !this.isSameType(obj) ) {
			result = false;
		}
		else if( this.hashCode() != obj.hashCode() ) {
			result = false;
		}
		else {
			TableFormat other = (TableFormat)obj;
			// Name, options, font and shading are compared null-safely, so two nulls count as
			// equal.
			result = (this.getSize() == other.getSize()) && (this.isBold() == other.isBold()) && (this.isItalic() == other.isItalic()) && ObjectUtils.equalsNullSafe(this.getName(), other.getName()) && ObjectUtils.equalsNullSafe(this.getOptions(), other.getOptions()) && this.intsEqual(this.positions, other.getPositions()) && ObjectUtils.equalsNullSafe(this.getFont(), other.getFont()) && ObjectUtils.equalsNullSafe(this.getShading(), other.getShading());
		}
		return result;
	}

	@Override public int hashCode() {
		return super.hashCode();
	}

	FloaterFormat newOptions() {
		// The copy belongs to this table's owner, while defaultOptions has none, and each default
		// value is copied one by one, so later changes to the copy leave defaultOptions untouched.
		FloaterFormat options = new FloaterFormat(this.owner, false);
		options.setVisible(TableFormat.defaultOptions.isVisible());
		options.setAlignment(TableFormat.defaultOptions.getAlignment());
		options.setLeftIndent(TableFormat.defaultOptions.getLeftIndent());
		options.setRelativeTo(TableFormat.defaultOptions.getRelativeTo());
		options.setOffsetX(TableFormat.defaultOptions.getOffsetX());
		options.setSpacing(TableFormat.defaultOptions.getSpacing());
		options.setOffsetY(TableFormat.defaultOptions.getOffsetY());
		options.setHorizontalPosition(TableFormat.defaultOptions.getHorizontalPosition());
		options.setVerticalPosition(TableFormat.defaultOptions.getVerticalPosition());
		options.setWidth(TableFormat.defaultOptions.getWidth());
		options.setHeight(TableFormat.defaultOptions.getHeight());
		return options;
	}

	boolean hasCustomOptions() {
		// Null options count as not custom.
		return (this.options != null) && this.options.hasAnchor();
	}

	String getName() {
		return this.name;
	}

}
