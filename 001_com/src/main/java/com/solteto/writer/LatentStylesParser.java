/*
 * Reads latent style settings into the document's shared TextFormatState. Document-wide defaults
 * are written straight onto that state. Per-entry attributes collect in this parser's fields until
 * the entry's name text arrives and turns them into a FormatEntry. After each name the fields are
 * reset from the stored defaults, so an entry sets only what differs. LatentStylesWriter reads the
 * same state with the same keyword-to-getter pairing, so the two form a round trip.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringUtils;

class LatentStylesParser extends DestinationHandler {
   /**
    * Positions in this table are the case numbers in handleAttribute, so the order must not
    * change. Positions 0–5 set the document defaults and 6–10 set the current entry.
    */
   private static final AttributeIndex latentKeywords = new AttributeIndex(
      new String[]{"\\lsdstimax", "\\lsdlockeddef", "\\lsdsemihiddendef", "\\lsdunhideuseddef", "\\lsdqformatdef",
         "\\lsdprioritydef", "\\lsdsemihidden", "\\lsdunhideused", "\\lsdqformat", "\\lsdpriority", "\\lsdlocked"});
   private boolean locked;
   private boolean quickFormat;
   private boolean semiHidden;
   private int priority;
   private boolean unhideUsed;

   LatentStylesParser (RtfWriterContext context) {
      super(context);
   }

   private void loadDefaults () {
      this.locked = getLatentStyles().isBold();
      this.quickFormat = getLatentStyles().isItalic();
      this.semiHidden = getLatentStyles().isUnderline();
      this.priority = getLatentStyles().getSize();
      this.unhideUsed = getLatentStyles().isVisible();
   }

   /**
    * Defaults are read from and written to this object on every call rather than copied into the
    * parser.
    */
   private TextFormatState getLatentStyles () {
      return reader.getDocument().getSections().getVersionInfo();
   }

   @Override
   DestinationHandler findHandler (Keyword keyword) {
      LatentStylesParser parser = this;
      switch (keyword.getValue()) {
         case 113:
            break;
         default:
            parser = null;
      }

      return parser;
   }

   @Override
   void enterDestination (RtfToken path) {
      switch (currentType().getValue()) {
         case 113:
            // Seeds the entry fields on entering, so the first entry starts from whatever defaults
            // exist at that point.
            this.loadDefaults();
         default:
      }
   }

   @Override
   void handleText (RtfToken token) {
      // The text names the style, and parseStyleId maps the trimmed name to an id. An id of 4094
      // adds no entry.
      int styleId = WordValueMapper.parseStyleId(StringUtils.trim(token.getTextNoSemi()));
      if (styleId != 4094) {
         this.getLatentStyles().getEntries().addItem(new FormatEntry(styleId, this.locked, this.quickFormat, this.semiHidden,
            this.priority, this.unhideUsed));
      }

      // The reset happens whether or not an entry was added, so one entry's attributes do not
      // carry into the next.
      this.loadDefaults();
   }

   @Override
   void handleAttribute (RtfToken token) {
      // Cases 0–5 change the shared defaults at once, but they reach the entry fields only at the
      // next loadDefaults, that is, from the following entry on.
      switch (latentKeywords.indexOf(token.getString())) {
         case 0:
            this.getLatentStyles().setHeight(token.getIntValue());
            break;
         case 1:
            this.getLatentStyles().setBold(token.isOnFlag());
            break;
         case 2:
            this.getLatentStyles().setUnderline(token.isOnFlag());
            break;
         case 3:
            this.getLatentStyles().setVisible(token.isOnFlag());
            break;
         case 4:
            this.getLatentStyles().setItalic(token.isOnFlag());
            break;
         case 5:
            this.getLatentStyles().setSize(token.getIntValue());
            break;
         case 6:
            this.semiHidden = token.isOnFlag();
            break;
         case 7:
            this.unhideUsed = token.isOnFlag();
            break;
         case 8:
            this.quickFormat = token.isOnFlag();
            break;
         case 9:
            this.priority = token.getIntValue();
            break;
         case 10:
            this.locked = token.isOnFlag();
      }

   }
}
