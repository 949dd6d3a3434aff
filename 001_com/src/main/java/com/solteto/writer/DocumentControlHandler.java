/*
 * Translates document-level RTF control words into settings on the writer's document.
 * handleControl chains the apply* methods with ||, so a token is offered to each group in turn and
 * the first group that recognizes it ends the chain. A group that does not recognize the token
 * changes nothing and returns false. Most groups identify keywords by their position in the shared
 * knownKeywords list, so every switch's case numbers depend on that list's order. Numeric
 * parameters come from token.readNumber and on/off parameters from token.isOnFlag, while page size
 * and margin keywords go to the writer through addProperty instead of the settings object.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringIntHashMap;
import java.io.IOException;

/**
 * The constructor's defaults are in place before any token arrives, so a later keyword can
 * override them; for example, \noindnmbrts at index 96 turns off the numbering tab stop flag that
 * the constructor turns on.
 */
class DocumentControlHandler extends ControlHandler {
   // Maps page size and margin keywords to their document property ids.
   private static StringIntHashMap pageKeywordIds = new StringIntHashMap();
   // The switch cases below use a keyword's position in this list.
   private static final AttributeIndex knownKeywords = new AttributeIndex("\\deftab", "\\hyphauto", "\\hyphhotz", "\\hyphconsec", "\\hyphcaps", "\\fracwidth", "\\psover", "\\doctemp", "\\doctype", "\\showplaceholdtext", "\\showxmlerrors", "\\validatexml", "\\ignoremixedcontent", "\\saveinvalidxml", "\\usexform", "\\stylelockqfset", "\\stylelocktheme", "\\stylesortmethod", "\\relyonvml", "\\viewkind", "\\viewscale", "\\viewzk", "\\viewbksp", "\\viewnobound", "\\ftnstart", "\\aftnstart", "\\linkstyles", "\\facingp", "\\margmirror", "\\gutterprl", "\\widowctrl", "\\twoonone", "\\bookfold", "\\bookfoldrev", "\\bookfoldsheets", "\\gutter", "\\paperw", "\\paperh", "\\margl", "\\margr", "\\margt", "\\margb", "\\landscape", "\\nospaceforul", "\\nolnhtadjtbl", "\\alntblind", "\\lyttblrtgr", "\\nogrowautofit", "\\oldas", "\\dntblnsbdb", "\\otblrul", "\\noxlattoyen", "\\wpjst", "\\notabind", "\\noextrasprl", "\\nolead", "\\wrppunct", "\\nocolbal", "\\transmf", "\\nobrkwrptbl", "\\lytexcttp", "\\expshrtn", "\\snaptogridincell", "\\asianbrkrule", "\\htmautsp", "\\noultrlspc", "\\truncex", "\\useltbaln", "\\splytwnine", "\\ftnlytwnine", "\\lytcalctblwd", "\\oldlinewrap", "\\bdbfhdr", "\\prcolbl", "\\allowfieldendsel", "\\wpsp", "\\brkfrm", "\\subfontbysize", "\\sprsbsp", "\\sprstsp", "\\sprstsm", "\\sprslnsp", "\\sprsspbf", "\\swpbdr", "\\cvmme", "\\truncatefontheight", "\\msmcap", "\\ApplyBrkRules", "\\lytprtmet", "\\newtblstyruls", "\\bdrrlswsix", "\\lnbrkrule", "\\wraptrsp", "\\nouicompat", "\\nofeaturethrottle", "\\spltpgpar", "\\noindnmbrts", "\\formshade", "\\printdata", "\\revprot", "\\annotprot", "\\formprot", "\\readprot", "\\protlevel", "\\enforceprot", "\\stylelock", "\\autofmtoverride", "\\readonlyrecommended", "\\revisions", "\\nojkernpunct", "\\dghspace", "\\dgvspace", "\\dghorigin", "\\dgvorigin", "\\dghshow", "\\dgvshow", "\\dgmargin", "\\pgbrdrhead", "\\pgbrdrfoot", "\\pgbrdrsnap", "\\mbrkBin", "\\mbrkBinSub", "\\mdefJc", "\\mdispDef", "\\minterSp", "\\mintLim", "\\mintraSp", "\\mlMargin", "\\mmathFont", "\\mnaryLim", "\\mpostSp", "\\mpreSp", "\\mrMargin", "\\msmallFrac", "\\mwrapIndent", "\\mwrapRight");

