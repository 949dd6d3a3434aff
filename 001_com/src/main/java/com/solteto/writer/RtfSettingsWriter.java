/*
 * Writes the document-level RTF settings. writeSettings, the only non-private method, takes the
 * document, its settings and the output builder from one StyleContext. It calls the private
 * writers in a fixed order, from the \mmathPr group through view, footnote, layout, compatibility,
 * protection, drawing-grid and page-border words to the mail-merge block. Each writer turns fields
 * or getters into control words, mostly through the builder's flag calls and compare-with-default
 * calls, so each default is given beside its word. Settings with no RTF form are not written but
 * reported to the handler as warnings at the end.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.StringUtils;

import java.io.IOException;
import java.util.Iterator;

/**
 * Holds only static writers and keeps no state; everything goes through the builder taken from the
 * StyleContext.
 */
class RtfSettingsWriter
{
    /**
     * The \fet value: 0 with no endnotes, 1 with endnotes but no footnotes, and 2 with both.
     */
    private static int getFetValue(StyleContext styleContext)
    {
        // Counts of zero or less count as none; for example 2 endnotes with 0 footnotes give 1,
        // and 2 of each give 2.
        return styleContext.getEndnoteCount() <= 0?0:(styleContext.getFootnoteCount() <= 0?1:2);
    }

    /**
     * Every warning from this class carries 13 as its second value; with a null handler the
     * warning is dropped.
     */
    private static void addWarning(int type, String text, ElementHandler handler)
    {
        if(handler != null)
            handler.handle(new WarningSource(type, 13, text));
    }

    /**
     * \viewkind and \viewzk are compared against defaults 4 and 0, while \viewscale is passed with
     * no default to compare.
     */
    private static void writeViewSettings(RenderOptions viewSetting, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlIfDiffers("\\viewkind", viewSetting.getFontSizeIndex(), 0x4);
        writer.writeControlWord("\\viewscale", viewSetting.getZoomPercent());
        writer.writeControlIfDiffers("\\viewzk", viewSetting.getIndent(), 0);
        writer.writeControlFlag("\\viewbksp1", viewSetting.isScriptsEnabled());
        writer.writeControlFlag("\\viewnobound1", viewSetting.isImagesEnabled());
    }

    private static void writeReadOnlySettings(ProtectionSettings protection, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlFlag("\\readonlyrecommended", protection.isReadOnly());
        // applyPassword runs before getCryptoState is read, so the hash group is built from the
        // state after that call.
        protection.applyPassword();
        BinaryWriter.writeBinary(writer, "\\*\\writereservhash", protection.getCryptoState());
    }

    /**
     * Header state entries 0 to 5 feed the six separator and continuation-notice groups in that
     * order, and null entries write nothing.
     */
    private static void writeFootnoteSettings(StyleContext styleContext, Document2 document)
        throws IOException
    {
        RtfBuilder writer = styleContext.getWriter();
        writer.writeControlWord("\\fet", getFetValue(styleContext));
        writeNamedStyle(styleContext, "\\*\\ftnsep", document.getHeaderState().get(0));
        writeNamedStyle(styleContext, "\\*\\ftnsepc", document.getHeaderState().get(1));
        writeNamedStyle(styleContext, "\\*\\ftncn", document.getHeaderState().get(2));
        writeNamedStyle(styleContext, "\\*\\aftnsep", document.getHeaderState().get(3));
        writeNamedStyle(styleContext, "\\*\\aftnsepc", document.getHeaderState().get(4));
        writeNamedStyle(styleContext, "\\*\\aftncn", document.getHeaderState().get(5));
        // sectionDefaults supplies the note settings used by writeNoteRestart and by the start,
        // restart and format words below.
        AttributeSet2 noteSettings = document.getDocumentSettings().sectionDefaults;
        writeNoteRestart(writer, document, noteSettings);
        // The start numbers 2520 and 2620 are read raw and checked for null before the Integer
        // cast, because unboxing an unset value would throw; each is compared with the default 1.
        Object footnoteStart = noteSettings.getRawValue(2520);
        if(footnoteStart != null)
            writer.writeControlIfDiffers("\\ftnstart", ((Integer)footnoteStart).intValue(), 1);
        Object autoStart = noteSettings.getRawValue(2620);
        if(autoStart != null)
            writer.writeControlIfDiffers("\\aftnstart", ((Integer)autoStart).intValue(), 1);
        // Restart rules and number formats for both note kinds are looked up from raw values, so
        // an unset attribute reaches the lookup as null.
        writer.writeIfValid(KeywordValueTables.footnoteRestartName(noteSettings.getRawValue(2510)));
        writer.writeIfValid(KeywordValueTables.autoFootnoteRestartName(noteSettings.getRawValue(2610)));
        writer.writeIfValid(KeywordValueTables.noteNumberFormatName(noteSettings.getRawValue(2530)));
        writer.writeIfValid(KeywordValueTables.autoNoteNumberFormatName(noteSettings.getRawValue(2630)));
    }

