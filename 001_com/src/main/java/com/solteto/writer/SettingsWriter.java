/*
 * Writes the document's settings as the w:docPr element of a WordprocessingML stream, reading from
 * the document's settings object, its markup settings and its document-variable map.
 * writeDocumentSettings emits each child in a fixed sequence between one startElement and its
 * endElement. Zoom, proof state, compatibility flags, mail merge data, line-break rules, note
 * defaults, protection and document variables go to helpers or other writers at their place in
 * that sequence. Most values are booleans passed to writeFlag, and several numeric or enumerated
 * values are left out when they equal a default. All helpers write through the same ElementWriter,
 * so moving a call moves its element in the output.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Formats;
import app.chart.Strings;

class SettingsWriter {
    /**
     * Writes nothing when the map is empty; otherwise one w:docVar per entry, with w:name from the
     * key and w:val from the value, both converted with toString, in the map's iteration order.
     */
    private static void writeDocVars(AttributeMap variables, ElementWriter writer) {
        if(variables.size() > 0) {
            writer.startElement("w:docVars");
            Iterator iterator = variables.iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                writer.writeElementIfAny("w:docVar", new Object[]{"w:name", entry.getKey().toString(), "w:val", entry.getValue().toString()});
            }

            writer.endElement();
        }
    }

    private static void writeZoom(RenderOptions options, ElementWriter writer) {
        writer.startElement("w:zoom");
        // The w:val mode attribute is written only for a nonzero getIndent value, which
        // ValueParsers.zoomModeName turns into a name; w:percent is written every time.
        if(options.getIndent() != 0) {
            writer.writeOptionalString("w:val", ValueParsers.zoomModeName(options.getIndent()));
        }

        writer.writeIntAttribute("w:percent", options.getZoomPercent());
        writer.endElement();
    }

    static void writeDocumentSettings(WordmlWriter wordmlWriter) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Document2 document = (Document2) wordmlWriter.getDocument();
        DocumentSettings3 settings = document.getDocumentSettings();
        ElementWriter writer = wordmlWriter.getWriter();
        // Each element between this start and the matching endElement is written in call order, so
        // the order of statements here is the order of children inside w:docPr.
        writer.startElement("w:docPr");
        // The view name and several flags below come from markup-settings getters whose names
        // differ from the elements they feed, such as isImagesEnabled for
        // w:dontDisplayPageBoundaries and isJavaEnabled for w:formsDesign; the mapping is as the
        // calls show it.
        writer.writeValue("w:view", ValueParsers.viewTypeName(document.getMarkupSettings().getFontSizeIndex()));
        writeZoom(document.getMarkupSettings(), writer);
        // removePersonalInformation and most values that follow are public fields read directly
        // from DocumentSettings3.
        writer.writeFlag("w:removePersonalInformation", settings.removePersonalInformation);
        writer.writeFlag("w:dontDisplayPageBoundaries", document.getMarkupSettings().isImagesEnabled());
        writer.writeFlag("w:displayBackgroundShape", document.getMarkupSettings().isScriptsEnabled());
        writer.writeFlag("w:printFormsData", settings.printFormsData);
        writer.writeFlag("w:embedTrueTypeFonts", settings.embedTrueTypeFonts);
        writer.writeFlag("w:saveSubsetFonts", settings.saveSubsetFonts);
        writer.writeFlag("w:saveFormsData", settings.saveFormsData);
        // printMode holds a single mode: 1 mirror margins, 2 two on one, 3 book fold, 4
        // reverse book fold. Each flag tests one value, so at most one of these flags is true, and
        // any other value sets none of them.
        writer.writeFlag("w:mirrorMargins", settings.printMode == 1);
        writer.writeFlag("w:alignBordersAndEdges", settings.alignBordersAndEdges);
        writer.writeFlag("w:bordersDontSurroundHeader", settings.bordersDoNotSurroundHeader);
        writer.writeFlag("w:bordersDontSurroundFooter", settings.bordersDoNotSurroundFooter);
        writer.writeFlag("w:gutterAtTop", settings.gutterAtTop);
        writeProofState(settings, writer);
        writer.writeFlag("w:formsDesign", document.getMarkupSettings().isJavaEnabled());
        writer.writeStringIfNotEmpty("w:attachedTemplate", settings.attachedTemplate);
        // documentType is an index that ValueParsers.envelopeModeName turns into the element's
        // value.
        writer.writeValue("w:documentType", ValueParsers.envelopeModeName(settings.documentType));
        // 20516 (0x5024) is the default filter and is not written
        if(settings.stylePaneFormatFilter != 20516) {
            writer.writeValue("w:stylePaneFormatFilter", Formats.formatIntFourDigits(settings.stylePaneFormatFilter));
        }

        (new MailMergeDataWriter()).writeMailMergeData(settings.summaryInfo, wordmlWriter);
        writer.writeFlag("w:trackRevisions", settings.trackRevisions);
        // Compatibility flags form their own nested w:compat element, written between
        // trackRevisions and defaultTabStop.
        writeCompatSettings(settings.compatSettings, writer);
        // defaultTabStop is written every time, unlike the writeIntIfChanged values, whose third
        // argument is the default each is compared against: 0 for consecutiveHyphenLimit and 360
        // for hyphenationZone.
        writer.writeIntAttr("w:defaultTabStop", settings.defaultTabStop);
        writer.writeFlag("w:autoHyphenation", settings.autoHyphenation);
        writer.writeIntIfChanged("w:consecutiveHyphenLimit", settings.consecutiveHyphenLimit, 0);
        writer.writeIntIfChanged("w:hyphenationZone", settings.hyphenationZone, 360);
        writer.writeFlag("w:doNotHyphenateCaps", settings.doNotHyphenateCaps);
        writer.writeFlag("w:evenAndOddHeaders", settings.evenAndOddHeaders);
        // The drawing grid spacings take 180 as their default and the display intervals take 1.
        writer.writeIntIfChanged("w:drawingGridHorizontalSpacing", settings.drawingGridHorizontalSpacing, 180);
        writer.writeIntIfChanged("w:drawingGridVerticalSpacing", settings.drawingGridVerticalSpacing, 180);
        writer.writeIntIfChanged("w:displayHorizontalDrawingGridEvery", settings.displayHorizontalDrawingGridEvery, 1);
        writer.writeIntIfChanged("w:displayVerticalDrawingGridEvery", settings.displayVerticalDrawingGridEvery, 1);
        // The origins follow
        // only when margins are used, and 1800 and 1440 are left out as defaults.
        writer.writeFlag("w:useMarginsForDrawingGridOrigin", settings.useMarginsForDrawingGridOrigin);
        if(settings.useMarginsForDrawingGridOrigin) {
            writer.writeIntIfChanged("w:drawingGridHorizontalOrigin", settings.drawingGridHorizontalOrigin, 1800);
            writer.writeIntIfChanged("w:drawingGridVerticalOrigin", settings.drawingGridVerticalOrigin, 1440);
        }

        writer.writeFlag("w:doNotShadeFormData", settings.doNotShadeFormData);
        // The stored setting has the opposite sense, so it is inverted: noPunctuationKerning false
        // writes w:punctuationKerning as true.
        writer.writeFlag("w:punctuationKerning", !settings.noPunctuationKerning);
        writer.writeValue("w:characterSpacingControl", ValueParsers.punctuationModeName(settings.characterSpacingControl));
        // Second of the printMode flags: printMode 2 makes only this flag true.
        writer.writeFlag("w:printTwoOnOne", settings.printMode == 2);
        writer.writeFlag("w:strictFirstAndLastChars", settings.strictFirstAndLastChars);
        // Line-break rules are written by DocumentPropertiesWriter using the locale name
        // ValueMaps.lookupLocaleName finds for settings.language.
        DocumentPropertiesWriter.writeLineBreakRules(settings, writer, ValueMaps.lookupLocaleName(settings.language, false));
        // Note defaults from settings.sectionDefaults are written through the WordmlWriter itself,
        // so they land at this point inside w:docPr.
        wordmlWriter.finishNotes(settings.sectionDefaults, true);
        writer.writeFlag("w:doNotEmbedSystemFonts", settings.doNotEmbedSystemFonts);
        writer.writeFlag("w:showEnvelope", settings.showEnvelope);
        writer.writeValue("w:validateAgainstSchema", settings.validateAgainstSchema);
        writer.writeFlag("w:saveInvalidXML", settings.saveInvalidXml);
        writer.writeFlag("w:ignoreMixedContent", settings.ignoreMixedContent);
        writer.writeFlag("w:useXSLTWhenSaving", settings.useXSLTWhenSaving);
        // w:saveThroughXSLT appears only for a non-empty saveThroughXslt value and then wraps a
        // single w:xslt attribute.
        if(Strings.isNotEmpty(settings.saveThroughXslt)) {
            writer.startElement("w:saveThroughXSLT");
            writer.writeStringIfNotEmpty("w:xslt", settings.saveThroughXslt);
            writer.endElement();
        }

        writer.writeFlag("w:optimizeForBrowser", settings.optimizeForBrowser);
        writer.writeFlag("w:relyOnVML", settings.relyOnVml);
        writer.writeFlag("w:allowPNG", settings.allowPng);
        writer.writeFlag("w:doNotRelyOnCSS", settings.doNotRelyOnCss);
        writer.writeFlag("w:doNotSaveWebPagesAsSingleFile", settings.doNotSaveWebPagesAsSingleFile);
        writer.writeFlag("w:doNotOrganizeInFolder", settings.doNotOrganizeInFolder);
        writer.writeFlag("w:doNotUseLongFileNames", settings.doNotUseLongFileNames);
        // 96 pixels per inch is treated as the default and not written.
        if(settings.dpi != 96) {
            writer.writeIntAttr("w:pixelsPerInch", settings.dpi);
        }

        // Target screen size index 3 is treated as the default and left out; other indices are
        // named by WordValueMapper.pageSizeName.
        if(settings.targetScreenSize != 3) {
            writer.writeValue("w:targetScreenSz", WordValueMapper.pageSizeName(settings.targetScreenSize));
        }

        writer.writeFlag("w:alwaysMergeEmptyNamespace", settings.alwaysMergeEmptyNamespace);
        writer.writeFlag("w:alwaysShowPlaceholderText", settings.alwaysShowPlaceholderText);
        // w:autoFormatOverride reads the same getConvMailMergeEsc value as w:convMailMergeEsc
        // inside w:compat, so both elements carry that one flag.
        writer.writeFlag("w:autoFormatOverride", settings.compatSettings.getConvMailMergeEsc());
        // Worked case: printMode 3 writes w:bookFoldPrinting true and w:bookFoldRevPrinting false
        // and adds w:bookFoldPrintingSheets; printMode 1 or 2 writes both book-fold flags false
        // and no sheet count.
        boolean bookFold = settings.printMode == 3;
        boolean bookFoldReverse = settings.printMode == 4;
        writer.writeFlag("w:bookFoldPrinting", bookFold);
        writer.writeFlag("w:bookFoldRevPrinting", bookFoldReverse);
        if(bookFold || bookFoldReverse) {
            writer.writeIntAttr("w:bookFoldPrintingSheets", settings.bookFoldPrintingSheets);
        }

        writer.writeFlag("w:doNotUnderlineInvalidXML", settings.doNotDemarcateInvalidXml);
        writer.writeFlag("w:linkStyles", settings.linkStyles);
        writer.writeFlag("w:printFractionalCharacterWidth", settings.printFractionalCharacterWidth);
        writer.writeFlag("w:printPostScriptOverText", settings.printPostScriptOverText);
        // Document protection comes from settings.borderSettings and the document variables from
        // the document's getPageBackground map; both are written last, just before w:docPr closes.
        writeDocumentProtection(settings.borderSettings, writer);
        writeDocVars(document.getPageBackground(), writer);
        writer.endElement();
    }

    /**
     * Writes one w:compat element whose children follow the CompatSettings getters in a fixed
     * order; a few getters hold the opposite sense of their element and are negated before
     * writing.
     */
    private static void writeCompatSettings(CompatSettings compat, ElementWriter writer) {
        writer.startElement("w:compat");
        writer.writeFlag("w:origWordTableRules", compat.useSingleBorderforContiguousCells());
        writer.writeFlag("w:wpJustification", compat.getWpJustification());
        writer.writeFlag("w:noTabHangInd", compat.getNoTabHangInd());
        writer.writeFlag("w:noLeading", compat.getNoLeading());
        writer.writeFlag("w:spaceForUL", compat.getSpaceForUL());
        writer.writeFlag("w:noColumnBalance", compat.getNoColumnBalance());
        writer.writeFlag("w:balanceSingleByteDoubleByteWidth", compat.getBalanceSingleByteDoubleByteWidth());
        writer.writeFlag("w:transparentMetafiles", compat.getTransparentMetafiles());
        writer.writeFlag("w:noExtraLineSpacing", compat.getNoExtraLineSpacing());
        writer.writeFlag("w:doNotLeaveBackslashAlone", compat.getDoNotLeaveBackslashAlone());
        writer.writeFlag("w:ulTrailSpace", compat.getUlTrailSpace());
        writer.writeFlag("w:doNotExpandShiftReturn", compat.getDoNotExpandShiftReturn());
        writer.writeFlag("w:spacingInWholePoints", compat.getSpacingInWholePoints());
        writer.writeFlag("w:lineWrapLikeWord6", compat.getLineWrapLikeWord6());
        writer.writeFlag("w:printBodyTextBeforeHeader", compat.getPrintBodyTextBeforeHeader());
        writer.writeFlag("w:printColBlack", compat.getPrintColBlack());
        writer.writeFlag("w:wpSpaceWidth", compat.getWpSpaceWidth());
        writer.writeFlag("w:showBreaksInFrames", compat.getShowBreaksInFrames());
        writer.writeFlag("w:subFontBySize", compat.getSubFontBySize());
        writer.writeFlag("w:suppressBottomSpacing", compat.getSuppressBottomSpacing());
        writer.writeFlag("w:suppressTopSpacing", compat.getSuppressTopSpacing());
        writer.writeFlag("w:suppressTopSpacingMac5", compat.suppressSpacingAtTopOfPage());
        writer.writeFlag("w:suppressTopSpacingWP", compat.getSuppressTopSpacingWP());
        writer.writeFlag("w:suppressSpBfAfterPgBrk", compat.getSuppressSpBfAfterPgBrk());
        writer.writeFlag("w:swapBordersFacingPages", compat.getSwapBordersFacingPages());
        writer.writeFlag("w:convMailMergeEsc", compat.getConvMailMergeEsc());
        writer.writeFlag("w:truncateFontHeight", compat.truncateFontHeightsLikeWP6());
        writer.writeFlag("w:mwSmallCaps", compat.getMwSmallCaps());
        writer.writeFlag("w:usePrinterMetrics", compat.getUsePrinterMetrics());
        writer.writeFlag("w:ww6BorderRules", compat.doNotSuppressParagraphBorders());
        writer.writeFlag("w:wrapTrailSpaces", compat.getWrapTrailSpaces());
        writer.writeFlag("w:footnoteLayoutLikeWW8", compat.getFootnoteLayoutLikeWW8());
        writer.writeFlag("w:shapeLayoutLikeWW8", compat.getShapeLayoutLikeWW8());
        writer.writeFlag("w:alignTablesRowByRow", compat.getAlignTablesRowByRow());
        writer.writeFlag("w:forgetLastTabAlignment", compat.getForgetLastTabAlignment());
        writer.writeFlag("w:adjustLineHeightInTable", compat.getAdjustLineHeightInTable());
        writer.writeFlag("w:autoSpaceLikeWord95", compat.getAutoSpaceLikeWord95());
        writer.writeFlag("w:noSpaceRaiseLower", compat.getNoSpaceRaiseLower());
        writer.writeFlag("w:doNotUseHTMLParagraphAutoSpacing", compat.getDoNotUseHTMLParagraphAutoSpacing());
        writer.writeFlag("w:layoutRawTableWidth", compat.getLayoutRawTableWidth());
        writer.writeFlag("w:layoutTableRowsApart", compat.getLayoutTableRowsApart());
        writer.writeFlag("w:useWord97LineBreakingRules", compat.getUseWord97LineBreakingRules());
        // Negated flag: getDoNotBreakWrappedTables true writes w:breakWrappedTables false, and
        // snapToGridInCell, wrapTextWithPunct and useAsianBreakRules below invert their getters
        // the same way.
        writer.writeFlag("w:breakWrappedTables", !compat.getDoNotBreakWrappedTables());
        writer.writeFlag("w:snapToGridInCell", !compat.getDoNotSnapToGridInCell());
        writer.writeFlag("w:dontAllowFieldEndSelect", compat.selectFldWithFirstOrLastChar());
        writer.writeFlag("w:applyBreakingRules", compat.getApplyBreakingRules());
        writer.writeFlag("w:wrapTextWithPunct", !compat.getDoNotWrapTextWithPunct());
        writer.writeFlag("w:useAsianBreakRules", !compat.doNotUseEastAsianBreakRules());
        writer.writeFlag("w:useWord2002TableStyleRules", compat.getUseWord2002TableStyleRules());
        // Also inverted, in the other direction: getGrowAutofit true writes w:dontGrowAutofit
        // false.
        writer.writeFlag("w:dontGrowAutofit", !compat.getGrowAutofit());
        writer.endElement();
    }

    private static void writeDocumentProtection(BorderSettings protection, ElementWriter writer) {
        // An edit mode of -1 writes no w:documentProtection element; any other value writes the
        // mode name, the formatting and enforcement attributes, and the password key as hex from
        // ValueConverter.intToHex.
        if(protection.getEditMode() != -1) {
            writer.startElement("w:documentProtection");
            writer.writeOptionalString("w:edit", ValueParsers.markupModeName(protection.getEditMode()));
            writer.writeBooleanAttr("w:formatting", protection.isFormattingRestricted());
            writer.writeBooleanAttr("w:enforcement", protection.isEnforced());
            writer.writeOptionalString("w:unprotectPassword", ValueConverter.intToHex(protection.getPasswordKey()));
            writer.endElement();
        }

    }

    private static void writeProofState(DocumentSettings3 settings, ElementWriter writer) {
        // The array alternates attribute names and values, w:spelling then its value and w:grammar
        // then its value, each state index named by ValueParsers.cleanViewName.
        writer.writeElementIfAny("w:proofState", new Object[]{"w:spelling", ValueParsers.cleanViewName(settings.spellingState), "w:grammar", ValueParsers.cleanViewName(settings.grammarState)});
    }
}
