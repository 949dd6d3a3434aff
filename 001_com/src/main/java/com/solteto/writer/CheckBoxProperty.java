/*
 * Holds a check box's checked state and the symbol fonts shown when it is checked and unchecked,
 * both starting as the shared FontSymbol constants. copy() clones the object and then gives the
 * clone its own FontSymbol objects.
 */
package com.solteto.writer;

class CheckBoxProperty extends PropertyBase implements Cloneable {
	private boolean checked;
	
	private FontSymbol checkedFont;
	private FontSymbol uncheckedFont;
	
	
	CheckBoxProperty() {
		checkedFont = FontSymbol.CHECKED_FONT;
		uncheckedFont = FontSymbol.UNCHECKED_FONT;
	}
	
	void setCheckedFont(FontSymbol checkedFont) {
		this.checkedFont = checkedFont;
	}
	
	void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	boolean isChecked() {
		return checked;
	}
	
	@Override
	int getTypeCode() {
		return 13;
	}
	
	void setUncheckedFont(FontSymbol uncheckedFont) {
		this.uncheckedFont = uncheckedFont;
	}
	
	@Override
	PropertyBase copy() {
		// Field-for-field clone first; both font fields still point at this object's fonts until
		// the next two lines replace them.
		CheckBoxProperty clone = (CheckBoxProperty) cloneObject();
		clone.checkedFont = checkedFont.copy();
		clone.uncheckedFont = uncheckedFont.copy();
		return clone;
	}
	
	@Override
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	FontSymbol getCheckedFont() {
		return checkedFont;
	}
	
	FontSymbol getUncheckedFont() {
		return uncheckedFont;
	}
}
