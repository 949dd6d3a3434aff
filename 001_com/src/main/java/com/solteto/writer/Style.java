/*
 * Holds a style made of a flag word, two colours and six string attributes, either as its own
 * values or inherited from a base AttributeSource looked up by an owner key. While base is set,
 * flag and colour reads resolve through the looked-up style, and the first flag or colour write
 * copies the resolved values in and detaches from base. Equality and hashing compare the resolved
 * values, and cloning is refused for a style that is still inherited.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;
import app.chart.ObjectUtils;
import app.chart.StringUtils;

public class Style implements Chainable, Cloneable {
   /**
    * These own values are used only while base is null; fillColor backs getLineColor, and
    * lineColor backs getFillColor.
    */
   private int flags;
   private ArgbColor fillColor;
   private ArgbColor lineColor;
   private String fontName;
   private String fontStyle;
   private String fontSize;
   private String textAlign;
   private String textColor;
   private String textEffect;
   /**
    * When set, the flag and colour getters read the style that base.lookup(owner) returns.
    */
   private AttributeSource base;
   private int owner;

   Style() {
      this.reset();
   }

   /**
    * The own fields keep Java defaults, null colours included, until materialize copies the
    * inherited values in.
    */
   Style(AttributeSource base, int owner) {
      this.base = base;
      this.owner = owner;
   }

   /**
    * Reads through the source's getters, so an inherited source is resolved first; a null source
    * throws IllegalArgumentException.
    */
   private void copyFrom(Style source) throws IOException {
      if (source == null) {
         throw new IllegalArgumentException("src");
      } else {
         this.base = source.base;
         this.owner = source.owner;
         this.flags = source.getFlags();
         // The crossed assignments match the crossed getters, so each colour lands in the field
         // its own getter reads.
         this.fillColor = source.getLineColor();
         this.lineColor = source.getFillColor();
         this.fontName = source.getFontName();
         this.fontStyle = source.getFontStyle();
         this.fontSize = source.getFontSize();
         this.textAlign = source.getTextAlign();
         this.textColor = source.getTextColor();
         this.textEffect = source.getTextEffect();
      }
   }

   // Copies the inherited values into this instance before it is modified.
   private void materialize() throws IOException {
      // After copying, clearing base makes every getter use the own fields; a style that is
      // already detached is left unchanged.
      if (this.isInherited()) {
         this.copyFrom(this.resolveInherited());
         this.base = null;
      }

   }

   private Style resolveInherited() throws IOException {
      // A looked-up style that is itself inherited resolves further through its own getters, so
      // chains are followed until a detached style is reached.
      return (Style)this.base.lookup(this.owner);
   }

   public void reset() {
      this.base = null;
      this.flags = 0;
      this.fillColor = ArgbColor.TRANSPARENT;
      this.lineColor = ArgbColor.TRANSPARENT;
      this.fontName = null;
      this.fontStyle = null;
      this.fontSize = null;
      this.textAlign = null;
      this.textColor = null;
      this.textEffect = null;
   }

   /**
    * The value is stored as the fill colour via ArgbColor.of, not as flags; setFlagsValue is the
    * method that writes flags.
    */
   public void setFlags(int value) throws IOException {
      this.setFillColor(ArgbColor.of(value));
   }

   void setFillColor(ArgbColor color) throws IOException {
      this.materialize();
      this.lineColor = color;
   }

   /**
    * The font and text setters write directly without materialize, and their getters never consult
    * base.
    */
   void setFontName(String value) {
      this.fontName = value;
   }

   /**
    * A null other (isSameRef with null) gives false and the same instance gives true; otherwise
    * flags, both colours and the six strings must match, with getters resolving through base. An
    * IOException from resolution is rethrown wrapped in a RuntimeException.
    */
   boolean sameAs(Style other) {
      try {
         boolean same;
         compare: {
            same = true;
            if (ObjectUtils.isSameRef((Object)null, other)) {
               same = false;
            } else {
               if (!ObjectUtils.isSameRef(this, other)) {
                  if (this.getFlags() != other.getFlags() || !ArgbColor.sameColor(this.getLineColor(), other.getLineColor()) || !ArgbColor.sameColor(this.getFillColor(), other.getFillColor()) || !StringUtils.equal(this.getFontName(), other.getFontName()) || !StringUtils.equal(this.getFontStyle(), other.getFontStyle()) || !StringUtils.equal(this.getFontSize(), other.getFontSize()) || !StringUtils.equal(this.getTextAlign(), other.getTextAlign()) || !StringUtils.equal(this.getTextColor(), other.getTextColor()) || !StringUtils.equal(this.getTextEffect(), other.getTextEffect())) {
                     same = false;
                     break compare;
                  }
               }

               same = true;
            }
         }

         return same;
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   public void setFlagsValue(int value) throws IOException {
      this.materialize();
      this.flags = value;
   }

   void setLineColor(ArgbColor color) throws IOException {
      this.materialize();
      this.fillColor = color;
   }

   void setFontStyle(String value) {
      this.fontStyle = value;
   }

   boolean isInherited() {
      return this.base != null;
   }

   ArgbColor getFillColor() throws IOException {
      return this.isInherited() ? this.resolveInherited().getFillColor() : this.lineColor;
   }

   void setFontSize(String value) {
      this.fontSize = value;
   }

   ArgbColor getLineColor() throws IOException {
      return this.isInherited() ? this.resolveInherited().getLineColor() : this.fillColor;
   }

   void setTextAlign(String value) {
      this.textAlign = value;
   }

   public int getFlags() throws IOException {
      return this.isInherited() ? this.resolveInherited().getFlags() : this.flags;
   }

   void setTextColor(String value) {
      this.textColor = value;
   }

   @Override
   public boolean equals(Object other) {
      boolean result = false;
      if (!ObjectUtils.isSameRef((Object)null, other)) {
         if (ObjectUtils.isSameRef(this, other)) {
            result = true;
         } else if (other.getClass() == Style.class) {
            result = this.sameAs((Style)other);
         }
      }

      return result;
   }

   String getFontName() {
      return this.fontName;
   }

   void setTextEffect(String value) {
      this.textEffect = value;
   }

   String getFontStyle() {
      return this.fontStyle;
   }

   String getFontSize() {
      return this.fontSize;
   }

   @Override
   public int hashCode() {
      // Each step mixes in one field and then multiplies by 397; with flags 1 the first step gives
      // 397. Flags and colors are read through base, as sameAs compares them.
      int flagsValue;
      ArgbColor line;
      ArgbColor fill;
      try {
         flagsValue = this.getFlags();
         line = this.getLineColor();
         fill = this.getFillColor();
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
      int hash = flagsValue * 397;
      hash = ((line != null ? line.hashCode() : 0) ^ hash) * 397;
      hash = ((fill != null ? fill.hashCode() : 0) ^ hash) * 397;
      hash = ((this.fontName != null ? this.fontName.hashCode() : 0) ^ hash) * 397;
      hash = ((this.fontStyle != null ? this.fontStyle.hashCode() : 0) ^ hash) * 397;
      hash = ((this.fontSize != null ? this.fontSize.hashCode() : 0) ^ hash) * 397;
      hash = ((this.textAlign != null ? this.textAlign.hashCode() : 0) ^ hash) * 397;
      hash = ((this.textColor != null ? this.textColor.hashCode() : 0) ^ hash) * 397;
      // The last field is mixed in without the final multiply.
      hash ^= this.textEffect != null ? this.textEffect.hashCode() : 0;
      return hash;
   }

   String getTextAlign() {
      return this.textAlign;
   }

   String getTextColor() {
      return this.textColor;
   }

   String getTextEffect() {
      return this.textEffect;
   }

   boolean isVisible() throws IOException {
      // Visible when the flags are neither 0 nor 65535, or when the fill colour is not
      // transparent: flags 0 with an opaque fill is visible, while flags 65535 with a transparent
      // fill is not.
      return this.getFlags() != 0 && this.getFlags() != 65535 || !this.getFillColor().isTransparent();
   }

   Style copyStyle() {
      // Only a detached style may be cloned; an inherited one throws IllegalStateException.
      if (this.isInherited()) {
         throw new IllegalStateException("Cannot clone an inherited attribute.");
      } else {
         return (Style)this.cloneStyle();
      }
   }

   protected Object cloneStyle() {
      try {
         // Object.clone makes a shallow field-by-field copy, so the colour objects and strings are
         // shared with the original.
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public boolean isTerminal() {
      // True exactly when the style still defers to base.
      return this.isInherited();
   }

   @Override
   public Chainable advance() {
      // Clones in the same way as copyStyle, with the same rule for inherited styles.
      if (this.isInherited()) {
         throw new IllegalStateException("Cannot clone an inherited attribute.");
      } else {
         return (Style)this.cloneStyle();
      }
   }
}