    /**
     * The order of these calls sets the order of the words in the output, so moving a call moves
     * its words. Warnings are added only after everything has been written.
     */
    static void writeSettings(StyleContext styleContext, ElementHandler handler)
        throws IOException
    {
        Document2 doc = styleContext.getDocument();
        DocumentSettings3 settings = doc.getDocumentSettings();
        RtfBuilder writer = styleContext.getWriter();
        writer.newlineIfEnabled();
        writeMathProperties(styleContext);
        writer.newlineIfEnabled();
        writeLinkedStyles(settings, writer);
        writeDocumentDefaults(settings, writer);
        writeViewSettings(doc.getMarkupSettings(), writer);
        writeFootnoteSettings(styleContext, doc);
        writePageLayout(settings, writer);
        writeCompatibilityOptions(settings, writer);
        writePrintSettings(settings, writer);
        writeDocumentProtection(settings, writer);
        writeReadOnlySettings(settings.protection, writer);
        writeRevisions(settings, writer);
        writeJapaneseKerning(settings, writer);
        writeDrawingGrid(settings, writer);
        writePageBorders(settings, writer);
        writer.newlineIfEnabled();
        MailMergeWriter.writeMailMerge(settings.summaryInfo, writer);
        addUnsupportedWarnings(settings, handler);
    }

    /**
     * Writes only the first paragraph of the story and that paragraph's first run, and only when
     * they are a ContentBlock and a CharRun; later paragraphs and runs are not visited. The group
     * is closed even when no paragraph is written, which leaves it empty.
     */
    private static void writeNamedStyle(StyleContext styleContext, String group, NoteSeparatorStory style)
        throws IOException
    {
        if(style == null)
            return;
        styleContext.getWriter().writeGroupText(group);
        ContentBlock paragraph = (ContentBlock)Casts.cast(style.getFirstChild(), ContentBlock.class);
        if(paragraph != null)
        {
            // The paragraph is visited before its run and left after it, so the run's visit falls
            // between the two.
            styleContext.getParagraphStack().visit(paragraph);
            CharRun charRun = (CharRun)Casts.cast(paragraph.getFirstRun(), CharRun.class);
            if(charRun != null)
                styleContext.getParagraphStack().visit(charRun);
            styleContext.getParagraphStack().leave(paragraph);
        }
        styleContext.getWriter().endGroup();
    }

    /**
     * Scans the type 20 nodes and stops at the first NoteElement of type 0 without a custom mark.
     * When one exists, the 2500 position uses getValueOrDefault, so a value reaches the lookup
     * even if unset. Otherwise the raw value, which may be null, is used.
     */
    private static void writeNoteRestart(RtfBuilder writer, Document2 document, AttributeSet2 noteSettings)
        throws IOException
    {
        boolean hasCustomNote = false;
        Object pos;
        for(Iterator iterator = document.getChildNodes(20, true).iterator(); iterator.hasNext();)
        {
            NoteElement note = (NoteElement)iterator.next();
            if(note.getType() != 0 || note.hasCustomMark())
                continue;
            hasCustomNote = true;
            break;
        }

        if(hasCustomNote)
            pos = noteSettings.getValueOrDefault(2500);
        else
            pos = noteSettings.getRawValue(2500);
        writer.writeIfValid(KeywordValueTables.endnotePositionName(pos));
        // The 2600 position is always taken raw, whatever notes exist.
        writer.writeIfValid(KeywordValueTables.autoEndnotePositionName(noteSettings.getRawValue(2600)));
    }

