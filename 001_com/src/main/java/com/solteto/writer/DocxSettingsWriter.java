/*
 * Builds the settings.xml part of a WordprocessingML package from the document's settings object.
 * writeSettings opens the part through the exporter, pushes its writer, writes the root, and then
 * writes each settings child in the order of its calls, so reordering those calls reorders the
 * output. Each private helper writes one child element or one group of attributes into that same
 * writer. writeWriteProtection and writeDocumentProtection both end in writeCompliance, whose
 * attribute set depends on the writer's level. Several elements depend on
 * exporter.getSectionIndex() or on the section properties, and the writer is closed and popped at
 * the end.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Writes the document settings.
 */
class DocxSettingsWriter {

  /**
   * Prints the document's variables.
   */
  private static void writeDocVars(AttributeMap docVars, ElementWriter writer) {
    // Returns before writing anything when the map has no entries, so an empty w:docVars element
    // is never written.
    if (docVars.size() <= 0) {
      return;
    }
    writer.startElement("w:docVars");
    // Each entry becomes one w:docVar whose name and value come from the key's and value's
    // toString; a null key or value would throw a NullPointerException here.
    for (Map.Entry entry : docVars) {
      writer.writeElementIfAny(
          "w:docVar",
          new Object[] {"w:name", entry.getKey().toString(), "w:val",
              entry.getValue().toString()});
    }
    writer.endElement();
  }

  /**
   * Prints the document's zoom settings.
   */
  private static void writeZoom(RenderOptions renderOptions,
      ElementWriter writer) {
    // w:zoom is always written. w:val is added only when getIndent is nonzero, and w:percent is
    // always added.
    writer.startElement("w:zoom");
    if (renderOptions.getIndent() != 0) {
      writer.writeOptionalString("w:val",
          ValueParsers.zoomModeName(renderOptions.getIndent()));
    }
    writer.writeIntValue("w:percent", renderOptions.getZoomPercent());
    writer.endElement();
  }

  /**
   * Writes a protection section that is not empty.
   */
  private static void writeWriteProtection(ProtectionSettings protection,
      DocumentStyleWriter writer) {
    // Skips the whole element when the document is neither read-only nor protected.
    if (!protection.isReadOnly() && !protection.isProtected()) {
      return;
    }
    writer.startElement("w:writeProtection");
    writer.writeBoolIfTrue("w:recommended", protection.isReadOnly());
    // applyPassword runs before getCryptoState is read, so any state it prepares is already in
    // place when writeCompliance writes the hash attributes.
    protection.applyPassword();
    writeCompliance(protection.getCryptoState(), writer);
    writer.endElement();
  }

  /**
   * Writes the document's theme font settings.
   */
  private static void writeThemeFontLang(ThemeFontLanguages fonts,
      ElementWriter writer) {
    // Each of the three locale ids is turned into a name by lookupLocaleName before
    // writeElementIfAny builds w:themeFontLang from the name/value pairs.
    String bidiLang =
        ValueMaps.lookupLocaleName(fonts.sizeEastAsian, true);
    String eastAsiaLang =
        ValueMaps.lookupLocaleName(fonts.sizeComplex, true);
    writer.writeElementIfAny("w:themeFontLang",
        new Object[] { "w:val",
            ValueMaps.lookupLocaleName(fonts.sizeRegular, true),
            "w:eastAsia", eastAsiaLang, "w:bidi", bidiLang });
  }

  /**
   * Writes the password hash attributes for the current compliance level.
   */
  private static void writeCompliance(KeyDerivation keyDerivation, DocumentStyleWriter writer) {
    // With no key there are no hash attributes, and the enclosing element keeps only the
    // attributes its caller already wrote.
    if (keyDerivation.hasNoKey()) {
      return;
    }
    // The writer's level chooses the attribute set. Level 0 writes the provider, class, type, Sid,
    // spin count, hash and salt attributes. Level 1 writes algorithmName, hashValue, saltValue and
    // spinCount. Any other level throws IllegalStateException; the default label is listed first,
    // but cases 0 and 1 still match first.
    switch (writer.getLevel()) {
      default:
        throw new IllegalStateException("Unknown compliance value.");
      case 0:
        writer.writeOptionalString(
            "w:cryptProviderType", "rsaFull");
        writer.writeOptionalString(
            "w:cryptAlgorithmClass", "hash");
        writer.writeOptionalString(
            "w:cryptAlgorithmType", "typeAny");
        // hashLength is written as a plain integer here, while the level 1 branch turns the same
        // field into a name through algorithmName.
        writer.writeIntValue("w:cryptAlgorithmSid",
            keyDerivation.hashLength);
        writer.writeIntValue("w:cryptSpinCount",
            keyDerivation.iterations);
        writer.writeBinaryAttr("w:hash", keyDerivation.key);
        writer.writeBinaryAttr("w:salt", keyDerivation.saltBytes);
        break;
      case 1:
        // Level 1 writes the same key, salt and iteration values as level 0, under different
        // attribute names and in a different order.
        writer.writeOptionalString("w:algorithmName", 
            KeyDerivation.algorithmName(keyDerivation.hashLength));
        writer.writeBinaryAttr("w:hashValue", keyDerivation.key);
        writer.writeBinaryAttr("w:saltValue", keyDerivation.saltBytes);
        writer.writeIntValue("w:spinCount", keyDerivation.iterations);
        break;
    }
  }