   static {
      // All seven keywords here sit at indexes 35 to 41 of knownKeywords. applyLayoutProperty
      // throws if one of those cases finds no entry, so this map and that stretch of the list must
      // be changed together.
      pageKeywordIds.put("\\gutter", 2312);
      pageKeywordIds.put("\\paperw", 2260);
      pageKeywordIds.put("\\paperh", 2270);
      pageKeywordIds.put("\\margl", 2280);
      pageKeywordIds.put("\\margr", 2290);
      pageKeywordIds.put("\\margt", 2300);
      pageKeywordIds.put("\\margb", 2310);
   }

   // The value tables return Integer.MIN_VALUE for keywords they don't contain.
   private static boolean applyNumberingFormat(AttributeSet2 attributes, RtfToken token) {
      // The six tables are tried in a fixed order, and the first hit stores its code under that
      // table's own property id. For example, \ftnnruc is in none of the first four tables, so
      // parseNoteNumberFormat returns 1 and the code calls attributes.setValue(2530, 1).
      boolean handled = true;
      int value;
      if ((value = KeywordValueTables.parseEndnotePosition(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2500, value);
      } else if ((value = KeywordValueTables.parseAutoEndnotePosition(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2600, value);
      } else if ((value = KeywordValueTables.parseFootnoteRestart(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2510, value);
      } else if ((value = KeywordValueTables.parseAutoFootnoteRestart(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2610, value);
      } else if ((value = KeywordValueTables.parseNoteNumberFormat(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2530, value);
      } else if ((value = KeywordValueTables.parseAutoNoteNumberFormat(token.getString())) != Integer.MIN_VALUE) {
         attributes.setValue(2630, value);
      } else {
         // This branch is reached only when no table matched. Indexes 24 and 25 are \ftnstart and
         // \aftnstart, and each stores its numeric parameter.
         switch (knownKeywords.getIndex(token.getString())) {
            case 24:
               attributes.setValue(2520, token.readNumber());
               break;
            case 25:
               attributes.setValue(2620, token.readNumber());
               break;
            default:
               // Returning false lets handleControl offer the token to the next group.
               handled = false;
         }
      }

      return handled;
   }

   /**
    * Handles \jexpand and \jcompress through the justify table, then the keywords at indexes 0 to
    * 18. For example, \jcompress maps to 1 and ends up in characterSpacingControl.
    */
   private static boolean applyDocumentProperty(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      int justify;
      if ((justify = KeywordValueTables.parseJustify(token.getString())) != Integer.MIN_VALUE) {
         settings.characterSpacingControl = justify;
      } else {
         switch (knownKeywords.getIndex(token.getString())) {
            case 0:
               settings.defaultTabStop = token.readNumber();
               break;
            case 1:
               settings.autoHyphenation = token.isOnFlag();
               break;
            case 2:
               settings.hyphenationZone = token.readNumber();
               break;
            case 3:
               settings.consecutiveHyphenLimit = token.readNumber();
               break;
            case 4:
               // The flag is stored inverted: when isOnFlag is false, doNotHyphenateCaps becomes
               // true.
               settings.doNotHyphenateCaps = !token.isOnFlag();
               break;
            case 5:
               // \fracwidth and \psover set their field to true no matter what parameter the token
               // carries.
               settings.printFractionalCharacterWidth = true;
               break;
            case 6:
               settings.printPostScriptOverText = true;
               break;
            // \doctemp is claimed as handled but stores nothing, so no later group in the chain
            // sees it.
            case 7:
               break;
            case 8:
               settings.documentType = token.readNumber();
               break;
            case 9:
               settings.alwaysShowPlaceholderText = token.isOnFlag();
               break;
            case 10:
               // The flag is stored inverted, as for \hyphcaps: when isOnFlag is false,
               // doNotDemarcateInvalidXml becomes true.
               settings.doNotDemarcateInvalidXml = !token.isOnFlag();
               break;
            case 11:
               settings.validateAgainstSchema = token.isOnFlag();
               break;
            case 12:
               settings.ignoreMixedContent = token.isOnFlag();
               break;
            case 13:
               settings.saveInvalidXml = token.isOnFlag();
               break;
            case 14:
               settings.useXSLTWhenSaving = token.isOnFlag();
               break;
            case 15:
               // \stylelockqfset and \stylelocktheme read no parameter and only ever set true.
               settings.styleLockQFSet = true;
               break;
            case 16:
               settings.styleLockTheme = true;
               break;
            case 17:
               // The raw number passes through WordValueMapper.remapTableIndex before it is
               // stored, so the stored value can differ from the one in the source.
               settings.stylePaneSortMethod = WordValueMapper.remapTableIndex(token.readNumber());
               break;
            case 18:
               settings.relyOnVml = token.isOnFlag();
               break;
            default:
               handled = false;
         }
      }

      return handled;
   }

   /**
    * Handles the view keywords at indexes 19 to 23; every value goes to settings.renderOptions.
    */
   private static boolean applyCompatProperty(DocumentSettings3 settings, RtfToken token) {
      switch (knownKeywords.getIndex(token.getString())) {
         case 19:
            settings.renderOptions.setFontSizeIndex(token.readNumber());
            break;
         case 20:
            settings.renderOptions.setZoomPercent(token.readNumber());
            break;
         case 21:
            settings.renderOptions.setIndent(token.readNumber());
            break;
         case 22:
            settings.renderOptions.setScriptsEnabled(token.isOnFlag());
            break;
         case 23:
            settings.renderOptions.setImagesEnabled(token.isOnFlag());
            break;
         default:
            // Unknown keywords fall through to false without touching renderOptions.
            return false;
      }

      return true;
   }

   DocumentControlHandler(RtfWriterContext context) {
      super(context);
      // compatDefaults is set on getSettings(), which is a different accessor from the
      // getDocumentSettings() that every other write in this class uses.
      this.getWriter().getDocument().getSettings().compatDefaults = true;
      // This starts as true so that \noindnmbrts (case 96 in applyDisplayFlag) has a default to
      // clear.
      this.getWriter().getDocument().getDocumentSettings().compatSettings.setDoNotUseIndentAsNumberingTabStop(true);
   }

   @Override
   protected boolean handleKeyword(RtfToken token) {
      // Every plain keyword token is declined here, so within this class settings change only
      // through handleControl.
      return false;
   }

   /**
    * Only \linkstyles (index 26) is recognized, and it sets linkStyles without reading a
    * parameter.
    */
   private static boolean applyQuirkFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 26:
            settings.linkStyles = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   /**
    * This is an instance method because the page size, margin and landscape keywords write through
    * the writer's addProperty instead of a settings field.
    */
   private boolean applyLayoutProperty(RtfToken token) throws IOException {
      boolean handled = true;
      DocumentSettings3 settings = this.getWriter().getDocument().getDocumentSettings();
      int propertyId;
      switch (knownKeywords.getIndex(token.getString())) {
         case 27:
            settings.evenAndOddHeaders = true;
            break;
         case 28:
            // \margmirror, \twoonone, \bookfold and \bookfoldrev write 1, 2, 3 and 4 into the same
            // printMode field, so whichever of them comes last in the input wins.
            settings.printMode = 1;
            break;
         case 29:
            settings.gutterAtTop = true;
            break;
         case 30:
            settings.widowControl = true;
            break;
         case 31:
            settings.printMode = 2;
            break;
         case 32:
            settings.printMode = 3;
            break;
         case 33:
            settings.printMode = 4;
            break;
         case 34:
            settings.bookFoldPrintingSheets = token.readNumber();
            break;
         case 35:
         case 36:
         case 37:
         case 38:
         case 39:
         case 40:
         case 41:
            // The property id is looked up by keyword text instead of by index. For example,
            // \paperw gives 2260, so the call made is addProperty(2260, n), where n is the parsed
            // number.
            propertyId = pageKeywordIds.get(token.getString());
            if (StringIntHashMap.isNoEntryValue(propertyId)) {
               // This throws only if knownKeywords lists a keyword in the 35 to 41 range that the
               // static block never put into pageKeywordIds.
               throw new IllegalStateException();
            }

            this.getWriter().addProperty(propertyId, token.readNumber());
            break;
         case 42:
            // \landscape reads no parameter and always adds the fixed value 2 under id 2210.
            this.getWriter().addProperty(2210, 2);
            break;
         default:
            handled = false;
      }

      return handled;
   }

   /**
    * Covers indexes 43 to 96 and writes to settings.compatSettings. Each keyword writes a fixed value
    * and reads no parameter. The one exception is \nofeaturethrottle, which stores true only when
    * the token's flag is off.
    */
   private static boolean applyDisplayFlag(DocumentSettings3 settings, RtfToken token) {
      // enabled starts out false, so case 94 stores false unless the token's flag is off.
      boolean enabled = false;
      boolean handled = true;
      CompatSettings compat = settings.compatSettings;
      switch (knownKeywords.getIndex(token.getString())) {
         case 43:
            compat.setSpaceForUL(false);
            break;
         case 44:
            compat.setAdjustLineHeightInTable(false);
            break;
         case 45:
            compat.setAlignTablesRowByRow(false);
            break;
         case 46:
            compat.setLayoutTableRowsApart(false);
            break;
         case 47:
            compat.setGrowAutofit(false);
            break;
         case 48:
            compat.setAutoSpaceLikeWord95(true);
            break;
         case 49:
            compat.setBalanceSingleByteDoubleByteWidth(false);
            break;
         case 50:
            compat.setUseSingleBorderforContiguousCells(true);
            break;
         case 51:
            compat.setDoNotLeaveBackslashAlone(false);
            break;
         case 52:
            compat.setWpJustification(true);
            break;
         case 53:
            compat.setNoTabHangInd(true);
            break;
         case 54:
            compat.setNoSpaceRaiseLower(true);
            break;
         case 55:
            compat.setNoLeading(true);
            break;
         case 56:
            compat.setDoNotWrapTextWithPunct(false);
            break;
         case 57:
            compat.setNoColumnBalance(true);
            break;
         case 58:
            compat.setTransparentMetafiles(true);
            break;
         case 59:
            compat.setDoNotBreakWrappedTables(false);
            break;
         case 60:
            compat.setNoExtraLineSpacing(true);
            break;
         case 61:
            compat.setDoNotExpandShiftReturn(false);
            break;
         case 62:
            compat.setDoNotSnapToGridInCell(false);
            break;
         case 63:
            compat.setDoNotUseEastAsianBreakRules(false);
            break;
         case 64:
            compat.setDoNotUseHTMLParagraphAutoSpacing(false);
            break;
         case 65:
            compat.setUlTrailSpace(false);
            break;
         case 66:
            compat.setSpacingInWholePoints(true);
            break;
         case 67:
            compat.setForgetLastTabAlignment(false);
            break;
         case 68:
            compat.setShapeLayoutLikeWW8(false);
            break;
         case 69:
            compat.setFootnoteLayoutLikeWW8(false);
            break;
         case 70:
            compat.setLayoutRawTableWidth(false);
            break;
         case 71:
            compat.setLineWrapLikeWord6(true);
            break;
         case 72:
            compat.setPrintBodyTextBeforeHeader(true);
            break;
         case 73:
            compat.setPrintColBlack(true);
            break;
         case 74:
            compat.setSelectFldWithFirstOrLastChar(false);
            break;
         case 75:
            compat.setWpSpaceWidth(true);
            break;
         case 76:
            compat.setShowBreaksInFrames(true);
            break;
         case 77:
            compat.setSubFontBySize(true);
            break;
         case 78:
            compat.setSuppressBottomSpacing(true);
            break;
         case 79:
            compat.setSuppressTopSpacing(true);
            break;
         case 80:
            compat.setSuppressSpacingAtTopOfPage(true);
            break;
         case 81:
            compat.setSuppressTopSpacingWP(true);
            break;
         case 82:
            compat.setSuppressSpBfAfterPgBrk(true);
            break;
         case 83:
            compat.setSwapBordersFacingPages(true);
            break;
         case 84:
            compat.setConvMailMergeEsc(true);
            break;
         case 85:
            compat.setTruncateFontHeightsLikeWP6(true);
            break;
         case 86:
            compat.setMwSmallCaps(true);
            break;
         case 87:
            compat.setApplyBreakingRules(true);
            break;
         case 88:
            compat.setUsePrinterMetrics(true);
            break;
         case 89:
            compat.setUseWord2002TableStyleRules(false);
            break;
         case 90:
            compat.setDoNotSuppressParagraphBorders(true);
            break;
         case 91:
            compat.setUseWord97LineBreakingRules(false);
            break;
         case 92:
            compat.setWrapTrailSpaces(true);
            break;
         case 93:
            // \nouicompat and \nofeaturethrottle write through the same setter, so the later of
            // the two in the input decides the stored value.
            compat.setUiCompat97To2003(false);
            break;
         case 94:
            if (!token.isOnFlag()) {
               enabled = true;
            }

            compat.setUiCompat97To2003(enabled);
            break;
         case 95:
            compat.setSplitPgBreakAndParaMark(false);
            break;
         case 96:
            // This clears the true value that the constructor set.
            compat.setDoNotUseIndentAsNumberingTabStop(false);
            break;
         default:
            handled = false;
      }

      return handled;
   }

   /**
    * \formshade clears doNotShadeFormData and \printdata sets printFormsData; neither reads a
    * parameter.
    */
   private static boolean applyMiscFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 97:
            settings.doNotShadeFormData = false;
            break;
         case 98:
            settings.printFormsData = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applyBorderFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      // The local variable named protection refers to settings.borderSettings. Cases 99 to 102
      // (\revprot, \annotprot, \formprot, \readprot) store modes 0 to 3, and a later one replaces
      // an earlier one.
      BorderSettings protection = settings.borderSettings;
      switch (knownKeywords.getIndex(token.getString())) {
         case 99:
            protection.setMode(0);
            break;
         case 100:
            protection.setMode(1);
            break;
         case 101:
            protection.setMode(2);
            break;
         case 102:
            protection.setMode(3);
            break;
         // \protlevel is claimed as handled but stores nothing.
         case 103:
            break;
         case 104:
            protection.setEnabled(token.isOnFlag());
            break;
         case 105:
            protection.setStyleLock(true);
            break;
         case 106:
            // This goes through settings.borderSettings directly, which is the same object that
            // the local protection variable holds.
            settings.borderSettings.setAutoFormatOverride(true);
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applyShadingFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 107:
            // \readonlyrecommended writes to settings.protection, which is a different object from
            // the borderSettings changed in applyBorderFlag.
            settings.protection.setReadOnly(true);
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applyBooleanFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 108:
            // \revisions sets trackRevisions to true without reading a parameter.
            settings.trackRevisions = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applyAdFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 109:
            // \nojkernpunct sets noPunctuationKerning to true without reading a parameter.
            settings.noPunctuationKerning = true;
            handled = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applySpacingProperty(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 110:
            // Cases 110 to 115 copy the parsed number into the matching drawing-grid field
            // unchanged; only \dgmargin at 116 reads no parameter.
            settings.drawingGridHorizontalSpacing = token.readNumber();
            break;
         case 111:
            settings.drawingGridVerticalSpacing = token.readNumber();
            break;
         case 112:
            settings.drawingGridHorizontalOrigin = token.readNumber();
            break;
         case 113:
            settings.drawingGridVerticalOrigin = token.readNumber();
            break;
         case 114:
            settings.displayHorizontalDrawingGridEvery = token.readNumber();
            break;
         case 115:
            settings.displayVerticalDrawingGridEvery = token.readNumber();
            break;
         case 116:
            settings.useMarginsForDrawingGridOrigin = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   private static boolean applyCompatFlag(DocumentSettings3 settings, RtfToken token) {
      boolean handled = true;
      switch (knownKeywords.getIndex(token.getString())) {
         case 117:
            // \pgbrdrhead and \pgbrdrfoot clear the "do not surround" flags rather than set them,
            // while \pgbrdrsnap sets alignBordersAndEdges.
            settings.bordersDoNotSurroundHeader = false;
            break;
         case 118:
            settings.bordersDoNotSurroundFooter = false;
            break;
         case 119:
            settings.alignBordersAndEdges = true;
            break;
         default:
            handled = false;
      }

      return handled;
   }

   @Override
   protected boolean handleControl(RtfToken token) throws IOException {
      // The settings object is fetched once and shared by every group. Short-circuit evaluation
      // stops at the first group that returns true, and if every group returns false the token is
      // reported as unhandled.
      DocumentSettings3 settings = this.getWriter().getDocument().getDocumentSettings();
      return applyDocumentProperty(settings, token)
              || applyCompatProperty(settings, token)
              || applyNumberingFormat(settings.sectionDefaults, token)
              || applyQuirkFlag(settings, token)
              || this.applyLayoutProperty(token)
              || applyDisplayFlag(settings, token)
              || applyMiscFlag(settings, token)
              || applyBorderFlag(settings, token)
              || applyShadingFlag(settings, token)
              || applyBooleanFlag(settings, token)
              || applyAdFlag(settings, token)
              || applySpacingProperty(settings, token)
              || applyCompatFlag(settings, token)
              || this.applyLayoutProperty(token)
              || this.applyTableProperty(settings, token);
   }

   /**
    * Handles the math keywords at indexes 120 to 135 and writes them to settings.layoutAttributes.
    * The number after \mmathFont is resolved through getPictureData before setLabel stores it.
    */
   private boolean applyTableProperty(DocumentSettings3 settings, RtfToken token) {
      // The math keywords \mbrkBin through \mwrapRight occupy indexes 120 to 135, and each one is
      // stored through one LayoutAttributes setter.
      LayoutAttributes math = settings.layoutAttributes;
      switch (knownKeywords.getIndex(token.getString())) {
         case 120:
            math.setAlignment(token.readNumber());
            break;
         case 121:
            math.setSpacing(token.readNumber());
            break;
         case 122:
            math.setScale(token.readNumber());
            break;
         case 123:
            math.setVisible(token.isOnFlag());
            break;
         case 124:
            math.setMarginLeft(token.readNumber());
            break;
         case 125:
            math.setVariant(token.readNumber());
            break;
         case 126:
            math.setMarginRight(token.readNumber());
            break;
         case 127:
            math.setMarginTop(token.readNumber());
            break;
         case 128:
            // The parsed number is passed to getPictureData, and setLabel stores that method's
            // result, not the raw number.
            math.setLabel(this.getWriter().getPictureData(token.readNumber()));
            break;
         case 129:
            math.setDisplayStyle(token.readNumber());
            break;
         case 130:
            math.setIndent(token.readNumber());
            break;
         case 131:
            math.setOffset(token.readNumber());
            break;
         case 132:
            math.setMarginBottom(token.readNumber());
            break;
         case 133:
            math.setFixed(token.isOnFlag());
            break;
         case 134:
            math.setLineWidth(token.readNumber());
            break;
         case 135:
            math.setForced(token.isOnFlag());
            break;
         default:
            // Returning false here is what makes handleControl report the token as unhandled once
            // every earlier group has declined it.
            return false;
      }

      return true;
   }
}