    /**
     * Tab stop and hyphenation words are compared with defaults 720, 360 and 0; the three language
     * words use fixed ids and do not depend on the settings.
     */
    private static void writeDocumentDefaults(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlIfDiffers("\\deftab", settings.defaultTabStop, 720);
        writer.writeControlIfChanged("\\hyphhotz", settings.hyphenationZone, 360, true);
        writer.writeControlIfDiffers("\\hyphconsec", settings.consecutiveHyphenLimit, 0);
        writer.writeControlFlag("\\hyphcaps0", settings.doNotHyphenateCaps);
        if(settings.autoHyphenation)
            writer.writeIfValid("\\hyphauto1");
        writer.writeControlFlag("\\fracwidth", settings.printFractionalCharacterWidth);
        // The attached template, and later the XSLT path, go out as group strings.
        writer.writeGroupString("\\*\\template", settings.attachedTemplate);
        writer.writeControlFlag("\\psover", settings.printPostScriptOverText);
        writer.writeIfValid("\\deflang1033");
        writer.writeIfValid("\\deflangfe2052");
        writer.writeIfValid("\\adeflang1025");
        writer.writeControlIfDiffers("\\doctype", settings.documentType, 0);
        writer.writeControlFlag("\\fromhtml", settings.fromHtml);
        // The footnote position (\endnotes, \enddoc, \ftntj, \ftnbj, read back into 2500), written
        // again by writeNoteRestart; the endnote position (2600, \aendnotes/\aenddoc) goes there only.
        writer.writeIfValid(KeywordValueTables.endnotePositionName(settings.sectionDefaults.getRawValue(2500)));
        writer.writeControlFlag("\\showplaceholdtext", settings.alwaysShowPlaceholderText);
        writer.writeControlFlag("\\showxmlerrors1", !settings.doNotDemarcateInvalidXml);
        writer.writeControlFlag("\\validatexml1", settings.validateAgainstSchema);
        writer.writeControlFlag("\\ignoremixedcontent1", settings.ignoreMixedContent);
        writer.writeControlFlag("\\saveinvalidxml1", settings.saveInvalidXml);
        writer.writeControlFlag("\\usexform", settings.useXSLTWhenSaving);
        writer.writeGroupString("\\*\\xform", settings.saveThroughXslt);
        writer.writeControlFlag("\\stylelockqfset", settings.styleLockQFSet);
        writer.writeControlFlag("\\stylelocktheme", settings.styleLockTheme);
        // A filter of 20516 writes no group. Any other value is written as a short, keeping only
        // its low 16 bits, so 70000 becomes 4464.
        if(settings.stylePaneFormatFilter != 20516)
        {
            writer.writeGroupText("\\*\\wgrffmtfilter");
            writer.writeShort((short)settings.stylePaneFormatFilter);
            writer.endGroup();
        }
        // The sort method goes through remapIndexBackward before the compare, so the default 1
        // applies to the remapped value.
        writer.writeControlIfDiffers("\\stylesortmethod", WordValueMapper.remapIndexBackward(settings.stylePaneSortMethod), 1);
        // \relyonvml is written only when the field is true, so its group always carries true.
        if(settings.relyOnVml)
            writer.writeGroupBool("\\relyonvml", settings.relyOnVml);
    }

    /**
     * Each enabled setting adds one warning and writes nothing. The theme-font-languages warning
     * is added on every call, whatever the settings.
     */
    private static void addUnsupportedWarnings(DocumentSettings3 settings, ElementHandler handler)
    {
        if(settings.removePersonalInformation)
            addUnsupportedFeature("Remove Personal Information", handler, true);
        if(settings.spellingState != 0 || settings.grammarState != 0)
            addUnsupportedFeature("Proof State", handler, false);
        if(!StringUtils.equal(settings.noLineBreaksBefore, ""))
            addUnsupportedFeature("No Line Breaks Before", handler, false);
        if(!StringUtils.equal(settings.noLineBreaksAfter, ""))
            addUnsupportedFeature("No Line Breaks After", handler, false);
        // Any entry in the schema collection is enough for the warning.
        if(settings.schemas.iterator().hasNext())
            addUnsupportedFeature("Schemas", handler, true);
        if(!settings.revMarkup)
            addUnsupportedFeature("Show Markup", handler, true);
        if(settings.showEnvelope)
            addUnsupportedFeature("Show Envelope", handler, false);
        if(settings.strictFirstAndLastChars)
            addUnsupportedFeature("Strict First And Last Chars", handler, true);
        if(!StringUtils.equal(settings.encodingName, ""))
            addUnsupportedFeature("WebPageEncoding, OptimizeForBrowser, WebTarget, AllowPng, DoNotRelyOnCss, DoNotSaveWebPagesAsSingleFile, DoNotOrganizeInFolder, DoNotOrganizeInFolder, DoNotUseLongFileNames, PixelsPerInch, TargetScreenSize", handler, false);
        if(settings.alwaysMergeEmptyNamespace)
            addUnsupportedFeature("Always Merge Empty Namespace", handler, false);
        if(settings.saveXmlDataOnly)
            addUnsupportedFeature("Save Xml Data Only", handler, false);
        if(settings.showXMLTags)
            addUnsupportedFeature("Show Xml tags", handler, false);
        if(settings.doNotEmbedSmartTags)
            addUnsupportedFeature("Remove Smart Tags When Saving", handler, false);
        addUnsupportedFeature("Theme Font Languages", handler, true);
    }

