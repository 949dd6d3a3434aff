/*
 * Reads the settings part of a WordprocessingML package into the DocumentSettings3 of the
 * context's document. readSettings opens the part through the BaseDocumentWriter and presets three
 * defaults. It then walks the children of the settings element and dispatches on where each local
 * name sits in the shared attributeNames table, either assigning a field directly or handing the
 * reader to a helper. Helpers come in two shapes: some loop over the current element's attributes
 * with advance(), others loop over child elements with findElement given the enclosing element's
 * name and pass unhandled children to skipToEnd. The context's ModeFlags is passed to the helpers
 * that mark it visible for spinCount, hashValue, saltValue and compatSetting, and finishPart
 * closes the part after the loop.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.Strings;

/**
 * All members are static; readSettings and readNotePr are the two package-visible methods, and
 * readSettings drives every private helper.
 */
class DocxSettingsReader {

  /**
   * Lookup table shared by every switch in this class. A case label is the zero-based position of
   * a name here, so val is 94 and name is 201 in every context, and one entry serves both element
   * and attribute names. Inserting, removing or reordering an entry shifts every later position
   * and silently rebinds the case numbers below, so new names are safest appended after eastAsia
   * (213). Example: formatting sits at 122, and both readTypography and readMathFlags match it
   * there.
   */
  private static final AttributeIndex attributeNames = new AttributeIndex(
      "doNotIncludeSubdocsInStats",
      "writeProtection",
      "alwaysMergeEmptyNamespace",
      "alwaysShowPlaceholderText",
      "autoFormatOverride",
      "bookFoldPrinting",
      "bookFoldRevPrinting",
      "bookFoldPrintingSheets",
      "embedSystemFonts",
      "printFractionalCharacterWidth",
      "printPostScriptOverText",
      "removePersonalInformation",
      "showEnvelope",
      "doNotValidateAgainstSchema",
      "saveInvalidXml",
      "saveXmlDataOnly",
      "showXMLTags",
      "ignoreMixedContent",
      "useXSLTWhenSaving",
      "saveThroughXslt",
      "view",
      "zoom",
      "doNotDisplayPageBoundaries",
      "displayBackgroundShape",
      "printFormsData",
      "embedTrueTypeFonts",
      "saveSubsetFonts",
      "saveFormsData",
      "mirrorMargins",
      "alignBordersAndEdges",
      "bordersDoNotSurroundHeader",
      "bordersDoNotSurroundFooter",
      "doNotDemarcateInvalidXml",
      "doNotEmbedSmartTags",
      "gutterAtTop",
      "proofState",
      "formsDesign",
      "attachedTemplate",
      "linkStyles",
      "documentType",
      "mailMerge",
      "mathPr",
      "styleLockQFSet",
      "styleLockTheme",
      "stylePaneFormatFilter",
      "stylePaneSortMethod",
      "trackRevisions",
      "doNotTrackMoves",
      "documentProtection",
      "defaultTabStop",
      "autoHyphenation",
      "consecutiveHyphenLimit",
      "hyphenationZone",
      "doNotHyphenateCaps",
      "evenAndOddHeaders",
      "drawingGridHorizontalSpacing",
      "drawingGridVerticalSpacing",
      "displayHorizontalDrawingGridEvery",
      "displayVerticalDrawingGridEvery",
      "doNotUseMarginsForDrawingGridOrigin",
      "drawingGridHorizontalOrigin",
      "drawingGridVerticalOrigin",
      "doNotShadeFormData",
      "noPunctuationKerning",
      "characterSpacingControl",
      "printTwoOnOne",
      "strictFirstAndLastChars",
      "noLineBreaksAfter",
      "noLineBreaksBefore",
      "footnotePr",
      "endnotePr",
      "compat",
      "docVars",
      "uiCompat97To2003",
      "revisionView",
      "themeFontLang",
      "clrSchemeMapping",
      "attachedSchema",
      "schemaLibrary",
      "allStyles",
      "alternateStyleNames",
      "clearFormatting",
      "customStyles",
      "directFormattingOnNumbering",
      "directFormattingOnParagraphs",
      "directFormattingOnRuns",
      "directFormattingOnTables",
      "headingStyles",
      "latentStyles",
      "numberingStyles",
      "stylesInUse",
      "tableStyles",
      "top3HeadingStyles",
      "visibleStyles",
      "val",
      "lang",
      "schema",
      "uri",
      "manifestLocation",
      "schemaLanguage",
      "schemaLocation",
      "brkBin",
      "brkBinSub",
      "defJc",
      "dispDef",
      "interSp",
      "intLim",
      "intraSp",
      "lMargin",
      "mathFont",
      "naryLim",
      "postSp",
      "preSp",
      "rMargin",
      "smallFrac",
      "wrapIndent",
      "wrapRight",
      "percent",
      "spelling",
      "grammar",
      "recommended",
      "edit",
      "formatting",
      "enforcement",
      "cryptProviderType",
      "cryptAlgorithmClass",
      "cryptAlgorithmType",
      "cryptAlgorithmSid",
      "algorithmName",
      "cryptSpinCount",
      "spinCount",
      "hash",
      "hashValue",
      "salt",
      "saltValue",
      // compat
      "adjustLineHeightInTable",
      "alignTablesRowByRow",
      "allowSpaceOfSameStyleInTable",
      "applyBreakingRules",
      "autofitToFirstFixedWidthCell",
      "autoSpaceLikeWord95",
      "balanceSingleByteDoubleByteWidth",
      "cachedColBalance",
      "convMailMergeEsc",
      "displayHangulFixedWidth",
      "doNotAutofitConstrainedTables",
      "doNotBreakConstrainedForcedTable",
      "doNotBreakWrappedTables",
      "doNotExpandShiftReturn",
      "doNotLeaveBackslashAlone",
      "doNotSnapToGridInCell",
      "doNotSuppressIndentation",
      "doNotSuppressParagraphBorders",
      "doNotUseEastAsianBreakRules",
      "doNotUseHTMLParagraphAutoSpacing",
      "doNotUseIndentAsNumberingTabStop",
      "doNotVertAlignCellWithSp",
      "doNotVertAlignInTxbx",
      "doNotWrapTextWithPunct",
      "footnoteLayoutLikeWW8",
      "forgetLastTabAlignment",
      "growAutofit",
      "layoutRawTableWidth",
      "layoutTableRowsApart",
      "lineWrapLikeWord6",
      "mwSmallCaps",
      "noColumnBalance",
      "noExtraLineSpacing",
      "noLeading",
      "noSpaceRaiseLower",
      "noTabHangInd",
      "printBodyTextBeforeHeader",
      "printColBlack",
      "selectFldWithFirstOrLastChar",
      "shapeLayoutLikeWW8",
      "showBreaksInFrames",
      "spaceForUL",
      "spacingInWholePoints",
      "splitPgBreakAndParaMark",
      "subFontBySize",
      "suppressBottomSpacing",
      "suppressSpacingAtTopOfPage",
      "suppressSpBfAfterPgBrk",
      "suppressTopSpacing",
      "suppressTopSpacingWP",
      "swapBordersFacingPages",
      "truncateFontHeightsLikeWP6",
      "ulTrailSpace",
      "underlineTabInNumList",
      "useAltKinsokuLineBreakRules",
      "useAnsiKerningPairs",
      "useFELayout",
      "useNormalStyleForList",
      "usePrinterMetrics",
      "useSingleBorderforContiguousCells",
      "useWord2002TableStyleRules",
      "useWord97LineBreakRules",
      "wpJustification",
      "wpSpaceWidth",
      "wrapTrailSpaces",
      "compatSetting",
      "name",
      "comments",
      "inkAnnotations",
      "insDel",
      "markup",
      "pos",
      "numFmt",
      "numStart",
      "numRestart",
      "footnote",
      "endnote",
      "bidi",
      "eastAsia");