  /**
   * We write out the mathematical layout attributes in a separate element.
   */
  private static void writeMathPr(LayoutAttributes mathProperties,
      ElementWriter writer) {
    // m:mathPr is always opened here; writeSettings calls this method only when
    // layoutAttributes.hasChanges() is true.
    writer.startElement("m:mathPr");
    writer.writeStringIfNotEmpty("m:mathFont",
        mathProperties.getLabel());
    // Enumerated values are mapped to names only when they differ from 0. writeStringIfNotEmpty
    // can still drop an empty mapped name.
    if (mathProperties.getAlignment() != 0) {
      writer.writeStringIfNotEmpty("m:brkBin",
          ValueParsers.backgroundPositionName(mathProperties
              .getAlignment()));
    }
    if (mathProperties.getSpacing() != 0) {
      writer.writeStringIfNotEmpty("m:brkBinSub",
          ValueParsers.dashModeNameOf(mathProperties
              .getSpacing()));
    }
    writer.writeFlagIfTrue("m:smallFrac",
        mathProperties.isFixed());
    // m:dispDef is written only when isVisible is false, so the flag passed here is always false.
    if (!mathProperties.isVisible()) {
      writer.writeFlag("m:dispDef",
          mathProperties.isVisible());
    }
    // The margin and spacing values are passed to writeIntIfChanged with 0 as the value to compare
    // against.
    writer.writeIntIfChanged("m:lMargin",
        mathProperties.getMarginTop(), 0);
    writer.writeIntIfChanged("m:rMargin",
        mathProperties.getMarginBottom(), 0);
    if (mathProperties.getScale() != 1) {
      writer.writeStringIfNotEmpty("m:defJc", MathValues
          .justificationValue(mathProperties.getScale()));
    }
    writer.writeIntIfChanged("m:preSp",
        mathProperties.getOffset(), 0);
    writer.writeIntIfChanged("m:postSp",
        mathProperties.getIndent(), 0);
    writer.writeIntIfChanged("m:interSp",
        mathProperties.getMarginLeft(), 0);
    writer.writeIntIfChanged("m:intraSp",
        mathProperties.getMarginRight(), 0);
    // Unlike the other integers, wrapIndent is compared against 1440.
    writer.writeIntIfChanged("m:wrapIndent",
        mathProperties.getLineWidth(), 1440);
    writer.writeFlagIfTrue("m:wrapRight",
        mathProperties.isForced());
    if (mathProperties.getVariant() != 0) {
      writer.writeStringIfNotEmpty("m:intLim",
          MathValues.limitLocationValue(mathProperties.getVariant()));
    }
    // naryLim is compared against 1, while intLim above is compared against 0. Both go through
    // limitLocationValue.
    if (mathProperties.getDisplayStyle() != 1) {
      writer.writeStringIfNotEmpty("m:naryLim",
          MathValues.limitLocationValue(mathProperties.getDisplayStyle()));
    }
    writer.endElement();
  }

  /**
   * Writes the compatibility settings.
   */
  private static void writeCompatSettings(CompatSettings compat,
      int enabled, ElementWriter writer) {
    // Returns when the list is empty or when enabled is 0. writeCompat passes
    // exporter.getSectionIndex() as enabled, so a section index of 0 suppresses every
    // w:compatSetting.
    if (compat.getAttributes().size() == 0 || enabled == 0) {
      return;
    }
    CompatSettingList compatSettingList = compat.getAttributes();
    // Each setting becomes its own w:compatSetting element with name, uri (taken from
    // getNamespace) and val.
    for (int index = 0; index < compatSettingList.size(); ++index) {
      writer.startElement("w:compatSetting");
      writer.writeOptionalString("w:name",
          compatSettingList.getSetting(index).getName());
      writer.writeOptionalString("w:uri",
          compatSettingList.getSetting(index).getNamespace());
      writer.writeOptionalString("w:val",
          compatSettingList.getSetting(index).getValue());
      writer.endElement();
    }
  }