    /**
     * Both texts are sent as warning type 255, with the feature name filled into {0}. A true flag
     * picks the export-not-supported template and false picks the not-supported-in-Rtf template.
     */
    private static void addUnsupportedFeature(String feature, ElementHandler handler, boolean replaceKeywords)
    {
        addWarning(255, replaceKeywords?StringUtils.format("Export of {0} is not supported into Rtf format by Aspose.Words", new Object[] {
            feature
        }):StringUtils.format("{0} is not supported in Rtf format.", new Object[] {
            feature
        }), handler);
    }

    /**
     * The whole \mmathPr group is opened and closed here, so each math word lands inside it. The
     * math font is written as the index that stringIndex gives for the label, not as the label
     * text.
     */
    private static void writeMathProperties(StyleContext styleContext)
        throws IOException
    {
        RtfBuilder writer = styleContext.getWriter();
        LayoutAttributes mathSettings = styleContext.getDocument().getDocumentSettings().layoutAttributes;
        writer.writeGroupText("\\mmathPr");
        writer.writeControlWord("\\mbrkBin", mathSettings.getAlignment());
        writer.writeControlWord("\\mbrkBinSub", mathSettings.getSpacing());
        writer.writeControlWord("\\mdefJc", mathSettings.getScale());
        writer.writeGroupBool("\\mdispDef", mathSettings.isVisible());
        writer.writeControlWord("\\minterSp", mathSettings.getMarginLeft());
        writer.writeControlWord("\\mintLim", mathSettings.getVariant());
        writer.writeControlWord("\\mintraSp", mathSettings.getMarginRight());
        writer.writeControlWord("\\mlMargin", mathSettings.getMarginTop());
        writer.writeControlWord("\\mmathFont", styleContext.stringIndex(mathSettings.getLabel()));
        writer.writeControlWord("\\mnaryLim", mathSettings.getDisplayStyle());
        writer.writeControlWord("\\mpostSp", mathSettings.getIndent());
        writer.writeControlWord("\\mpreSp", mathSettings.getOffset());
        writer.writeControlWord("\\mrMargin", mathSettings.getMarginBottom());
        writer.writeGroupBool("\\msmallFrac", mathSettings.isFixed());
        writer.writeControlWord("\\mwrapIndent", mathSettings.getLineWidth());
        writer.writeGroupBool("\\mwrapRight", mathSettings.isForced());
        writer.endGroup();
    }

    private static void writePageLayout(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        // printMode picks at most one layout word: 1 mirrored margins, 2 two-on-one, 3 book fold
        // and 4 reversed book fold; any other value sets none.
        boolean bookfold = settings.printMode == 3;
        boolean bookfoldrev = settings.printMode == 4;
        writer.writeControlFlag("\\facingp", settings.evenAndOddHeaders);
        writer.writeControlFlag("\\margmirror", settings.printMode == 1);
        writer.writeControlFlag("\\gutterprl", settings.gutterAtTop);
        writer.writeControlFlag("\\widowctrl", settings.widowControl);
        writer.writeControlFlag("\\twoonone", settings.printMode == 2);
        writer.writeControlFlag("\\bookfold", bookfold);
        writer.writeControlFlag("\\bookfoldrev", bookfoldrev);
        // Sheets are written only for book folds. For example, printMode 3 writes \bookfold and
        // then \bookfoldsheets, while printMode 2 writes neither.
        if(bookfold || bookfoldrev)
            writer.writeControlWord("\\bookfoldsheets", settings.bookFoldPrintingSheets);
    }

    private static void writeLinkedStyles(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlFlag("\\linkstyles", settings.linkStyles);
    }

