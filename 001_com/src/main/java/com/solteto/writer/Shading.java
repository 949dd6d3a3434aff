/*
 * Holds a fill color, a pattern color and a pattern number, which start as transparent colors and
 * pattern 0. Instances are built and filled through the setters, and then intern can swap them for
 * an equal one already kept in the owner's shadings map. none is the shared ownerless blank value.
 * equals and computeFields use the same three values.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.ObjectUtils;

/**
 * Shading properties: fill color, pattern color and pattern.
 */
final class Shading extends CachedValue {
	private static Shading create(CachedValuePool owner, ArgbColor fillColor, ArgbColor patternColor, int pattern) {
		Shading x = new Shading(owner, false);
		x.setFillColor(fillColor);
		x.setPatternColor(patternColor);
		x.setPattern(pattern);
		return intern(x);
	}
	/**
	 * The first instance registered becomes the canonical one for its value. Ownerless or detached
	 * instances are returned unchanged, and null throws instead of getting a default.
	 */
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
	static Shading copyOf(Shading shd) {
		// A null source yields a fresh ownerless default; otherwise the copy keeps the source's
		// owner but is not interned.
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
	private ArgbColor fillColor = ArgbColor.TRANSPARENT;
	private ArgbColor patternColor = ArgbColor.TRANSPARENT;
	static Shading none;
	static {
		none = Shading.create((CachedValuePool) null, ArgbColor.TRANSPARENT, ArgbColor.TRANSPARENT, 0);
		none.hashCode();
	}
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
	void setFillColor(ArgbColor value) {
		checkNotFrozen();
		this.fillColor = value;
	}
	void setPatternColor(ArgbColor value) {
		checkNotFrozen();
		this.patternColor = value;
	}
	boolean isClear() {
		// The fill color is ignored, so pattern 65535 with a transparent pattern color counts as
		// clear even when the fill is opaque.
		return (getPattern() == 0 || getPattern() == 65535) && getPatternColor().isTransparent();
	}
	int getPattern() {
		return pattern;
	}
	ArgbColor getFillColor() {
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
		return ObjectUtils.equalsNullSafe(a.getFillColor(), b.getFillColor()) &&
				ObjectUtils.equalsNullSafe(a.getPatternColor(), b.getPatternColor()) &&
				ObjectUtils.equalsNullSafe(a.getPattern(), b.getPattern());
	}
	ArgbColor getPatternColor() {
		return patternColor;
	}
}