  /**
   * Reads the val and lang attributes of the current element (noLineBreaksAfter or
   * noLineBreaksBefore in readSettings) and returns the val text.
   */
  private static String readTextSetting(
      final WordmlElementReader reader,
      final DocumentSettings3 documentDefaults) {
    // Starts empty, so an element with no val attribute yields "" rather than null; a repeated val
    // keeps the last one read.
    String text = "";
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 94:
          text = reader.getAttributeValue();
          break;
        case 95:
          // The lang attribute writes the shared language as a side effect. noLineBreaksAfter
          // and noLineBreaksBefore both use this reader, so the one read last decides the locale.
          documentDefaults.language =
              ValueMaps.parseLocaleId(reader.getAttributeValue(), true);
          break;
        default:
          // Any attribute other than val or lang is passed to reportMessage with its value and
          // changes neither text nor the language.
          reader.reportMessage(0x01000000, 10, reader.getAttributeValue());
          break;
      }
    }
    return text;
  }

  /**
   * Reads document variables.
   */
  private static void readDocVars(
      final WordmlElementReader reader,
      final AttributeMap docVars) {
    // Walks the children of docVars. A docVar adds one entry, a nested docVars is read recursively
    // into the same map, and any other child goes to skipToEnd.
    while (reader.findElement("docVars")) {
      if ("docVar".equals(reader.getLocalName())) {
        // Reset for each docVar, so a docVar missing val stores null rather than the previous
        // variable's value.
        String value = null;
        String text = null;
        while (reader.advance()) {
          switch (attributeNames.indexOf(reader.getLocalName())) {
            case 94:
              value = reader.getAttributeValue();
              break;
            case 201:
              text = reader.getAttributeValue();
              break;
          }
        }
        // The name attribute (position 201) is the key. A docVar with no name is dropped, and one
        // with a name but no val is stored with a null value. Example: name="A" val="1" calls
        // setValue("A", "1").
        if (text != null) {
          docVars.setValue(text, value);
        }
      } else if ("docVars".equals(reader.getLocalName())) {
        readDocVars(reader, docVars);
      } else {
        reader.skipToEnd();
      }
    }
  }

  /**
   * Fills the three locale fields of ThemeFontLanguages from the themeFontLang attributes: val
   * sets sizeRegular, eastAsia sets sizeEastAsian and bidi sets sizeComplex. Each goes through
   * parseLocaleId with the same true flag that readTextSetting uses for lang. Attributes not
   * listed match no case and are not reported.
   */
  private static void readTemplateRefs(
      final WordmlElementReader reader,
      final ThemeFontLanguages templateRefs) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 94:
          templateRefs.sizeRegular =
              ValueMaps.parseLocaleId(reader.getAttributeValue(), true);
          break;
        case 212:
          templateRefs.sizeEastAsian =
              ValueMaps.parseLocaleId(reader.getAttributeValue(), true);
          break;
        case 213:
          templateRefs.sizeComplex =
              ValueMaps.parseLocaleId(reader.getAttributeValue(), true);
          break;
      }
    }
  }

  /**
   * Maps the boolean attributes of stylePaneFormatFilter, positions 79 to 93, onto individual bits
   * of the NodeFlags built in readSettings case 44, each through one setBit call with getBoolAttr.
   * Any other attribute reaches the default branch and is reported with its value.
   */
  private static void readThemeFonts(
      final WordmlElementReader reader,
      final NodeFlags themeFonts) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 79:
          themeFonts.setBit1(reader.getBoolAttr());
          break;
        case 80:
          themeFonts.setBit32768(reader.getBoolAttr());
          break;
        case 81:
          themeFonts.setBit4096(reader.getBoolAttr());
          break;
        case 82:
          themeFonts.setBit2(reader.getBoolAttr());
          break;
        case 83:
          themeFonts.setBit1024(reader.getBoolAttr());
          break;
        case 84:
          themeFonts.setBit512(reader.getBoolAttr());
          break;
        case 85:
          themeFonts.setBit512(reader.getBoolAttr());
          break;
        case 86:
          themeFonts.setBit2048(reader.getBoolAttr());
          break;
        case 87:
          themeFonts.setBit32(reader.getBoolAttr());
          break;
        case 88:
          themeFonts.setBit4(reader.getBoolAttr());
          break;
        case 89:
          themeFonts.setBit64(reader.getBoolAttr());
          break;
        case 90:
          themeFonts.setBit8(reader.getBoolAttr());
          break;
        case 91:
          themeFonts.setBit128(reader.getBoolAttr());
          break;
        case 92:
          themeFonts.setBit8192(reader.getBoolAttr());
          break;
        case 93:
          themeFonts.setBit16384(reader.getBoolAttr());
          break;
        default:
          reader.reportMessage(0x01000000, 10, reader.getAttributeValue());
          break;
      }
    }
  }

  /**
   * Handles a single attribute of a protection element and has no loop of its own; readTypography
   * and readWritingSettings call it from their advance() loops. Paired names write the same field:
   * cryptAlgorithmSid and algorithmName set hashLength, cryptSpinCount and spinCount set
   * iterations, hash and hashValue set key, and salt and saltValue set saltBytes. In each pair the
   * second name also marks modeFlags visible. When both names of a pair appear, the one read later
   * wins.
   */
  private static void readMathFont(
      final WordmlElementReader reader,
      final KeyDerivation mathFont,
      final ModeFlags modeFlags) {
    switch (attributeNames.indexOf(reader.getLocalName())) {
      case 127:
        mathFont.hashLength = reader.getIntAttr();
        break;
      case 128:
        // algorithmName carries text, so KeyDerivation.algorithmId turns it into the number stored
        // in hashLength, whereas cryptAlgorithmSid stores its integer directly.
        mathFont.hashLength = KeyDerivation.algorithmId(reader.getAttributeValue());
        break;
      case 129:
        mathFont.iterations = reader.getIntAttr();
        break;
      case 130:
        modeFlags.setVisible(true);
        mathFont.iterations = reader.getIntAttr();
        break;
      case 131:
        // key and saltBytes hold the attribute text after ValueCodec.decode, not the raw string.
        mathFont.key = ValueCodec.decode(reader.getAttributeValue());
        break;
      case 132:
        modeFlags.setVisible(true);
        mathFont.key = ValueCodec.decode(reader.getAttributeValue());
        break;
      case 133:
        mathFont.saltBytes = ValueCodec.decode(reader.getAttributeValue());
        break;
      case 134:
        modeFlags.setVisible(true);
        mathFont.saltBytes = ValueCodec.decode(reader.getAttributeValue());
        break;
      // cryptProviderType, cryptAlgorithmClass and cryptAlgorithmType are accepted, but nothing is
      // stored and no report is made.
      case 124:
      case 125:
      case 126:
        break;
      default:
        // Unlike the default branches of the other readers, this one reports the attribute's local
        // name rather than its value.
        reader.reportMessage(0x01000000, 10, reader.getLocalName());
        break;
    }
  }

  /**
   * Reads mathematical formatting options.
   */
  private static void readMathProperties(
      final WordmlElementReader reader,
      final LayoutAttributes mathProps) {
    // Reads the children of mathPr, each of which carries its setting in a val attribute.
    // Enumerated values go through ValueParsers or MathValues, lengths through getRightSpacing and
    // flags through getBoolValue, while mathFont keeps its val text unparsed. naryLim and intLim
    // share parseLimitLocation but feed different setters. Unknown children are passed to
    // skipToEnd.
    while (reader.findElement("mathPr")) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 101:
          mathProps.setAlignment(
              ValueParsers.parseBackgroundPosition(
                  reader.getValAttribute()));
          break;
        case 102:
          mathProps.setSpacing(
              ValueParsers.parseDashMode(reader.getValAttribute()));
          break;
        case 103:
          mathProps.setScale(MathValues.parseJustification(reader.getValAttribute()));
          break;
        case 104:
          mathProps.setVisible(reader.getBoolValue());
          break;
        case 105:
          mathProps.setMarginLeft(reader.getRightSpacing());
          break;
        case 106:
          mathProps.setVariant(MathValues.parseLimitLocation(reader.getValAttribute()));
          break;
        case 107:
          mathProps.setMarginRight(reader.getRightSpacing());
          break;
        case 108:
          mathProps.setMarginTop(reader.getRightSpacing());
          break;
        case 109:
          mathProps.setLabel(reader.getValAttribute());
          break;
        case 110:
          mathProps.setDisplayStyle(
              MathValues.parseLimitLocation(reader.getValAttribute()));
          break;
        case 111:
          mathProps.setIndent(reader.getRightSpacing());
          break;
        case 112:
          mathProps.setOffset(reader.getRightSpacing());
          break;
        case 113:
          mathProps.setMarginBottom(reader.getRightSpacing());
          break;
        case 114:
          mathProps.setFixed(reader.getBoolValue());
          break;
        case 115:
          mathProps.setLineWidth(reader.getRightSpacing());
          break;
        case 116:
          mathProps.setForced(reader.getBoolValue());
          break;
        default:
          reader.skipToEnd();
          break;
      }
    }
  }

  /**
   * Reads the children of compat. Positions 135 to 199 each send a boolean child through
   * getBoolValue to a matching CompatSettings setter. compatSetting is read by readCompatSetting,
   * and any other child goes to skipToEnd.
   */
  private static void readCompatSettings(
      final WordmlElementReader reader,
      final CompatSettings compat,
      final ModeFlags modeFlags) {
    while (reader.findElement("compat")) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 135:
          compat.setAdjustLineHeightInTable(reader.getBoolValue());
          break;
        case 136:
          compat.setAlignTablesRowByRow(reader.getBoolValue());
          break;
        case 137:
          compat.setAllowSpaceOfSameStyleInTable(reader.getBoolValue());
          break;
        case 138:
          compat.setApplyBreakingRules(reader.getBoolValue());
          break;
        case 139:
          compat.setAutofitToFirstFixedWidthCell(reader.getBoolValue());
          break;
        case 140:
          compat.setAutoSpaceLikeWord95(reader.getBoolValue());
          break;
        case 141:
          compat.setBalanceSingleByteDoubleByteWidth(reader.getBoolValue());
          break;
        case 142:
          compat.setCachedColBalance(reader.getBoolValue());
          break;
        case 143:
          compat.setConvMailMergeEsc(reader.getBoolValue());
          break;
        case 144:
          compat.setDisplayHangulFixedWidth(reader.getBoolValue());
          break;
        case 145:
          compat.setDoNotAutofitConstrainedTables(reader.getBoolValue());
          break;
        case 146:
          compat.setDoNotBreakConstrainedForcedTable(reader.getBoolValue());
          break;
        case 147:
          compat.setDoNotBreakWrappedTables(reader.getBoolValue());
          break;
        case 148:
          compat.setDoNotExpandShiftReturn(reader.getBoolValue());
          break;
        case 149:
          compat.setDoNotLeaveBackslashAlone(reader.getBoolValue());
          break;
        case 150:
          compat.setDoNotSnapToGridInCell(reader.getBoolValue());
          break;
        case 151:
          compat.setDoNotSuppressIndentation(reader.getBoolValue());
          break;
        case 152:
          compat.setDoNotSuppressParagraphBorders(reader.getBoolValue());
          break;
        case 153:
          compat.setDoNotUseEastAsianBreakRules(reader.getBoolValue());
          break;
        case 154:
          compat.setDoNotUseHTMLParagraphAutoSpacing(reader.getBoolValue());
          break;
        case 155:
          compat.setDoNotUseIndentAsNumberingTabStop(reader.getBoolValue());
          break;
        case 156:
          compat.setDoNotVertAlignCellWithSp(reader.getBoolValue());
          break;
        case 157:
          compat.setDoNotVertAlignInTxbx(reader.getBoolValue());
          break;
        case 158:
          compat.setDoNotWrapTextWithPunct(reader.getBoolValue());
          break;
        case 159:
          compat.setFootnoteLayoutLikeWW8(reader.getBoolValue());
          break;
        case 160:
          compat.setForgetLastTabAlignment(reader.getBoolValue());
          break;
        case 161:
          compat.setGrowAutofit(reader.getBoolValue());
          break;
        case 162:
          compat.setLayoutRawTableWidth(reader.getBoolValue());
          break;
        case 163:
          compat.setLayoutTableRowsApart(reader.getBoolValue());
          break;
        case 164:
          compat.setLineWrapLikeWord6(reader.getBoolValue());
          break;
        case 165:
          compat.setMwSmallCaps(reader.getBoolValue());
          break;
        case 166:
          compat.setNoColumnBalance(reader.getBoolValue());
          break;
        case 167:
          compat.setNoExtraLineSpacing(reader.getBoolValue());
          break;
        case 168:
          compat.setNoLeading(reader.getBoolValue());
          break;
        case 169:
          compat.setNoSpaceRaiseLower(reader.getBoolValue());
          break;
        case 170:
          compat.setNoTabHangInd(reader.getBoolValue());
          break;
        case 171:
          compat.setPrintBodyTextBeforeHeader(reader.getBoolValue());
          break;
        case 172:
          compat.setPrintColBlack(reader.getBoolValue());
          break;
        case 173:
          compat.setSelectFldWithFirstOrLastChar(reader.getBoolValue());
          break;
        case 174:
          compat.setShapeLayoutLikeWW8(reader.getBoolValue());
          break;
        case 175:
          compat.setShowBreaksInFrames(reader.getBoolValue());
          break;
        case 176:
          compat.setSpaceForUL(reader.getBoolValue());
          break;
        case 177:
          compat.setSpacingInWholePoints(reader.getBoolValue());
          break;
        case 178:
          compat.setSplitPgBreakAndParaMark(reader.getBoolValue());
          break;
        case 179:
          compat.setSubFontBySize(reader.getBoolValue());
          break;
        case 180:
          compat.setSuppressBottomSpacing(reader.getBoolValue());
          break;
        case 181:
          compat.setSuppressSpacingAtTopOfPage(reader.getBoolValue());
          break;
        case 182:
          compat.setSuppressSpBfAfterPgBrk(reader.getBoolValue());
          break;
        case 183:
          compat.setSuppressTopSpacing(reader.getBoolValue());
          break;
        case 184:
          compat.setSuppressTopSpacingWP(reader.getBoolValue());
          break;
        case 185:
          compat.setSwapBordersFacingPages(reader.getBoolValue());
          break;
        case 186:
          compat.setTruncateFontHeightsLikeWP6(reader.getBoolValue());
          break;
        case 187:
          compat.setUlTrailSpace(reader.getBoolValue());
          break;
        case 188:
          compat.setUnderlineTabInNumList(reader.getBoolValue());
          break;
        case 189:
          compat.setUseAltKinsokuLineBreakRules(reader.getBoolValue());
          break;
        case 190:
          compat.setUseAnsiKerningPairs(reader.getBoolValue());
          break;
        case 191:
          compat.setUseFELayout(reader.getBoolValue());
          break;
        case 192:
          compat.setUseNormalStyleForList(reader.getBoolValue());
          break;
        case 193:
          compat.setUsePrinterMetrics(reader.getBoolValue());
          break;
        case 194:
          compat.setUseSingleBorderforContiguousCells(reader.getBoolValue());
          break;
        case 195:
          compat.setUseWord2002TableStyleRules(reader.getBoolValue());
          break;
        case 196:
          compat.setUseWord97LineBreakingRules(reader.getBoolValue());
          break;
        case 197:
          compat.setWpJustification(reader.getBoolValue());
          break;
        case 198:
          compat.setWpSpaceWidth(reader.getBoolValue());
          break;
        case 199:
          compat.setWrapTrailSpaces(reader.getBoolValue());
          break;
        case 200:
          // compatSetting keeps its data in name, uri and val attributes rather than in a single
          // val, so it needs its own reader, which also receives modeFlags.
          readCompatSetting(compat, reader, modeFlags);
          break;
        default:
          reader.skipToEnd();
          break;
      }
    }
  }

  /**
   * Reads the documentProtection attributes. edit sets the mode through parseMarkupMode, and
   * formatting and enforcement set booleans. Every other attribute goes to readMathFont with the
   * password hash object of the same BorderSettings, so the hash, salt and spin count land on the
   * object that also holds these flags.
   */
  private static void readTypography(
      final WordmlElementReader reader,
      final BorderSettings typography,
      final ModeFlags modeFlags) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 121:
          typography.setMode(
              ValueParsers.parseMarkupMode(reader.getAttributeValue()));
          break;
        case 122:
          typography.setFormatting(reader.getBoolAttr());
          break;
        case 123:
          typography.setEnabled(reader.getBoolAttr());
          break;
        default:
          readMathFont(reader, typography.getPasswordHash(), modeFlags);
          break;
      }
    }
  }

  /**
   * Parse writing properties.
   */
  private static void readWritingSettings(
      final WordmlElementReader reader,
      final DocumentSettings3 documentDefaults,
      final ModeFlags modeFlags) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        // recommended is the only attribute handled here; every other attribute goes to
        // readMathFont with the write protection's password hash.
        case 120:
          // writeProtection's crypto attributes go into settings.protection, while
          // documentProtection's go through settings.borderSettings in readTypography.
          documentDefaults.protection.setReadOnly(reader.getBoolAttr());
          break;
        default:
          readMathFont(reader, documentDefaults.protection.getCryptoState(), modeFlags);
          break;
      }
    }
  }

  /**
   * Read footnote/endnote properties
   */
  static void readNotePr(
      final WordmlElementReader reader,
      final String root,
      final AttributeSet2 noteProps) {
    // endnote property keys lie 100 above the footnote ones
    final int baseMode = "endnotePr".equals(root) ? 100 : 0;
    // Reads the children of footnotePr or endnotePr and stores each value in noteProps under a
    // numeric key: pos at 2500, numRestart at 2510, numStart at 2520 and numFmt at 2530, each plus
    // baseMode. Example: endnotePr with numStart val 5 gives baseMode 100 and stores 5 under key
    // 2620, while the same child under footnotePr uses 2520.
    while (reader.findElement(root)) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 206:
          noteProps.setValue(
              baseMode + 2500,
              LayoutOptionMapper.parseNotePosition(reader.getValAttribute()));
          break;
        case 207:
          noteProps.setValue(
              baseMode + 2530,
              MathValues.parseNumberFormat(reader.getValAttribute()));
          break;
        case 208:
          noteProps.setValue(baseMode + 2520, reader.getIntValue());
          break;
        case 209:
          noteProps.setValue(
              baseMode + 2510,
              LayoutOptionMapper.parseEachSectPage(reader.getValAttribute()));
          break;
        case 210:
        case 211:
          // footnote and endnote children are skipped whole with skipElement instead of going to
          // skipToEnd.
          reader.skipElement();
          break;
        default:
          reader.skipToEnd();
          break;
      }
    }
  }

  /**
   * Read compatibility settings
   */
  private static void readCompatSetting(
      final CompatSettings compat,
      final WordmlElementReader reader,
      final ModeFlags modeFlags) {
    // All three start empty, so a compatSetting without name, uri or val still yields an entry
    // holding "" in those slots.
    String name = "";
    String uri = "";
    String value = "";
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 94:
          value = reader.getAttributeValue();
          break;
        case 97:
          uri = reader.getAttributeValue();
          break;
        case 201:
          name = reader.getAttributeValue();
          break;
      }
    }
    // Runs for every compatSetting, whatever its name.
    modeFlags.setVisible(true);
    // Only a setting named compatibilityMode changes the compat mode, which ModeFlags.parseLevel
    // parses from its val. Every setting, that one included, is then also kept as a
    // CustomSettingEntry. Example: name compatibilityMode with val v sets the mode from v and
    // appends the entry (compatibilityMode, uri, v).
    if ("compatibilityMode".equals(name)) {
      compat.setMode(ModeFlags.parseLevel(value));
    }
    compat.getAttributes().add(new CustomSettingEntry(
        name, uri, value));
  }

  /**
   * Reads the zoom element's attributes into RenderOptions. val goes through parseZoomMode into
   * setIndent. percent goes through WordmlElementReader.parsePercentage, together with the
   * reader's relationships, into setZoomPercent. Other attributes match no case and are ignored
   * without a report.
   */
  private static void readLayoutSettings(
      final SettingsXmlReader reader,
      final RenderOptions layout) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 94:
          layout.setIndent(
              ValueParsers.parseZoomMode(reader.getAttributeValue()));
          break;
        case 117:
          layout.setZoomPercent(
              WordmlElementReader.parsePercentage(reader.getAttributeValue(), reader.getRelationships()));
          break;
      }
    }
  }

  /**
   * Reads main document properties
   */
  static void readSettings(final BaseDocumentWriter context) throws java.io.IOException {
    // openPart receives the settings part name that the main part reports.
    final SettingsXmlReader reader =
        context.openPart(context.getMainPart().getSettingsPartName());
    // With a null reader nothing below runs: the three defaults are not applied and finishPart is
    // not called.
    if (reader != null) {
      final DocumentBase document = context.getDocument();
      final DocumentSettings3 settings = document.getDocumentSettings();
      final RenderOptions renderOptions = settings.renderOptions;
      final CompatSettings compatSettings = settings.compatSettings;
      // These defaults are set before the loop so they hold when the matching element is absent.
      // Case 63 may later overwrite noPunctuationKerning, case 8 doNotEmbedSystemFonts (an absent
      // embedSystemFonts is off), and case 20 the font size index.
      settings.noPunctuationKerning = false;
      settings.doNotEmbedSystemFonts = true;
      renderOptions.setFontSizeIndex(1);
      // Visits the children of settings in the same findElement pattern the nested readers use.
      // Each child is matched by its position in attributeNames, and unknown children fall to
      // skipToEnd.
      while (reader.findElement("settings")) {
        switch (attributeNames.indexOf(reader.getLocalName())) {
          case 0:
            settings.doNotIncludeSubdocsInStats = reader.getBoolValue();
            break;
          case 1:
            // writeProtection is read attribute by attribute by readWritingSettings.
            readWritingSettings(reader, settings, context.getModeFlags());
            break;
          case 2:
            settings.alwaysMergeEmptyNamespace = reader.getBoolValue();
            break;
          case 3:
            settings.alwaysShowPlaceholderText = reader.getBoolValue();
            break;
          case 4:
            settings.borderSettings.setAutoFormatOverride(reader.getBoolValue());
            break;
          case 5:
            // Four children write printMode, and only when their value is true: bookFoldPrinting
            // (3), bookFoldRevPrinting (4), mirrorMargins (1) and printTwoOnOne (2). A false value
            // leaves the previous mode, so the last true one in document order wins. Example:
            // mirrorMargins true followed by bookFoldPrinting true ends at 3.
            if (reader.getBoolValue()) {
              settings.printMode = 3;
            }
            break;
          case 6:
            if (reader.getBoolValue()) {
              settings.printMode = 4;
            }
            break;
          case 7:
            settings.bookFoldPrintingSheets = reader.getIntValue();
            break;
          case 8:
            // Stored negated, as are cases 13 and 59; a true element value clears the field.
            settings.doNotEmbedSystemFonts = !reader.getBoolValue();
            break;
          case 9:
            settings.printFractionalCharacterWidth = reader.getBoolValue();
            break;
          case 10:
            settings.printPostScriptOverText = reader.getBoolValue();
            break;
          case 11:
            settings.removePersonalInformation = reader.getBoolValue();
            break;
          case 12:
            settings.showEnvelope = reader.getBoolValue();
            break;
          case 13:
            settings.validateAgainstSchema = !reader.getBoolValue();
            break;
          case 14:
            settings.saveInvalidXml = reader.getBoolValue();
            break;
          case 15:
            settings.saveXmlDataOnly = reader.getBoolValue();
            break;
          case 16:
            settings.showXMLTags = reader.getBoolValue();
            break;
          case 17:
            settings.ignoreMixedContent = reader.getBoolValue();
            break;
          case 18:
            settings.useXSLTWhenSaving = reader.getBoolValue();
            break;
          case 19:
            // Stores the target resolved from the element's relationship id, not the id itself;
            // attachedTemplate at case 37 does the same.
            settings.saveThroughXslt =
                context.resolveTarget(reader.getRelationshipId());
            break;
          case 20:
            renderOptions.setFontSizeIndex(
                ValueParsers.parseViewType(reader.getValAttribute()));
            break;
          case 21:
            // zoom's attributes are read by readLayoutSettings into the same renderOptions.
            readLayoutSettings(reader, renderOptions);
            break;
          case 22:
            renderOptions.setImagesEnabled(reader.getBoolValue());
            break;
          case 23:
            renderOptions.setScriptsEnabled(reader.getBoolValue());
            break;
          case 24:
            settings.printFormsData = reader.getBoolValue();
            break;
          case 25:
            settings.embedTrueTypeFonts = reader.getBoolValue();
            break;
          case 26:
            settings.saveSubsetFonts = reader.getBoolValue();
            break;
          case 27:
            settings.saveFormsData = reader.getBoolValue();
            break;
          case 28:
            if (reader.getBoolValue()) {
              settings.printMode = 1;
            }
            break;
          case 29:
            settings.alignBordersAndEdges = reader.getBoolValue();
            break;
          case 30:
            settings.bordersDoNotSurroundHeader = reader.getBoolValue();
            break;
          case 31:
            settings.bordersDoNotSurroundFooter = reader.getBoolValue();
            break;
          case 32:
            settings.doNotDemarcateInvalidXml = reader.getBoolValue();
            break;
          case 33:
            settings.doNotEmbedSmartTags = reader.getBoolValue();
            break;
          case 34:
            settings.gutterAtTop = reader.getBoolValue();
            break;
          case 35:
            readViewModes(reader, settings);
            break;
          case 36:
            renderOptions.setJavaEnabled(reader.getBoolValue());
            break;
          case 37:
            settings.attachedTemplate =
                context.resolveTarget(reader.getRelationshipId());
            break;
          case 38:
            settings.linkStyles = reader.getBoolValue();
            break;
          case 39:
            settings.documentType =
                ValueParsers.parseEnvelopeMode(reader.getValAttribute());
            break;
          case 40:
            // MailMergeReader is handed the context rather than the reader, with
            // settings.summaryInfo as its destination.
            MailMergeReader.readMailMerge(context, settings.summaryInfo);
            break;
          case 41:
            readMathProperties(reader, settings.layoutAttributes);
            break;
          case 42:
            settings.styleLockQFSet = reader.getBoolValue();
            break;
          case 43:
            settings.styleLockTheme = reader.getBoolValue();
            break;
          case 44: {
            final String themeFont = reader.getValAttribute();
            // An empty or missing val leaves the earlier stylePaneFormatFilter value in place; a
            // non-empty one replaces it with the result of ValueConverter.parseHex.
            if (Strings.isNotEmpty(themeFont)) {
              settings.stylePaneFormatFilter = ValueConverter.parseHex(themeFont);
            }
            // A fresh NodeFlags is built from the filter value just settled and replaces any
            // earlier one. readThemeFonts then adjusts its individual bits from the element's
            // boolean attributes.
            settings.nodeFlags = new NodeFlags(settings.stylePaneFormatFilter);
            readThemeFonts(reader, settings.nodeFlags);
            break;
          }
          case 45:
            // parseStyleProperty also receives the context's ModeFlags.
            settings.stylePaneSortMethod = ValueParsers.parseStyleProperty(reader.getValAttribute(), context.getModeFlags());
            break;
          case 46:
            settings.trackRevisions = reader.getBoolValue();
            break;
          case 47:
            settings.doNotTrackMoves = reader.getBoolValue();
            break;
          case 48:
            // documentProtection is read by readTypography into settings.borderSettings, whose
            // password hash object readMathFont fills.
            readTypography(reader, settings.borderSettings, context.getModeFlags());
            break;
          case 49:
            settings.defaultTabStop = reader.getRightSpacing();
            break;
          case 50:
            settings.autoHyphenation = reader.getBoolValue();
            break;
          case 51:
            settings.consecutiveHyphenLimit = reader.getIntValue();
            break;
          case 52:
            settings.hyphenationZone = reader.getRightSpacing();
            break;
          case 53:
            settings.doNotHyphenateCaps = reader.getBoolValue();
            break;
          case 54:
            settings.evenAndOddHeaders = reader.getBoolValue();
            break;
          case 55:
            settings.drawingGridHorizontalSpacing = reader.getRightSpacing();
            break;
          case 56:
            settings.drawingGridVerticalSpacing = reader.getRightSpacing();
            break;
          case 57:
            settings.displayHorizontalDrawingGridEvery = reader.getIntValue();
            break;
          case 58:
            settings.displayVerticalDrawingGridEvery = reader.getIntValue();
            break;
          case 59:
            settings.useMarginsForDrawingGridOrigin = !reader.getBoolValue();
            break;
          case 60:
            settings.drawingGridHorizontalOrigin = reader.getRightSpacing();
            break;
          case 61:
            settings.drawingGridVerticalOrigin = reader.getRightSpacing();
            break;
          case 62:
            settings.doNotShadeFormData = reader.getBoolValue();
            break;
          case 63:
            settings.noPunctuationKerning = reader.getBoolValue();
            break;
          case 64:
            settings.characterSpacingControl =
                ValueParsers.parsePunctuationMode(reader.getValAttribute());
            break;
          case 65:
            if (reader.getBoolValue()) {
              settings.printMode = 2;
            }
            break;
          case 66:
            settings.strictFirstAndLastChars = reader.getBoolValue();
            break;
          case 67:
            settings.noLineBreaksAfter = readTextSetting(reader, settings);
            break;
          case 68:
            settings.noLineBreaksBefore = readTextSetting(reader, settings);
            break;
          case 70:
          case 69:
            // The local name, footnotePr or endnotePr, is passed as root. It bounds the loop in
            // readNotePr and selects the key offset, so both elements share
            // settings.sectionDefaults without their keys overlapping. Example: footnotePr pos
            // uses key 2500 and endnotePr pos uses 2600.
            readNotePr(reader, reader.getLocalName(), settings.sectionDefaults);
            break;
          case 71:
            readCompatSettings(reader, compatSettings, context.getModeFlags());
            break;
          case 72:
            // docVars entries go into the AttributeMap returned by document.getPageBackground().
            readDocVars(reader, document.getPageBackground());
            break;
          case 73:
            compatSettings.setUiCompat97To2003(reader.getBoolValue());
            break;
          case 74:
            // revisionView's attributes are read by readMathFlags into the rev fields of settings.
            readMathFlags(reader, settings);
            break;
          case 75:
            // themeFontLang fills the ThemeFontLanguages held in settings.dimensions.
            readTemplateRefs(reader, settings.dimensions);
            break;
          case 76:
            // clrSchemeMapping is skipped whole with skipElement, so none of its attributes are
            // kept.
            reader.skipElement();
            break;
          case 77:
            // Only the val of attachedSchema is recorded, as a schema without a location.
            settings.schemas.addSchema(reader.getValAttribute(), null);
            break;
          case 78:
            // Each schema child of schemaLibrary becomes a NamespaceDecl in settings.namespaces.
            readSchemaLibrary(reader, settings);
            break;
          default:
            reader.skipToEnd();
            break;
        }
      }
      // Runs once, after the loop, and only when the part was opened.
      context.finishPart();
    }
  }

  /**
   * Adds one NamespaceDecl per schema child to settings.namespaces, taking its fields from the
   * uri, manifestLocation, schemaLanguage and schemaLocation attributes, in that order.
   */
  private static void readSchemaLibrary(
      final WordmlElementReader reader,
      final DocumentSettings3 settings) {
    String location = null;
    String type = null;
    String name = null;
    String uri = null;
    while (reader.findElement("schemaLibrary")) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        // A schema element's attributes are all read before its NamespaceDecl is built and
        // appended. Unknown attributes are reported with their value, and children of
        // schemaLibrary other than schema match no case.
        case 96: {
          while (reader.advance()) {
            switch (attributeNames.indexOf(reader.getLocalName())) {
              case 97:
                uri = reader.getAttributeValue();
                break;
              case 98:
                location = reader.getAttributeValue();
                break;
              case 99:
                name = reader.getAttributeValue();
                break;
              case 100:
                type = reader.getAttributeValue();
                break;
              default:
                reader.reportMessage(0x01000000, 10, reader.getAttributeValue());
                break;
            }
          }
          final NamespaceDecl schema =
              new NamespaceDecl(uri, location, name, type);
          settings.namespaces.add(schema);
          break;
        }
      }
    }
  }

  /**
   * Reads the proofState attributes: spelling and grammar each store the result of
   * ValueParsers.isCleanView on their text. Other attributes match no case and are ignored without
   * a report.
   */
  private static void readViewModes(
      final WordmlElementReader reader,
      final DocumentSettings3 settings) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 118:
          settings.spellingState = ValueParsers.isCleanView(reader.getAttributeValue());
          break;
        case 119:
          settings.grammarState = ValueParsers.isCleanView(reader.getAttributeValue());
          break;
      }
    }
  }

  /**
   * Reads five revisionView attributes into the rev fields of settings through getBoolAttr:
   * formatting (position 122, which readTypography also matches), comments, inkAnnotations, insDel
   * and markup. Unlisted attributes are ignored without a report.
   */
  private static void readMathFlags(
      final WordmlElementReader reader,
      final DocumentSettings3 settings) {
    while (reader.advance()) {
      switch (attributeNames.indexOf(reader.getLocalName())) {
        case 122:
          settings.revFormatting = reader.getBoolAttr();
          break;
        case 202:
          settings.revComments = reader.getBoolAttr();
          break;
        case 203:
          settings.revInkAnnotations = reader.getBoolAttr();
          break;
        case 204:
          settings.revInsDel = reader.getBoolAttr();
          break;
        case 205:
          settings.revMarkup = reader.getBoolAttr();
          break;
      }
    }
  }

}