    /**
     * Many words take the negated getter because the RTF word states the opposite behaviour, so
     * such a word is turned on when its getter is false.
     */
    private static void writeCompatibilityOptions(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        CompatSettings compat = settings.compatSettings;
        writer.writeControlFlag("\\nospaceforul", !compat.getSpaceForUL());
        writer.writeControlFlag("\\nolnhtadjtbl", !compat.getAdjustLineHeightInTable());
        writer.writeControlFlag("\\alntblind", !compat.getAlignTablesRowByRow());
        writer.writeControlFlag("\\lyttblrtgr", !compat.getLayoutTableRowsApart());
        writer.writeControlFlag("\\nogrowautofit", !compat.getGrowAutofit());
        writer.writeControlFlag("\\oldas", compat.getAutoSpaceLikeWord95());
        writer.writeControlFlag("\\dntblnsbdb", !compat.getBalanceSingleByteDoubleByteWidth());
        writer.writeControlFlag("\\otblrul", compat.useSingleBorderforContiguousCells());
        writer.writeControlFlag("\\noxlattoyen", !compat.getDoNotLeaveBackslashAlone());
        writer.writeControlFlag("\\wpjst", compat.getWpJustification());
        writer.writeControlFlag("\\notabind", compat.getNoTabHangInd());
        writer.writeControlFlag("\\noextrasprl", compat.getNoSpaceRaiseLower());
        writer.writeControlFlag("\\nolead", compat.getNoLeading());
        writer.writeControlFlag("\\wrppunct", !compat.getDoNotWrapTextWithPunct());
        writer.writeControlFlag("\\nocolbal", compat.getNoColumnBalance());
        writer.writeControlFlag("\\transmf", compat.getTransparentMetafiles());
        writer.writeControlFlag("\\nobrkwrptbl", !compat.getDoNotBreakWrappedTables());
        writer.writeControlFlag("\\lytexcttp", compat.getNoExtraLineSpacing());
        writer.writeControlFlag("\\expshrtn", !compat.getDoNotExpandShiftReturn());
        writer.writeControlFlag("\\snaptogridincell", !compat.getDoNotSnapToGridInCell());
        writer.writeControlFlag("\\asianbrkrule", !compat.doNotUseEastAsianBreakRules());
        writer.writeControlFlag("\\htmautsp", !compat.getDoNotUseHTMLParagraphAutoSpacing());
        writer.writeControlFlag("\\noultrlspc", !compat.getUlTrailSpace());
        writer.writeControlFlag("\\truncex", compat.getSpacingInWholePoints());
        writer.writeControlFlag("\\useltbaln", !compat.getForgetLastTabAlignment());
        writer.writeControlFlag("\\splytwnine", !compat.getShapeLayoutLikeWW8());
        writer.writeControlFlag("\\ftnlytwnine", !compat.getFootnoteLayoutLikeWW8());
        writer.writeControlFlag("\\lytcalctblwd", !compat.getLayoutRawTableWidth());
        writer.writeControlFlag("\\oldlinewrap", compat.getLineWrapLikeWord6());
        writer.writeControlFlag("\\bdbfhdr", compat.getPrintBodyTextBeforeHeader());
        writer.writeControlFlag("\\prcolbl", compat.getPrintColBlack());
        writer.writeControlFlag("\\allowfieldendsel", !compat.selectFldWithFirstOrLastChar());
        writer.writeControlFlag("\\wpsp", compat.getWpSpaceWidth());
        writer.writeControlFlag("\\brkfrm", compat.getShowBreaksInFrames());
        writer.writeControlFlag("\\subfontbysize", compat.getSubFontBySize());
        writer.writeControlFlag("\\sprsbsp", compat.getSuppressBottomSpacing());
        writer.writeControlFlag("\\sprstsp", compat.getSuppressTopSpacing());
        writer.writeControlFlag("\\sprstsm", compat.suppressSpacingAtTopOfPage());
        writer.writeControlFlag("\\sprslnsp", compat.getSuppressTopSpacingWP());
        writer.writeControlFlag("\\sprsspbf", compat.getSuppressSpBfAfterPgBrk());
        writer.writeControlFlag("\\swpbdr", compat.getSwapBordersFacingPages());
        writer.writeControlFlag("\\cvmme", compat.getConvMailMergeEsc());
        writer.writeControlFlag("\\truncatefontheight", compat.truncateFontHeightsLikeWP6());
        writer.writeControlFlag("\\msmcap", compat.getMwSmallCaps());
        writer.writeControlFlag("\\ApplyBrkRules", compat.getApplyBreakingRules());
        writer.writeControlFlag("\\lytprtmet", compat.getUsePrinterMetrics());
        writer.writeControlFlag("\\newtblstyruls", !compat.getUseWord2002TableStyleRules());
        writer.writeControlFlag("\\bdrrlswsix", compat.doNotSuppressParagraphBorders());
        writer.writeControlFlag("\\lnbrkrule", !compat.getUseWord97LineBreakingRules());
        writer.writeControlFlag("\\wraptrsp", compat.getWrapTrailSpaces());
        // \nouicompat and \nofeaturethrottle1 both come from the same negated getter, so they
        // always agree.
        writer.writeControlFlag("\\nouicompat", !compat.getUiCompat97To2003());
        writer.writeControlFlag("\\nofeaturethrottle1", !compat.getUiCompat97To2003());
        writer.writeControlFlag("\\spltpgpar", !compat.splitPgBreakAndParaMark());
        // The reader starts this option true and clears it on \noindnmbrts, so it is written when off.
        writer.writeControlFlag("\\noindnmbrts", !compat.doNotUseIndentAsNumberingTabStop());
    }

