package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

class TextStyle2 extends CachedValue {
	
	private static WidthValue defaultFont;
	private static int defaultSize;
	private static boolean defaultBold;
	private static boolean defaultItalic;
	private static String defaultName;
	static FloaterFormat defaultOptions;

	private WidthValue font;
	private int size;
	private boolean bold;
	private boolean italic;
	private String name;
	private FloaterFormat options;
	private int[] positions;
	// Table shading (key 4330); null when the table has none.
	private Shading shading;

	static {
		TextStyle2.defaultFont = (WidthValue)CellStyle.defaultValue(4230);
		TextStyle2.defaultSize = (Integer)CellStyle.defaultValue(4340);
		TextStyle2.defaultBold = (Boolean)CellStyle.defaultValue(4240);
		TextStyle2.defaultItalic = (Boolean)CellStyle.defaultValue(4380);
		TextStyle2.defaultName = "";
		TextStyle2.defaultOptions = new FloaterFormat(null, false);
		TextStyle2.defaultOptions.setVisible((Boolean)CellStyle.defaultValue(4350));
		TextStyle2.defaultOptions.setAlignment(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4170)));
		TextStyle2.defaultOptions.setLeftIndent(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4190)));
		TextStyle2.defaultOptions.setRelativeTo((Integer)CellStyle.defaultValue(4150));
		TextStyle2.defaultOptions.setOffsetX((Integer)CellStyle.defaultValue(4180));
		TextStyle2.defaultOptions.setSpacing((Integer)CellStyle.defaultValue(4160));
		TextStyle2.defaultOptions.setOffsetY((Integer)CellStyle.defaultValue(4200));
		TextStyle2.defaultOptions.setHorizontalPosition(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4210)));
		TextStyle2.defaultOptions.setVerticalPosition(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4220)));
		TextStyle2.defaultOptions.setWidth(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4270)));
		TextStyle2.defaultOptions.setHeight(Units.fiftiethsToUnits((Integer)CellStyle.defaultValue(4280)));
		TextStyle2.defaultOptions.hashCode();
	}

	TextStyle2(CachedValuePool context) {
		super(context);
		this.font = TextStyle2.defaultFont;
		this.size = TextStyle2.defaultSize;
		this.bold = TextStyle2.defaultBold;
		this.italic = TextStyle2.defaultItalic;
		this.name = TextStyle2.defaultName;
		this.options = TextStyle2.defaultOptions;
	}

	// returns the shared equal instance from the owner's cache, registering this one if none exists
	static TextStyle2 intern(TextStyle2 style) {
		TextStyle2 newStyle = style;
		if( newStyle == null ) {
			newStyle = new TextStyle2(null);
		}
		if( (newStyle.owner != null) && !newStyle.isDetached() ) {
			TextStyle2 foundStyle = (TextStyle2)newStyle.owner.styleCache.get(newStyle);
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
			TextStyle2 other = (TextStyle2)obj;
			result = (this.getSize() == other.getSize()) && (this.isBold() == other.isBold()) && (this.isItalic() == other.isItalic()) && ObjectUtils.equalsNullSafe(this.getName(), other.getName()) && ObjectUtils.equalsNullSafe(this.getOptions(), other.getOptions()) && this.intsEqual(this.positions, other.getPositions()) && ObjectUtils.equalsNullSafe(this.getFont(), other.getFont()) && ObjectUtils.equalsNullSafe(this.getShading(), other.getShading());
		}
		return result;
	}

	@Override public int hashCode() {
		return super.hashCode();
	}

	FloaterFormat newOptions() {
		FloaterFormat options = new FloaterFormat(this.owner, false);
		options.setVisible(TextStyle2.defaultOptions.isVisible());
		options.setAlignment(TextStyle2.defaultOptions.getAlignment());
		options.setLeftIndent(TextStyle2.defaultOptions.getLeftIndent());
		options.setRelativeTo(TextStyle2.defaultOptions.getRelativeTo());
		options.setOffsetX(TextStyle2.defaultOptions.getOffsetX());
		options.setSpacing(TextStyle2.defaultOptions.getSpacing());
		options.setOffsetY(TextStyle2.defaultOptions.getOffsetY());
		options.setHorizontalPosition(TextStyle2.defaultOptions.getHorizontalPosition());
		options.setVerticalPosition(TextStyle2.defaultOptions.getVerticalPosition());
		options.setWidth(TextStyle2.defaultOptions.getWidth());
		options.setHeight(TextStyle2.defaultOptions.getHeight());
		return options;
	}

	boolean hasCustomOptions() {
		return (this.options != null) && this.options.hasAnchor();
	}

	String getName() {
		return this.name;
	}

}
