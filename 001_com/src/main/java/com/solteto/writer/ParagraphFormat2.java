/*
 * Holds a paragraph's width, visible and enabled flags and a side border, whose starting values
 * are computed from PropertySet.DEFAULTS once, when the class loads. Each setter calls
 * checkNotFrozen before it writes. equals and computeFields read the same four getters, so two
 * instances that compare equal feed the same values into the hash.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.Units;

/**
 * Encapsulates paragraph formatting properties.
 */
class ParagraphFormat2 extends CachedValue {
	/**
	 * A null argument becomes a new ownerless instance with the default values. Because isDetached
	 * here returns true, the owner's paragraphFormats pool is never consulted and the argument
	 * itself comes back.
	 */
	static ParagraphFormat2 intern(ParagraphFormat2 src) {
		if (src == null)
			src = new ParagraphFormat2(null);
		if (src.owner != null && src.isDetached() == false) {
			ParagraphFormat2 dst = (ParagraphFormat2) src.owner.paragraphFormats.get(src);
			if (dst == null)
				src.owner.paragraphFormats.put(src, src);
			else
				src = dst;
		}
		return src;
	}
	// Zero when border is 0; otherwise max(0, borderWidth) + 1, with the sign bit set when sidesBorders is true.
	static int computeBorderWidth(int border, int borderWidth, boolean sidesBorders) {
		int result = 0;
		if (border != 0) {
			// For example, border 1, borderWidth 3 and sidesBorders true give 4 +
			// Integer.MIN_VALUE = -2147483644, while a negative borderWidth counts as 0 and gives
			// 1.
			result = Math.max(0, borderWidth) + 1;
			if (sidesBorders)
				result += Integer.MIN_VALUE;
		}
		return result;
	}
	/**
	 * Each instance copies the static values that the static block below sets, and that block has
	 * run before any instance exists.
	 */
	private int width = valueA;
	private boolean visible = flagA;
	/**
	 * Starts as the shared defaultBorder object itself, so getSideBorder returns that object until
	 * setSideBorder is called; the lazy copy is made only after a null has been set.
	 */
	private FloaterFormat sideBorder = defaultBorder;
	private boolean enabled = flagB;
	private static int valueA;
	private static boolean flagA;
	private static boolean flagB;
	static FloaterFormat defaultBorder;
	static {
		flagA = (Boolean) PropertySet.DEFAULTS.get(944);
		valueA = computeBorderWidth(
				(Integer) PropertySet.DEFAULTS.get(4097),
				(Integer) PropertySet.DEFAULTS.get(4154),
				(Boolean) PropertySet.DEFAULTS.get(954));
		flagA = (Boolean) PropertySet.DEFAULTS.get(944);
		flagB = (Boolean) PropertySet.DEFAULTS.get(948);
		{
			defaultBorder = new FloaterFormat(null, false);
			defaultBorder.setAnchorType(3);
			defaultBorder.setAlignment(Units.thousandthsRounded(0.0));
			defaultBorder.setLeftIndent(Units.thousandthsRounded(0.0));
			defaultBorder.setRelativeTo(2);
			defaultBorder.setOffsetX(0);
			defaultBorder.setOffsetY(0);
			defaultBorder.setSpacing(2);
			defaultBorder.setVisible(true);
			defaultBorder.hashCode();
		}
	}
	@Override
	boolean isDetached() {
		return true;
	}
	ParagraphFormat2(CachedValuePool owner) {
		super(owner);
	}
	void setWidth(int value) {
		checkNotFrozen();
		this.width = value;
	}
	void setSideBorder(FloaterFormat value) {
		checkNotFrozen();
		this.sideBorder = value;
	}
	void setVisible(boolean value) {
		checkNotFrozen();
		this.visible = value;
	}
	void setEnabled(boolean value) {
		checkNotFrozen();
		this.enabled = value;
	}
	int getWidth() {
		return width;
	}
	boolean isVisible() {
		return visible;
	}
	/**
	 * Created lazily with this owner and copied from defaultBorder, without its overlap setting.
	 * equals and computeFields call this getter, so even comparing or hashing may allocate the
	 * border.
	 */
	FloaterFormat getSideBorder() {
		if (sideBorder == null) {
			sideBorder = new FloaterFormat(owner, false);
			sideBorder.setAnchorType(defaultBorder.getAnchorType());
			sideBorder.setAlignment(defaultBorder.getAlignment());
			sideBorder.setLeftIndent(defaultBorder.getLeftIndent());
			sideBorder.setRelativeTo(defaultBorder.getRelativeTo());
			sideBorder.setOffsetX(defaultBorder.getOffsetX());
			sideBorder.setOffsetY(defaultBorder.getOffsetY());
			sideBorder.setSpacing(defaultBorder.getSpacing());
		}
		return sideBorder;
	}
	boolean isEnabled() {
		return enabled;
	}
	@Override
	protected void computeFields() {
		addFieldHash(getWidth());
		addFieldHash(isVisible());
		addFieldHash(isEnabled());
		addHash(getSideBorder());
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (isSameType(obj) == false)
			return false;
		ParagraphFormat2 a = this;
		ParagraphFormat2 b = (ParagraphFormat2) obj;
		return a.getWidth() == b.getWidth() &&
				a.isVisible() == b.isVisible() &&
				a.isEnabled() == b.isEnabled() &&
				ObjectUtils.equalsNullSafe(a.getSideBorder(), b.getSideBorder());
	}
}