    /**
     * Form shading is stored as do-not-shade, hence the negation.
     */
    private static void writePrintSettings(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlFlag("\\formshade", !settings.doNotShadeFormData);
        writer.writeControlFlag("\\printdata", settings.printFormsData);
    }

    /**
     * Edit mode 0 writes \revprot, 1 writes \annotprot, 2 writes \formprot, and 3 writes both
     * \annotprot and \readprot. A mode of -1 skips the whole block, while any other value still
     * writes \enforceprot1 and \protlevel with no type word.
     */
    private static void writeDocumentProtection(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        BorderSettings typography = settings.borderSettings;
        // Records whether the mode already wrote \annotprot, so the style-lock block does not
        // write it a second time.
        boolean msPannot = false;
        // -1 means the document has no protection type set
        if(typography.getEditMode() != -1)
        {
            switch(typography.getEditMode())
            {
            case 0:
                msPannot = false;
                writer.writeIfValid("\\revprot");
                break;

            case 1:
                msPannot = true;
                writer.writeIfValid("\\annotprot");
                break;

            case 2:
                msPannot = false;
                writer.writeIfValid("\\formprot");
                break;

            case 3:
                msPannot = true;
                writer.writeIfValid("\\annotprot");
                writer.writeIfValid("\\readprot");
                break;
            }
            writer.writeControlFlag("\\enforceprot1", typography.isEnforced());
            writer.writeControlWord("\\protlevel", typography.getEditMode());
        }
        // A style lock sets \annotprot only when the mode did not; for example, mode 1 with a
        // style lock writes \annotprot once, from the switch.
        if(typography.isStyleLocked())
        {
            writer.writeControlFlag("\\annotprot", !msPannot);
            writer.writeIfValid("\\stylelock");
            writer.writeIfValid("\\stylelockenforced");
            writer.writeIfValid("\\stylelockbackcomp");
            writer.writeControlFlag("\\autofmtoverride", settings.borderSettings.isAutoFormatOverride());
        }
    }

    private static void writeRevisions(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlFlag("\\revisions", settings.trackRevisions);
    }

    private static void writeJapaneseKerning(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        writer.writeControlFlag("\\nojkernpunct", settings.noPunctuationKerning);
    }

    private static void writeDrawingGrid(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        // Spacing and origin words are compared with defaults 120, 120, 1701 and 1984, and the
        // show intervals with 3 and 0.
        writer.writeControlIfChanged("\\dghspace", settings.drawingGridHorizontalSpacing, 120, true);
        writer.writeControlIfChanged("\\dgvspace", settings.drawingGridVerticalSpacing, 120, true);
        writer.writeControlIfChanged("\\dghorigin", settings.drawingGridHorizontalOrigin, 1701, true);
        writer.writeControlIfChanged("\\dgvorigin", settings.drawingGridVerticalOrigin, 1984, true);
        writer.writeControlIfDiffers("\\dghshow", settings.displayHorizontalDrawingGridEvery, 3);
        writer.writeControlIfDiffers("\\dgvshow", settings.displayVerticalDrawingGridEvery, 0);
        writer.writeControlFlag("\\dgmargin", settings.useMarginsForDrawingGridOrigin);
    }

    private static void writePageBorders(DocumentSettings3 settings, RtfBuilder writer)
        throws IOException
    {
        // The settings store the negative sense, so a header or footer is surrounded when its
        // do-not flag is false.
        writer.writeControlFlag("\\pgbrdrhead", !settings.bordersDoNotSurroundHeader);
        writer.writeControlFlag("\\pgbrdrfoot", !settings.bordersDoNotSurroundFooter);
        writer.writeControlFlag("\\pgbrdrsnap", settings.alignBordersAndEdges);
    }
}
