package com.solteto.writer;

import app.chart.Color2;
import app.chart.ObjectUtils;

/**
 * Shading properties: fill color, pattern color and pattern.
 */
final class Shading extends CachedValue {
	/**
	 * Always returns the interned result, which may be an existing equal instance rather than x.
	 */
	private static Shading create(CachedValuePool owner, Color2 fillColor, Color2 patternColor, int pattern) {
		Shading x = new Shading(owner, false);
		x.setFillColor(fillColor);
		x.setPatternColor(patternColor);
		x.setPattern(pattern);
		return intern(x);
	}
	static Shading intern(Shading src) {
		if (src == null)
			throw new IllegalArgumentException("src");
		if (src.owner != null && src.isDetached() == false) {
			Shading dst = (Shading) src.owner.shadings.get(src);
			if (dst == null)
				src.owner.shadings.put(src, src);
			else
				src = dst;
		}
		return src;
	}
	/**
	 * A null argument gives a new ownerless shading with its hash already computed. A non-null one
	 * gives an uninterned copy with the same owner.
	 */
	static Shading copyOf(Shading shd) {
		if (shd == null)
			return new Shading(null, true);
		Shading copy = new Shading(shd.owner, false);
		copy.setFillColor(shd.getFillColor());
		copy.setPatternColor(shd.getPatternColor());
		copy.setPattern(shd.getPattern());
		return copy;
	}
	// state
	private int pattern = 0;
	private Color2 fillColor = Color2.TRANSPARENT;
	private Color2 patternColor = Color2.TRANSPARENT;
	static Shading none;
	static {
		// With a null owner, intern returns this instance unchanged.
		none = Shading.create((CachedValuePool) null, Color2.TRANSPARENT, Color2.TRANSPARENT, 0);
		none.hashCode();
	}
	/**
	 * When hashCode is true, the hash is computed immediately on construction.
	 */
	Shading(CachedValuePool owner, boolean hashCode) {
		super(owner);
		if (hashCode)
			hashCode();
	}
	@Override
	protected void computeFields() {
		addHash(getFillColor());
		addHash(getPatternColor());
		addFieldHash(getPattern());
	}
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	void setPattern(int value) {
		checkNotFrozen();
		this.pattern = value;
	}
	void setFillColor(Color2 value) {
		checkNotFrozen();
		this.fillColor = value;
	}
	void setPatternColor(Color2 value) {
		checkNotFrozen();
		this.patternColor = value;
	}
	/**
	 * Pattern 0 and 65535 both count as no pattern. The fill color is not considered.
	 */
	boolean isClear() {
		return (getPattern() == 0 || getPattern() == 65535) && getPatternColor().isTransparent();
	}
	int getPattern() {
		return pattern;
	}
	Color2 getFillColor() {
		return fillColor;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (isSameType(obj) == false)
			return false;
		Shading a = this;
		Shading b = (Shading) obj;
		// The int pattern is boxed here, so equalsNullSafe compares it by value.
		return ObjectUtils.equalsNullSafe(a.getFillColor(), b.getFillColor()) &&
				ObjectUtils.equalsNullSafe(a.getPatternColor(), b.getPatternColor()) &&
				ObjectUtils.equalsNullSafe(a.getPattern(), b.getPattern());
	}
	Color2 getPatternColor() {
		return patternColor;
	}
}
