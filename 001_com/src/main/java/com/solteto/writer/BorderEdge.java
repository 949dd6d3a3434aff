/*
 * Describes one border line by width, style, color, spacing and dashed, solid and hidden flags, as
 * a CachedValue that freezes on its first hashCode call. create fills a fresh instance through the
 * setters and passes it to intern. intern returns the owner pool's equal instance when one is
 * registered; otherwise it registers the given one and returns it. Unowned or frozen instances
 * come back unchanged. copyOf gives an unfrozen copy for editing, and computeExtent turns a
 * visible edge into thickness plus spacing.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.ObjectUtils;
import app.chart.Units;

/**
 * A BorderEdge represents styling attributes of a single
 * border line.
 */
final class BorderEdge extends CachedValue {
   /**
    * Built with no owner, so intern returns it as is; the static block then freezes it.
    */
   static BorderEdge NONE = create(null, 0f, 0, ArgbColor.TRANSPARENT, 0f, false, false);
   /**
    * Assigned in the static block with width 0.1, style 1 and hidden set, then frozen.
    */
   static BorderEdge DEFAULT;
   private float width;
   private int style = 0;
   private ArgbColor color = ArgbColor.TRANSPARENT;
   private boolean dashed;
   private boolean solid;
   private float spacing;
   private boolean hidden;
   
   static {
      NONE.setHidden(false);
      // Freezes NONE, so later setters on it throw IllegalStateException; it must follow
      // setHidden.
      NONE.hashCode();
      DEFAULT = create(null, 0.1f, 1, ArgbColor.TRANSPARENT, 0f, false, false);
      DEFAULT.setHidden(true);
      DEFAULT.hashCode();
   }


   /**
    * With hashNow the instance is frozen before the constructor returns, so no setter can run on
    * it.
    */
   BorderEdge(CachedValuePool owner, boolean hashNow) {
      super(owner);
      if (hashNow) {
         hashCode();
      }
   }


   static BorderEdge create(CachedValuePool owner, float nwidth, int nstyle,
      ArgbColor ncolor, float nspacing, boolean ndashed, boolean nsolid) {
      BorderEdge result = new BorderEdge(owner, false);
      result.setWidth(nwidth);
      result.setStyle(nstyle);
      result.setColor(ncolor);
      result.setSpacing(nspacing);
      result.setDashed(ndashed);
      result.setSolid(nsolid);
      return intern(result);
   }


   static BorderEdge intern(BorderEdge src) {
		if (src == null) {
			throw new IllegalArgumentException("src");
		}
		// isDetached is also true for a frozen instance, so such an instance skips the pool.
		if (src.owner == null || src.isDetached()) {
			return src;
		}
		// The lookup matches on equals and hashCode, so an instance with the same seven fields is
		// shared within one owner.
		BorderEdge e = (BorderEdge) src.owner.borderEdges.get(src);
		if (e == null) {
			src.owner.borderEdges.put(src, src);
			e = src;
		}
		return e;
	}


	/**
	 * A null source gives an unowned edge with field defaults; a copy keeps the owner but is not
	 * interned, so it stays mutable.
	 */
	static BorderEdge copyOf(BorderEdge src) {
		BorderEdge e;
		if (src == null) {
			e = new BorderEdge(null, false);
		} else {
			e = new BorderEdge(src.owner, false);
			e.setColor(src.getColor());
			e.setWidth(src.getWidth());
			e.setStyle(src.getStyle());
			e.setDashed(src.isDashed());
			e.setSolid(src.isSolid());
			e.setSpacing(src.getSpacing());
			e.setHidden(src.isHidden());
		}
		return e;
	}


   private float computeThickness() {
      return BorderAttributes.effectiveWidth(getStyle(), getWidth());
   }


   @Override
   protected void computeFields() {
      addFieldHash(Float.valueOf(getWidth()));
      addFieldHash(Integer.valueOf(getStyle()));
      // Color goes through addHash because it may be null; a null adds nothing but still mixes the
      // hash.
      addHash(getColor());
      addFieldHash(Boolean.valueOf(isDashed()));
      addFieldHash(Boolean.valueOf(isSolid()));
      addFieldHash(Float.valueOf(getSpacing()));
      addFieldHash(Boolean.valueOf(isHidden()));
   }


   void setWidth(float width) {

      checkNotFrozen();
      this.width = width;
   }


   void setStyle(int style) {

      checkNotFrozen();
      this.style = style;
   }


   void setColor(ArgbColor color) {

      checkNotFrozen();
      // The color is passed through TextFormat.resolveColor before storage, so hash and equals see
      // the resolved value.
      this.color = TextFormat.resolveColor(color);
   }


   void setDashed(boolean dashed) {

      checkNotFrozen();
      this.dashed = dashed;
   }


   void setSpacing(float spacing) {

      checkNotFrozen();
      this.spacing = spacing;
   }


   void setSolid(boolean solid) {

      checkNotFrozen();
      this.solid = solid;
   }


   ArgbColor getColor() {
      return color;
   }


   void setHidden(boolean hidden) {
      checkNotFrozen();
      this.hidden = hidden;
   }


   int getStyle() {
      return style;
   }


   float getWidth() {
      return width;
   }


   @Override
   public boolean equals(Object rhs) {
      boolean ans;
      if (rhs == this) {
         ans = true;
      } else if (!isSameType(rhs)) {
         ans = false;
      } else {
         BorderEdge t = (BorderEdge) rhs;
         // isSameType has already matched class and hash, which freezes both sides; floats are
         // compared with ==.
         ans = (getWidth() == t.getWidth()) &&
            (getStyle() == t.getStyle()) &&
            ObjectUtils.equalsNullSafe(getColor(), t.getColor()) &&
            (isDashed() == t.isDashed()) &&
            (isSolid() == t.isSolid()) &&
            (getSpacing() == t.getSpacing()) &&
            (isHidden() == t.isHidden());
      }
      return ans;
   }


   boolean isDashed() {
      return dashed;
   }


   boolean isSolid() {
      return solid;
   }


   float getSpacing() {
      return spacing;
   }


   @Override
   public int hashCode() {
      return super.hashCode();
   }


   boolean isHidden() {
      return hidden;
   }


   boolean isVisibleEdge() {
      return BorderAttributes.isVisibleLine(getStyle(), getWidth(), getSpacing());
   }


   int computeExtent() {
      int ans, a, b;
      // An invisible edge gives 0. Otherwise, a rounded thickness of 500 doubles to 1000 when
      // dashed; adding a rounded spacing of 200 gives 1200.
      if (isVisibleEdge()) {
         float t = computeThickness();
         a = Units.thousandthsRounded(t);
			if (isDashed()) {
            a *= 2;
         }
         b = Units.thousandthsRounded(getSpacing());
         ans = a + b;
      } else {
         ans = 0;
      }
      return ans;
   }

}
