/*
 * Holds one set of text and paragraph formatting flags plus document-wide layout settings, as a
 * CachedValue that freezes on its first hashCode call. Callers fill it through setters while it is
 * unfrozen. canonicalize, or any hash or equality check, then freezes it, and later calls to
 * setters that check the flag throw IllegalStateException. computeFields and equals cover the same
 * subset of fields, so equal styles always hash alike. Static helpers read a layout item's or
 * section's container paint as a TextStyle4 and return one attribute.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;

class TextStyle4 extends CachedValue {
   /**
    * All five character flags take part in both the hash and equals.
    */
   private boolean bold,
   italic,
   underline,
   strike,
   caps;
   /**
    * Holds the value setDocumentKind stores; getLineSpacing and isTableWrapEnabled both read it,
    * and it is hashed and compared.
    */
   private int lineSpacing;
   /**
    * visible starts true from the constructor; hasShadow and hasBackground are what nodeHasShadow
    * and nodeHasBackground return through a container's paint.
    */
   private boolean visible, hasShadow, hasBackground;
   private int fontSize;
   /**
    * fontName and language are stored but left out of computeFields and equals, as are justified,
    * pageBreak and hidden. Two styles differing only in these therefore hash and compare alike.
    */
   private String fontName;
   /**
    * May be null; both addHash and equalsNullSafe accept null.
    */
   private TextFormat alignment;
   private String language;
   private int weight;
   /**
    * enabled and autoHyphen start true from the constructor; the others start false.
    */
   private boolean rightToLeft, justified, indent, hanging, autoHyphen,
      spaceBefore, spaceAfter, pageBreak, hidden, enabled,
      locked, printable, embedded, outlined;
   private boolean keepTogether, keepNext, widowControl;
   // Document-wide layout settings that CellFactory.createSectionStyle copies into the section
   // style. They are not hashed and not compared in equals.
   private int defaultTab, hyphenationZone, hyphenationLimit, notePosition, noteNumbering,
      noteStart, viewKind, zoomKind;
   /**
    * These document flags are also outside the hash and equals; appliesTo and isBoundaryApplicable
    * read the two bordersSurround fields directly.
    */
   private boolean hyphenateCaps, autoSpacing, noColumnBalance,
      noSpaceRaiseLower, gutterAtTop, noExtraLineSpacing, wrapTrailingSpaces,
      noLeading, spaceForUnderline, suppressTopSpacing, subFontBySize, specialLayout,
      expandShiftReturn, noHtmlAutoSpacing, formProtection, readOnly, breakWrappedTables,
      bordersSurroundHeader, bordersSurroundFooter;


   /**
    * The owner may be null, as canonicalize passes; the three flags set here are the only
    * non-false boolean defaults.
    */
   TextStyle4(CachedValuePool owner) {
      super(owner);
      visible = true;
      enabled = true;
      autoHyphen = true;
   }


	/**
	 * Unlike EdgeSet.intern, this consults no pool. It freezes src by computing its hash and
	 * returns that same instance; a null becomes a fresh unowned style with constructor defaults,
	 * also frozen.
	 */
	static TextStyle4 canonicalize(TextStyle4 src) {
		if (src == null) {
			src = new TextStyle4(null);
		}
		// The hash value is discarded; the call is made only to set the frozen flag.
		src.hashCode();
		return src;
	}



	/**
	 * Reads the text style that paints the node's container. A null at any link of the chain
	 * throws NullPointerException; the helpers below share this rule.
	 */
	static boolean nodeHasShadow(LayoutItem n) {
		// The cast throws ClassCastException when the container's paint is some other type.
		return ((TextStyle4) n.getContainer().getPaint()).isHasShadow();
	}


	static boolean nodeHasBackground(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).isHasBackground();
	}


	static int nodeFontSize(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).getFontSize();
	}


	static boolean nodeVisible(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).isVisible();
	}


	static boolean nodeEnabled(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).isEnabled();
	}


	static boolean nodeJustified(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).isJustified();
	}


	static boolean nodeWidowControl(LayoutItem n) {
		return ((TextStyle4) n.getContainer().getPaint()).isWidowControl();
	}


	/**
	 * Whether the page border of the section takes in its header. The section's container is
	 * painted with the document's style, as for the helpers above.
	 */
	static boolean appliesTo(SectionLayout s) {
		return ((TextStyle4) s.getContainer().getPaint()).bordersSurroundHeader;
	}


	// Whether the page border of the section takes in its footer.
	static boolean isBoundaryApplicable(SectionLayout s) {
		return ((TextStyle4) s.getContainer().getPaint()).bordersSurroundFooter;
	}


	/**
	 * Whether the paragraph's space before collapses with the previous paragraph's space after, as
	 * HTML margins do: its space before is automatic (the -1 CellFactory writes) and the document
	 * uses HTML paragraph auto spacing (compat doNotUseHTMLParagraphAutoSpacing is off).
	 */
	static boolean hasFixedOffset(TableCell p) {
		// Short-circuits: when space before is zero or more, the root layout is never consulted.
		// With -1 and the flag off the result is true; with -1 and the flag on it is false.
		return p.getStyle().getSpaceBefore() < 0
				&& !p.getRoot().getMainLayout().hasPendingStyles().noHtmlAutoSpacing;
	}


   boolean isKeepTogether() {
      return keepTogether;
   }


   boolean isKeepNext() {
      return keepNext;
   }


   boolean isBold() {
      return bold;
   }


   boolean isItalic() {
      return italic;
   }


   boolean isUnderline() {
      return underline;
   }


   boolean isStrike() {
      return strike;
   }


   boolean isCaps() {
      return caps;
   }


   int getLineSpacing() {
      return lineSpacing;
   }


   /**
    * Wrapped (floating) tables may break across pages from compatibility mode 15 on (the mode
    * that setDocumentKind copies); the bound is inclusive. FloatLayout.getSpacing takes the wider
    * wrap gap from the same mode on.
    */
   boolean isTableWrapEnabled() {
      // With setDocumentKind(14) the result is false; with 15 or more it is true.
      return (lineSpacing >= 15);
   }


   /**
    * The order of the calls fixes every hash value, and the set of fields must match equals.
    * Adding a field to one without the other breaks lookups by equal styles.
    */
   @Override
   protected void computeFields() {
      addFieldHash(Boolean.valueOf(isHasShadow()));
      addFieldHash(Boolean.valueOf(isHasBackground()));
      addFieldHash(Boolean.valueOf(isVisible()));
      addFieldHash(Integer.valueOf(getFontSize()));
      addFieldHash(Boolean.valueOf(isIndent()));
      addFieldHash(Boolean.valueOf(isHanging()));
      addFieldHash(Integer.valueOf(getWeight()));
      addFieldHash(Boolean.valueOf(isEnabled()));
      addFieldHash(Boolean.valueOf(isSpaceBefore()));
      addFieldHash(Boolean.valueOf(isSpaceAfter()));
      addFieldHash(Boolean.valueOf(isAutoHyphen()));
      // alignment is the only field hashed with addHash, since it alone may be null.
      addHash(getAlignment());
      addFieldHash(Boolean.valueOf(isRightToLeft()));
      addFieldHash(Boolean.valueOf(isLocked()));
      addFieldHash(Boolean.valueOf(isPrintable()));
      addFieldHash(Boolean.valueOf(isOutlined()));
      addFieldHash(Boolean.valueOf(isEmbedded()));
      addFieldHash(Boolean.valueOf(isWidowControl()));
      addFieldHash(Boolean.valueOf(isKeepTogether()));
      addFieldHash(Boolean.valueOf(isKeepNext()));
      addFieldHash(Boolean.valueOf(isBold()));
      addFieldHash(Boolean.valueOf(isItalic()));
      addFieldHash(Boolean.valueOf(isUnderline()));
      addFieldHash(Boolean.valueOf(isStrike()));
      addFieldHash(Boolean.valueOf(isCaps()));
      addFieldHash(Integer.valueOf(getLineSpacing()));
   }




   /**
    * Like the setters below that call checkNotFrozen, this throws IllegalStateException once the
    * style has been frozen by a hash, an equality check or canonicalize.
    */
   void setFontSize(int fontSize) {

      checkNotFrozen();
      this.fontSize = fontSize;
   }


   void setAlignment(TextFormat alignment) {
      checkNotFrozen();
      this.alignment = alignment;
   }


   void setFontName(String fontName) {
      checkNotFrozen();
      this.fontName = fontName;
   }


   void setHasShadow(boolean hasShadow) {
      checkNotFrozen();
      this.hasShadow = hasShadow;
   }


   void setWeight(int weight) {
      checkNotFrozen();
      this.weight = weight;
   }


   void setLanguage(String language) {
      checkNotFrozen();
      this.language = language;
   }


   void setHasBackground(boolean hasBackground) {
      checkNotFrozen();
      this.hasBackground = hasBackground;
   }


   /**
    * Writes the field that getLineSpacing returns and isTableWrapEnabled tests.
    */
   void setDocumentKind(int value) {
      checkNotFrozen();
      lineSpacing = value;
   }


   void setVisible(boolean visible) {
      checkNotFrozen();
      this.visible = visible;
   }


   void setEnabled(boolean enabled) {
      checkNotFrozen();
      this.enabled = enabled;
   }


   void setRightToLeft(boolean rightToLeft) {
      checkNotFrozen();
      this.rightToLeft = rightToLeft;
   }


   void setJustified(boolean justified) {
      checkNotFrozen();
      this.justified = justified;
   }


   void setIndent(boolean indent) {
      checkNotFrozen();
      this.indent = indent;
   }


   void setHanging(boolean hanging) {
      checkNotFrozen();
      this.hanging = hanging;
   }


   /**
    * Writes autoHyphen, which starts true, so only a false argument changes the default.
    */
   void setAutoHyphenation(boolean autoHyphen) {
      checkNotFrozen();
      this.autoHyphen = autoHyphen;
   }


   void setSpaceBefore(boolean spaceBefore) {
      checkNotFrozen();
      this.spaceBefore = spaceBefore;
   }


   void setSpaceAfter(boolean spaceAfter) {
      checkNotFrozen();
      this.spaceAfter = spaceAfter;
   }


   void setPageBreak(boolean pageBreak) {
      checkNotFrozen();
      this.pageBreak = pageBreak;
   }


   void setHidden(boolean hidden) {
      checkNotFrozen();
      this.hidden = hidden;
   }


   void setLocked(boolean locked) {
      checkNotFrozen();
      this.locked = locked;
   }


   void setPrintable(boolean printable) {
      checkNotFrozen();
      this.printable = printable;
   }


   void setOutlined(boolean outlined) {
      checkNotFrozen();
      this.outlined = outlined;
   }


   void setEmbedded(boolean embedded) {
      checkNotFrozen();
      this.embedded = embedded;
   }


   void setWidowControl(boolean widowControl) {
      checkNotFrozen();
      this.widowControl = widowControl;
   }


   void setKeepTogether(boolean keepTogether) {
      checkNotFrozen();
      this.keepTogether = keepTogether;
   }


   void setKeepNext(boolean keepNext) {
      checkNotFrozen();
      this.keepNext = keepNext;
   }


   void setBold(boolean value) {

      checkNotFrozen();
      bold = value;
   }


   void setItalic(boolean value) {
      italic = value;
   }


   void setUnderline(boolean value) {
      checkNotFrozen();
      underline = value;
   }


   void setStrike(boolean value) {
      checkNotFrozen();
      strike = value;
   }


   void setCaps(boolean value) {
      checkNotFrozen();
      caps = value;
   }


   boolean isHasShadow() {
      return hasShadow;
   }


   boolean isHasBackground() {
      return hasBackground;
   }


   boolean isVisible() {
      return visible;
   }


   boolean isEnabled() {
      return enabled;
   }


   boolean isRightToLeft() {
      return rightToLeft;
   }


   boolean isJustified() {
      return justified;
   }


   int getFontSize() {
      return fontSize;
   }


   // In the document's section style: different headers and footers on even and odd pages.
   boolean isIndent() {
      return indent;
   }


   boolean isHanging() {
      return hanging;
   }


   /**
    * True for any print mode other than 0; for example, 2 gives true.
    */
   boolean hasWeight() {
      return getWeight() != 0;
   }


   /**
    * In the document's section style: the print mode, 0 normal, 1 mirror margins, 2 two pages on
    * one, 3 book fold, 4 reverse book fold.
    */
   int getWeight() {
      return weight;
   }


   boolean isAutoHyphen() {
      return autoHyphen;
   }


   TextFormat getAlignment() {
      return alignment;
   }


   boolean isSpaceBefore() {
      return spaceBefore;
   }


   boolean isSpaceAfter() {
      return spaceAfter;
   }


   boolean isPageBreak() {
      return pageBreak;
   }


   String getFontName() {
      return fontName;
   }


   String getLanguage() {
      return language;
   }


   boolean isHidden() {
      return hidden;
   }


   boolean isLocked() {
      return locked;
   }


   boolean isPrintable() {
      return printable;
   }


   boolean isOutlined() {
      return outlined;
   }


   boolean isEmbedded() {
      return embedded;
   }


   boolean isWidowControl() {
      return widowControl;
   }


   /**
    * The layout settings are not hashed, yet their setters still check the frozen flag, so they
    * must be set before the style is frozen.
    */
   void setDefaultTab(int value) {
      checkNotFrozen();
      defaultTab = value;
   }


   // The document's default tab stop interval, in thousandths of a point like the tab positions.
   int getDefaultTab() {
      return defaultTab;
   }


   void setHyphenationZone(int value) {
      checkNotFrozen();
      hyphenationZone = value;
   }


   void setHyphenationLimit(int value) {
      checkNotFrozen();
      hyphenationLimit = value;
   }


   void setNotePosition(int value) {
      checkNotFrozen();
      notePosition = value;
   }


   // The document's footnote position (settings footnotePr pos; 0 section end, 1 page bottom,
   // 2 beneath text, 3 document end, as LayoutOptionMapper.parseNotePosition codes them).
   int getNotePosition() {
      return notePosition;
   }


   void setNoteNumbering(int value) {
      checkNotFrozen();
      noteNumbering = value;
   }


   void setNoteStart(int value) {
      checkNotFrozen();
      noteStart = value;
   }


   void setViewKind(int value) {
      checkNotFrozen();
      viewKind = value;
   }


   void setZoomKind(int value) {
      checkNotFrozen();
      zoomKind = value;
   }


   void setHyphenateCaps(boolean value) {
      checkNotFrozen();
      hyphenateCaps = value;
   }


   void setAutoSpacing(boolean value) {
      checkNotFrozen();
      autoSpacing = value;
   }


   void setNoColumnBalance(boolean value) {
      checkNotFrozen();
      noColumnBalance = value;
   }


   void setNoSpaceRaiseLower(boolean value) {
      checkNotFrozen();
      noSpaceRaiseLower = value;
   }


   void setGutterAtTop(boolean value) {
      checkNotFrozen();
      gutterAtTop = value;
   }


   void setNoExtraLineSpacing(boolean value) {
      checkNotFrozen();
      noExtraLineSpacing = value;
   }


   void setWrapTrailingSpaces(boolean value) {
      checkNotFrozen();
      wrapTrailingSpaces = value;
   }


   void setNoLeading(boolean value) {
      checkNotFrozen();
      noLeading = value;
   }


   void setSpaceForUnderline(boolean value) {
      checkNotFrozen();
      spaceForUnderline = value;
   }


   void setSuppressTopSpacing(boolean value) {
      checkNotFrozen();
      suppressTopSpacing = value;
   }


   void setSubFontBySize(boolean value) {
      checkNotFrozen();
      subFontBySize = value;
   }


   void setSpecialLayout(boolean value) {
      checkNotFrozen();
      specialLayout = value;
   }

   // East Asian layout is on (CellFactory.needsSpecialLayout); TextRun3 gates the space between
   // East Asian and Latin text on it.
   boolean isSpecialLayout() {
      return specialLayout;
   }


   void setExpandShiftReturn(boolean value) {
      checkNotFrozen();
      expandShiftReturn = value;
   }


   void setNoHtmlAutoSpacing(boolean value) {
      checkNotFrozen();
      noHtmlAutoSpacing = value;
   }


   void setFormProtection(boolean value) {
      checkNotFrozen();
      formProtection = value;
   }


   void setReadOnly(boolean value) {
      checkNotFrozen();
      readOnly = value;
   }


   void setBreakWrappedTables(boolean value) {
      checkNotFrozen();
      breakWrappedTables = value;
   }


   /**
    * Wrapped (floating) tables may break across pages: compatibility option
    * doNotBreakWrappedTables (key 42) off, from compatibility mode 15 on.
    */
   boolean isBreakWrappedTables() {
      return breakWrappedTables;
   }


   boolean isHyphenateCaps() {
      return hyphenateCaps;
   }


   int getHyphenationZone() {
      return hyphenationZone;
   }


   int getHyphenationLimit() {
      return hyphenationLimit;
   }


   void setBordersSurroundHeader(boolean value) {
      checkNotFrozen();
      bordersSurroundHeader = value;
   }


   void setBordersSurroundFooter(boolean value) {
      checkNotFrozen();
      bordersSurroundFooter = value;
   }


   /**
    * Only mode 1 counts as mirrored.
    */
   boolean hasMirroredPages() {
      return weight == 1;
   }


   /**
    * Modes 3 and 4 count as folded; mode 2 is neither mirrored nor folded.
    */
   boolean hasFoldedPages() {
      return weight == 3 || weight == 4;
   }


   /**
    * With normal pages the gutter sits at the side unless the document puts it at the top.
    */
   boolean isPortraitDefault() {
      return !gutterAtTop;
   }


   /**
    * isSameType compares class and hash first, which freezes both objects, so comparing a style
    * that is still being filled locks it.
    */
   @Override
   public boolean equals(Object rhs) {
      boolean ans;
      if (rhs == this) {
         ans = true;
      } else if (!isSameType(rhs)) {
         ans = false;
      } else {
         TextStyle4 t = (TextStyle4) rhs;
         ans = (isHasShadow() == t.isHasShadow()) &&
            (isHasBackground() == t.isHasBackground()) &&
            (isVisible() == t.isVisible()) &&
            getFontSize() == t.getFontSize() &&
            (isIndent() == t.isIndent()) &&
            (isHanging() == t.isHanging()) &&
            getWeight() == t.getWeight() &&
            (isEnabled() == t.isEnabled()) &&
            (isSpaceBefore() == t.isSpaceBefore()) &&
            (isSpaceAfter() == t.isSpaceAfter()) &&
            (isAutoHyphen() == t.isAutoHyphen()) &&
            ObjectUtils.equalsNullSafe(getAlignment(), t.getAlignment()) &&
            (isRightToLeft() == t.isRightToLeft()) &&
            (isLocked() == t.isLocked()) &&
            (isPrintable() == t.isPrintable()) &&
            (isOutlined() == t.isOutlined()) &&
            (isEmbedded() == t.isEmbedded()) &&
            (isWidowControl() == t.isWidowControl()) &&
            (isKeepTogether() == t.isKeepTogether()) &&
            (isKeepNext() == t.isKeepNext()) &&
            (isItalic() == t.isItalic()) &&
            (isBold() == t.isBold()) &&
            (isUnderline() == t.isUnderline()) &&
            (isStrike() == t.isStrike()) &&
            (isCaps() == t.isCaps()) &&
            getLineSpacing() == t.getLineSpacing();
      }
      return ans;
   }


   @Override
   public int hashCode() {
      // The first call freezes the style; later calls return the stored value without recomputing.
      return super.hashCode();
   }

}