  /**
   * Prints the compatibility settings section.
   */
  private static void writeCompat(CompatSettings compat,
      ElementWriter writer, int enabled) {
    // Each flag is passed to writeFlagIfTrue, so the order of these calls fixes the order of the
    // child elements inside w:compat.
    writer.startElement("w:compat");
    writer.writeFlagIfTrue("w:useSingleBorderforContiguousCells",
        compat.useSingleBorderforContiguousCells());
    writer.writeFlagIfTrue("w:wpJustification",
        compat.getWpJustification());
    writer.writeFlagIfTrue("w:noTabHangInd",
        compat.getNoTabHangInd());
    writer.writeFlagIfTrue("w:noLeading", compat.getNoLeading());
    writer.writeFlagIfTrue("w:spaceForUL", compat.getSpaceForUL());
    writer.writeFlagIfTrue("w:noColumnBalance",
        compat.getNoColumnBalance());
    writer.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth",
        compat.getBalanceSingleByteDoubleByteWidth());
    writer.writeFlagIfTrue("w:noExtraLineSpacing",
        compat.getNoExtraLineSpacing());
    writer.writeFlagIfTrue("w:doNotLeaveBackslashAlone",
        compat.getDoNotLeaveBackslashAlone());
    writer.writeFlagIfTrue("w:ulTrailSpace",
        compat.getUlTrailSpace());
    writer.writeFlagIfTrue("w:doNotExpandShiftReturn",
        compat.getDoNotExpandShiftReturn());
    writer.writeFlagIfTrue("w:spacingInWholePoints",
        compat.getSpacingInWholePoints());
    writer.writeFlagIfTrue("w:lineWrapLikeWord6",
        compat.getLineWrapLikeWord6());
    writer.writeFlagIfTrue("w:printBodyTextBeforeHeader",
        compat.getPrintBodyTextBeforeHeader());
    writer.writeFlagIfTrue("w:printColBlack",
        compat.getPrintColBlack());
    writer.writeFlagIfTrue("w:showBreaksInFrames",
        compat.getShowBreaksInFrames());
    writer.writeFlagIfTrue("w:subFontBySize",
        compat.getSubFontBySize());
    writer.writeFlagIfTrue("w:suppressBottomSpacing",
        compat.getSuppressBottomSpacing());
    writer.writeFlagIfTrue("w:suppressTopSpacing",
        compat.getSuppressTopSpacing());
    writer.writeFlagIfTrue("w:suppressSpacingAtTopOfPage",
        compat.suppressSpacingAtTopOfPage());
    writer.writeFlagIfTrue("w:suppressTopSpacingWP",
        compat.getSuppressTopSpacingWP());
    writer.writeFlagIfTrue("w:suppressSpBfAfterPgBrk",
        compat.getSuppressSpBfAfterPgBrk());
    writer.writeFlagIfTrue("w:swapBordersFacingPages",
        compat.getSwapBordersFacingPages());
    writer.writeFlagIfTrue("w:convMailMergeEsc",
        compat.getConvMailMergeEsc());
    writer.writeFlagIfTrue("w:truncateFontHeightsLikeWP6",
        compat.truncateFontHeightsLikeWP6());
    writer.writeFlagIfTrue("w:mwSmallCaps", compat.getMwSmallCaps());
    writer.writeFlagIfTrue("w:usePrinterMetrics",
        compat.getUsePrinterMetrics());
    writer.writeFlagIfTrue("w:doNotSuppressParagraphBorders",
        compat.doNotSuppressParagraphBorders());
    writer.writeFlagIfTrue("w:wrapTrailSpaces",
        compat.getWrapTrailSpaces());
    writer.writeFlagIfTrue("w:footnoteLayoutLikeWW8",
        compat.getFootnoteLayoutLikeWW8());
    writer.writeFlagIfTrue("w:shapeLayoutLikeWW8",
        compat.getShapeLayoutLikeWW8());
    writer.writeFlagIfTrue("w:alignTablesRowByRow",
        compat.getAlignTablesRowByRow());
    writer.writeFlagIfTrue("w:forgetLastTabAlignment",
        compat.getForgetLastTabAlignment());
    writer.writeFlagIfTrue("w:adjustLineHeightInTable",
        compat.getAdjustLineHeightInTable());
    writer.writeFlagIfTrue("w:autoSpaceLikeWord95",
        compat.getAutoSpaceLikeWord95());
    writer.writeFlagIfTrue("w:noSpaceRaiseLower",
        compat.getNoSpaceRaiseLower());
    writer.writeFlagIfTrue("w:doNotUseHTMLParagraphAutoSpacing",
        compat.getDoNotUseHTMLParagraphAutoSpacing());
    writer.writeFlagIfTrue("w:layoutRawTableWidth",
        compat.getLayoutRawTableWidth());
    writer.writeFlagIfTrue("w:layoutTableRowsApart",
        compat.getLayoutTableRowsApart());
    writer.writeFlagIfTrue("w:useWord97LineBreakRules",
        compat.getUseWord97LineBreakingRules());
    writer.writeFlagIfTrue("w:doNotBreakWrappedTables",
        compat.getDoNotBreakWrappedTables());
    writer.writeFlagIfTrue("w:doNotSnapToGridInCell",
        compat.getDoNotSnapToGridInCell());
    writer.writeFlagIfTrue("w:selectFldWithFirstOrLastChar",
        compat.selectFldWithFirstOrLastChar());
    writer.writeFlagIfTrue("w:applyBreakingRules",
        compat.getApplyBreakingRules());
    writer.writeFlagIfTrue("w:doNotWrapTextWithPunct",
        compat.getDoNotWrapTextWithPunct());
    writer.writeFlagIfTrue("w:doNotUseEastAsianBreakRules",
        compat.doNotUseEastAsianBreakRules());
    writer.writeFlagIfTrue("w:useWord2002TableStyleRules",
        compat.getUseWord2002TableStyleRules());
    writer.writeFlagIfTrue("w:growAutofit", compat.getGrowAutofit());
    writer.writeFlagIfTrue("w:useFELayout", compat.useFELayout());
    writer.writeFlagIfTrue("w:useNormalStyleForList",
        compat.useNormalStyleForList());
    writer.writeFlagIfTrue("w:doNotUseIndentAsNumberingTabStop",
        compat.doNotUseIndentAsNumberingTabStop());
    writer.writeFlagIfTrue("w:useAltKinsokuLineBreakRules",
        compat.useAltKinsokuLineBreakRules());
    writer.writeFlagIfTrue("w:allowSpaceOfSameStyleInTable",
        compat.allowSpaceOfSameStyleInTable());
    writer.writeFlagIfTrue("w:doNotSuppressIndentation",
        compat.doNotSuppressIndentation());
    writer.writeFlagIfTrue("w:doNotAutofitConstrainedTables",
        compat.doNotAutofitConstrainedTables());
    writer.writeFlagIfTrue("w:autofitToFirstFixedWidthCell",
        compat.autofitToFirstFixedWidthCell());
    writer.writeFlagIfTrue("w:underlineTabInNumList",
        compat.underlineTabInNumList());
    writer.writeFlagIfTrue("w:displayHangulFixedWidth",
        compat.displayHangulFixedWidth());
    writer.writeFlagIfTrue("w:splitPgBreakAndParaMark",
        compat.splitPgBreakAndParaMark());
    writer.writeFlagIfTrue("w:doNotVertAlignCellWithSp",
        compat.doNotVertAlignCellWithSp());
    writer.writeFlagIfTrue("w:doNotBreakConstrainedForcedTable",
        compat.doNotBreakConstrainedForcedTable());
    writer.writeFlagIfTrue("w:doNotVertAlignInTxbx",
        compat.doNotVertAlignInTxbx());
    writer.writeFlagIfTrue("w:useAnsiKerningPairs",
        compat.useAnsiKerningPairs());
    writer.writeFlagIfTrue("w:cachedColBalance",
        compat.cachedColBalance());
    writer.writeFlagIfTrue("w:wpSpaceWidth",
        compat.getWpSpaceWidth());
    // The w:compatSetting children go inside w:compat, after every flag and before endElement
    // closes it.
    writeCompatSettings(compat, enabled, writer);
    writer.endElement();
  }

  /**
   * Generates the settings part.
   */
  static void writeSettings(AbstractDocxExporter exporter)
      throws IOException, IllegalAccessException, InstantiationException,
      InterruptedException, NoSuchMethodException,
      InvocationTargetException, URISyntaxException, InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException,
      IllegalBlockSizeException, NoSuchPaddingException {
    boolean skipValidation = false;
    // The cast throws ClassCastException if the exporter holds a document of another type.
    Document2 document = (Document2) exporter.getDocument();
    DocumentSettings3 settings = document.getDocumentSettings();
    RenderOptions renderOptions = settings.renderOptions;
    // The part is opened with the settings content type. Between pushWriter here and popWriter at
    // the end, every write goes to this part.
    DocumentStyleWriter writer = exporter.openNewPart("settings.xml",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml",
        exporter.getDocumentProperties().getSettings());
    exporter.pushWriter(writer);
    // The root must be written first so that all later children land inside it.
    writer.writeSettingsRoot();
    writeWriteProtection(settings.protection, writer);
    writer.writeStringIfNotEmpty("w:view",
        ValueParsers.viewTypeName(renderOptions.getFontSizeIndex()));
    writeZoom(renderOptions, writer);
    writer.writeFlagIfTrue("w:removePersonalInformation",
        settings.removePersonalInformation);
    writer.writeFlagIfTrue("w:doNotDisplayPageBoundaries",
        renderOptions.isImagesEnabled());
    writer.writeFlagIfTrue("w:displayBackgroundShape",
        renderOptions.isScriptsEnabled());
    writer.writeFlagIfTrue("w:printPostScriptOverText",
        settings.printPostScriptOverText);
    writer.writeFlagIfTrue("w:printFractionalCharacterWidth",
        settings.printFractionalCharacterWidth);
    writer.writeFlagIfTrue("w:printFormsData", settings.printFormsData);
    writer.writeFlagIfTrue("w:embedTrueTypeFonts",
        settings.embedTrueTypeFonts);
    // Inverted: the flag is written when doNotEmbedSystemFonts is not set.
    writer.writeFlagIfTrue("w:embedSystemFonts",
        !settings.doNotEmbedSystemFonts);
    writer.writeFlagIfTrue("w:saveSubsetFonts",
        settings.saveSubsetFonts);
    writer.writeFlagIfTrue("w:saveFormsData", settings.saveFormsData);
    // printMode is a single int that selects mirrorMargins (1), printTwoOnOne (2),
    // bookFoldPrinting (3) or bookFoldRevPrinting (4), so at most one of these four flags is
    // written.
    writer.writeFlagIfTrue("w:mirrorMargins",
        settings.printMode == 1);
    writer.writeFlagIfTrue("w:alignBordersAndEdges",
        settings.alignBordersAndEdges);
    writer.writeFlagIfTrue("w:bordersDoNotSurroundHeader",
        settings.bordersDoNotSurroundHeader);
    writer.writeFlagIfTrue("w:bordersDoNotSurroundFooter",
        settings.bordersDoNotSurroundFooter);
    writer.writeFlagIfTrue("w:gutterAtTop", settings.gutterAtTop);
    writeProofState(settings, writer);
    writer.writeFlagIfTrue("w:formsDesign",
        renderOptions.isJavaEnabled());
    // A relationship is added and the element written only when attachedTemplate is non-empty.
    writeRelationshipElement(writer, "w:attachedTemplate",
        settings.attachedTemplate, exporter.getDocumentProperties()
            .getAttachedTemplate());
    writer.writeFlagIfTrue("w:linkStyles", settings.linkStyles);
    // The element is written only when the filter differs from 20516, and its value is formatted
    // by formatIntFourDigits. When the section index is nonzero, the style statistics attributes
    // are added to this same element before it closes.
    if (settings.stylePaneFormatFilter != 20516) {
      writer.startElement("w:stylePaneFormatFilter");
      writer.writeAnyAttr("w:val", Formats
          .formatIntFourDigits(settings.stylePaneFormatFilter));
      if (exporter.getSectionIndex() != 0) {
        writeStyleStatistics(writer, settings.nodeFlags);
      }
      writer.endElement();
    }
    // The element is omitted when the sort method is 2. With section index 0 the value is remapped
    // by remapIndexBackward and formatted as four digits; otherwise stylePropertyName supplies a
    // name.
    if (settings.stylePaneSortMethod != 2) {
      writer
          .writeStringIfNotEmpty(
              "w:stylePaneSortMethod",
              exporter.getSectionIndex() == 0 ? Formats
                  .formatIntFourDigits(WordValueMapper
                      .remapIndexBackward(settings.stylePaneSortMethod))
                  : ValueParsers
                      .stylePropertyName(settings.stylePaneSortMethod));
    }
    writer.writeStringIfNotEmpty("w:documentType",
        ValueParsers.envelopeModeName(settings.documentType));
    // Mail merge setup receives the exporter rather than this writer, and runs between
    // w:documentType and w:revisionView.
    new DocxMailMergeWriter().setup(settings.summaryInfo, exporter);
    // w:revisionView appears only when at least one of the five options is false. All five are
    // then written explicitly, including those that are true.
    if (hasRevisionMarkup(settings)) {
      writer.startElement("w:revisionView");
      writer.writeBooleanAttr("w:comments", settings.revComments);
      writer.writeBooleanAttr("w:formatting", settings.revFormatting);
      writer.writeBooleanAttr("w:inkAnnotations",
          settings.revInkAnnotations);
      writer.writeBooleanAttr("w:insDel", settings.revInsDel);
      writer.writeBooleanAttr("w:markup", settings.revMarkup);
      writer.endElement();
    }
    writer.writeFlagIfTrue("w:trackRevisions",
        settings.trackRevisions);
    // When the section properties report isTrackMoves false, the flag is forced to true; otherwise
    // it follows settings.doNotTrackMoves.
    writer.writeFlagIfTrue("w:doNotTrackMoves", exporter
        .getSectionProperties().isTrackMoves() ? settings.doNotTrackMoves
        : true);
    // Writes nothing when the edit mode is -1.
    writeDocumentProtection(settings.borderSettings, writer);
    writer.writeFlagIfTrue("w:autoFormatOverride",
        settings.borderSettings.isAutoFormatOverride());
    writer.writeFlagIfTrue("w:styleLockTheme",
        settings.styleLockTheme);
    writer.writeFlagIfTrue("w:styleLockQFSet",
        settings.styleLockQFSet);
    writer.writeIntAttr("w:defaultTabStop",
        settings.defaultTabStop);
    writer.writeFlagIfTrue("w:autoHyphenation",
        settings.autoHyphenation);
    // consecutiveHyphenLimit is written through writeIntIfPositive, and hyphenationZone is
    // compared against 360.
    writer.writeIntIfPositive("w:consecutiveHyphenLimit",
        settings.consecutiveHyphenLimit);
    writer.writeIntIfChanged("w:hyphenationZone",
        settings.hyphenationZone, 360);
    writer.writeFlagIfTrue("w:doNotHyphenateCaps",
        settings.doNotHyphenateCaps);
    writer.writeFlagIfTrue("w:showEnvelope", settings.showEnvelope);
    writer.writeFlagIfTrue("w:evenAndOddHeaders",
        settings.evenAndOddHeaders);
    // Example: printMode 3 gives isBookFoldPrinting true and isBookFoldRevPrinting false.
    // bookFoldRevPrinting is written before bookFoldPrinting.
    boolean isBookFoldPrinting;
    if (settings.printMode == 3) {
      isBookFoldPrinting = true;
    } else {
      isBookFoldPrinting = false;
    }
    boolean isBookFoldRevPrinting;
    if (settings.printMode == 4) {
      isBookFoldRevPrinting = true;
    } else {
      isBookFoldRevPrinting = false;
    }
    writer.writeFlagIfTrue("w:bookFoldRevPrinting",
        isBookFoldRevPrinting);
    writer.writeFlagIfTrue("w:bookFoldPrinting",
        isBookFoldPrinting);
    // The sheet count is written only for the two book-fold modes, printMode 3 or 4.
    if (isBookFoldPrinting || isBookFoldRevPrinting) {
      writer.writeIntAttr("w:bookFoldPrintingSheets",
          settings.bookFoldPrintingSheets);
    }
    writer.writeIntIfChanged("w:drawingGridHorizontalSpacing",
        settings.drawingGridHorizontalSpacing, 180);
    writer.writeIntIfChanged("w:drawingGridVerticalSpacing",
        settings.drawingGridVerticalSpacing, 180);
    writer.writeIntIfChanged("w:displayHorizontalDrawingGridEvery",
        settings.displayHorizontalDrawingGridEvery, 1);
    writer.writeIntIfChanged("w:displayVerticalDrawingGridEvery",
        settings.displayVerticalDrawingGridEvery, 1);
    // The origin values are written only when margins are not used for the grid origin. They are
    // compared against 1800 and 1440.
    writer.writeFlagIfTrue("w:doNotUseMarginsForDrawingGridOrigin",
        !settings.useMarginsForDrawingGridOrigin);
    if (!settings.useMarginsForDrawingGridOrigin) {
      writer.writeIntIfChanged("w:drawingGridHorizontalOrigin",
          settings.drawingGridHorizontalOrigin, 1800);
      writer.writeIntIfChanged("w:drawingGridVerticalOrigin",
          settings.drawingGridVerticalOrigin, 1440);
    }
    writer.writeFlagIfTrue("w:doNotShadeFormData",
        settings.doNotShadeFormData);
    writer.writeFlagIfTrue("w:noPunctuationKerning",
        settings.noPunctuationKerning);
    writer.writeStringIfNotEmpty("w:characterSpacingControl",
        ValueParsers.punctuationModeName(settings.characterSpacingControl));
    writer.writeFlagIfTrue("w:printTwoOnOne",
        settings.printMode == 2);
    writer.writeFlagIfTrue("w:strictFirstAndLastChars",
        settings.strictFirstAndLastChars);
    // A language of 0 is replaced by "en-US" before the line break rules are written.
    DocumentPropertiesWriter.writeLineBreakRules(settings, writer,
        settings.language == 0 ? "en-US"
            : ValueMaps.lookupLocaleName(
                settings.language, true));
    // skipValidation is still false here, so the flag is true exactly when validateAgainstSchema
    // is false.
    writer.writeFlagIfTrue("w:doNotValidateAgainstSchema",
        !settings.validateAgainstSchema ? true
            : skipValidation);
    writer.writeFlagIfTrue("w:saveInvalidXml",
        settings.saveInvalidXml);
    writer.writeFlagIfTrue("w:ignoreMixedContent",
        settings.ignoreMixedContent);
    writer.writeFlagIfTrue("w:alwaysShowPlaceholderText",
        settings.alwaysShowPlaceholderText);
    writer.writeFlagIfTrue("w:doNotDemarcateInvalidXml",
        settings.doNotDemarcateInvalidXml);
    writer.writeFlagIfTrue("w:saveXmlDataOnly",
        settings.saveXmlDataOnly);
    writer.writeFlagIfTrue("w:useXSLTWhenSaving",
        settings.useXSLTWhenSaving);
    writeRelationshipElement(writer, "w:saveThroughXslt",
        settings.saveThroughXslt, exporter.getDocumentProperties()
            .getTransform());
    writer.writeFlagIfTrue("w:showXMLTags", settings.showXMLTags);
    writer.writeFlagIfTrue("w:alwaysMergeEmptyNamespace",
        settings.alwaysMergeEmptyNamespace);
    // finishNotes runs between the XML-related flags and w:compat, so anything it writes falls at
    // this point.
    exporter.finishNotes(settings.sectionDefaults, true);
    // The section index is passed as the enabled argument that controls the w:compatSetting
    // children.
    writeCompat(settings.compatSettings, writer,
        exporter.getSectionIndex());
    // The map returned by getPageBackground is the source of the document variables.
    writeDocVars(document.getPageBackground(), writer);
    if (settings.layoutAttributes.hasChanges()) {
      writeMathPr(settings.layoutAttributes, writer);
    }
    // uiCompat97To2003 is written only for section index 0, after the math properties.
    if (exporter.getSectionIndex() == 0) {
      writer.writeFlagIfTrue("w:uiCompat97To2003",
          settings.compatSettings.getUiCompat97To2003());
    }
    // Each value in bodyTable becomes one w:attachedSchema; the cast to Iterable<String> is
    // unchecked.
    for (String schema : (Iterable<String>) exporter.getSettings().bodyTable.values()) {
      writer.writeStringIfNotEmpty("w:attachedSchema", schema);
    }
    writeThemeFontLang(settings.dimensions, writer);
    // Whether the color scheme mapping and doNotIncludeSubdocsInStats are written depends on the
    // section properties, not on settings.
    if (exporter.getSectionProperties().hasColorScheme()) {
      writeColorSchemeMapping(writer);
    }
    if (exporter.getSectionProperties().hasSubdocStats()) {
      writer.writeFlagIfTrue("w:doNotIncludeSubdocsInStats",
          settings.doNotIncludeSubdocsInStats);
    }
    if (settings.namespaces.size() > 0) {
      writeSchemaLibrary(writer, settings.namespaces);
    }
    writer.writeFlagIfTrue("w:doNotEmbedSmartTags",
        settings.doNotEmbedSmartTags);
    // The writer is closed before popWriter, so the previous writer is restored only after this
    // part is complete.
    writer.close();
    exporter.popWriter();
  }

  /**
   * Prints the color scheme for the document.
   */
  private static void writeColorSchemeMapping(DocumentStyleWriter writer) {
    // The mapping is a fixed set of twelve attributes and does not depend on any document data.
    writer.startElement("w:clrSchemeMapping");
    writer.writeOptionalString("w:bg1", "light1");
    writer.writeOptionalString("w:t1", "dark1");
    writer.writeOptionalString("w:bg2", "light2");
    writer.writeOptionalString("w:t2", "dark2");
    writer.writeOptionalString("w:accent1", "accent1");
    writer.writeOptionalString("w:accent2", "accent2");
    writer.writeOptionalString("w:accent3", "accent3");
    writer.writeOptionalString("w:accent4", "accent4");
    writer.writeOptionalString("w:accent5", "accent5");
    writer.writeOptionalString("w:accent6", "accent6");
    writer.writeOptionalString("w:hyperlink", "hyperlink");
    writer.writeOptionalString("w:followedHyperlink", 
        "followedHyperlink");
    writer.endElement();
  }

  /**
   * Prints the document's schema library section.
   */
  private static void writeSchemaLibrary(DocumentStyleWriter writer, NamespaceList library) {
    writer.startElement("sl:schemaLibrary");
    // Each NamespaceDecl becomes one sl:schema. getPrefix fills manifestLocation, getLocalName
    // fills schemaLanguage, and getSuffix fills schemaLocation.
    for (NamespaceDecl entry : (Iterable<NamespaceDecl>) library) {
      writer.writeElementIfAny("sl:schema", new Object[] {
          "sl:uri", entry.getUri(), 
          "sl:manifestLocation", entry.getPrefix(),
          "schemaLanguage", entry.getLocalName(),
          "sl:schemaLocation", entry.getSuffix()
          });
    }
      writer.endElement();
  }

  /**
   * Writes out the document's style statistics.
   */
  private static void writeStyleStatistics(DocumentStyleWriter writer, NodeFlags stats) {
    // Each of the fifteen attributes comes from one bit of NodeFlags through writeBooleanAttr, so
    // all are written whether true or false.
    writer.writeBooleanAttr("w:allStyles", stats.isBit1());
    writer.writeBooleanAttr("w:alternateStyleNames", stats.isBit32768());
    writer.writeBooleanAttr("w:clearFormatting", stats.isBit4096());
    writer.writeBooleanAttr("w:customStyles", stats.isBit2());
    writer.writeBooleanAttr("w:directFormattingOnNumbering", stats.isBit1024());
    writer.writeBooleanAttr("w:directFormattingOnParagraphs", stats.isBit512());
    writer.writeBooleanAttr("w:directFormattingOnRuns", stats.isBit512());
    writer.writeBooleanAttr("w:directFormattingOnTables", stats.isBit2048());
    writer.writeBooleanAttr("w:headingStyles", stats.isBit32());
    writer.writeBooleanAttr("w:latentStyles", stats.isBit4());
    writer.writeBooleanAttr("w:numberingStyles", stats.isBit64());
    writer.writeBooleanAttr("w:stylesInUse", stats.isBit8());
    writer.writeBooleanAttr("w:tableStyles", stats.isBit128());
    writer.writeBooleanAttr("w:top3HeadingStyles", stats.isBit8192());
    writer.writeBooleanAttr("w:visibleStyles", stats.isBit16384());
  } 

  /**
   * Writes a relationship identifier, and sets up the elements attribute.
   */
  private static void writeRelationshipElement(DocumentStyleWriter writer, 
      String elementName, String value, String baseRelation) {
    // When value is empty, nothing is written and no relationship is added. Otherwise
    // addRelationship on the writer's part registers value under baseRelation, and the returned id
    // becomes r:id.
    if (Strings.isNotEmpty(value)) {
      String relationshipId = writer.getPart().getRelationships()
          .addRelationship(baseRelation, value, true);
      writer.startElement(elementName);
      writer.writeAnyAttr("r:id", relationshipId);
      writer.endElement();
    }
  }

  /**
   * Writes the document's protection section.
   */
  private static void writeDocumentProtection(BorderSettings docProtection, DocumentStyleWriter writer) {
    // An edit mode of -1 means the element is skipped entirely.
    if (docProtection.getEditMode() != -1) {
      writer.startElement("w:documentProtection");
      writer.writeOptionalString("w:edit", 
          ValueParsers.markupModeName(docProtection.getEditMode()));
      writer.writeBoolIfTrue("w:formatting", docProtection.isFormattingRestricted());
      writer.writeBooleanAttr("w:enforcement", docProtection.isEnforced());
      // finish runs before getPasswordHash is read, so the hash attributes reflect that step.
      docProtection.finish(); 
      writeCompliance(docProtection.getPasswordHash(), writer);
      writer.endElement();
    }
  }

  /**
   * Write the document's proofing state; eg. spelling, grammar.
   */
  private static void writeProofState(DocumentSettings3 settings,
      ElementWriter writer) {
    // writeElementIfAny receives the spelling and grammar states as name/value pairs, each mapped
    // by cleanViewName.
    writer.writeElementIfAny(
        "w:proofState",
        new Object[] {
            "w:spelling",
            ValueParsers
                .cleanViewName(settings.spellingState),
            "w:grammar",
            ValueParsers.cleanViewName(settings.grammarState) });
  }

  /**
   * Whether any of the revision view options is turned off.
   */
  private static boolean hasRevisionMarkup(DocumentSettings3 settings) {
    // Example: all five options true gives false, and writeSettings then omits w:revisionView; any
    // single false option gives true.
    return !settings.revComments || !settings.revFormatting ||
        !settings.revInkAnnotations || !settings.revInsDel ||
        !settings.revMarkup;
  }

}
