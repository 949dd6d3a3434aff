/*
 * Converts a document's settings to a fixed binary header and parses the same layout back into
 * settings objects. writeFib walks the DocumentSettings3 fields, both layout collections, the
 * markup settings and the document properties. It packs booleans and small integers into 16- and
 * 32-bit words, ends with writeSectionInfo, and returns the number of bytes written. readFib
 * repositions the reader, decodes the same words in the same order, and uses a version taken from
 * its RowColPair to decide how far into the layout to read. packSectionFlags and applySectionFlags
 * encode and decode one 32-bit word of compatibility options that writeFib emits three times.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringUtils;
import java.io.IOException;

class WordBinaryWriter {

    /**
     * Packs 32 CompatSettings booleans into one int, one bit each from bit 0 upward, at the
     * positions applySectionFlags decodes. Bits 12 to 15 and 20 are stored inverted, so a true
     * getter leaves them clear. Example: only getNoTabHangInd and getPrintColBlack are true and
     * all five inverted getters are also true, which gives 1 | 16 = 17.
     */
    private static int packSectionFlags(CompatSettings flags){
        int result = 0;
        result |= flags.getNoTabHangInd()?1:0;
        result |= flags.getNoSpaceRaiseLower()?1<<1:0;
        result |= flags.getSuppressSpBfAfterPgBrk()?1<<2:0;
        result |= flags.getWrapTrailSpaces()?1<<3:0;
        result |= flags.getPrintColBlack()?1<<4:0;
        result |= flags.getNoColumnBalance()?1<<5:0;
        result |= flags.getConvMailMergeEsc()?1<<6:0;
        result |= flags.getSuppressTopSpacing()?1<<7:0;
        result |= flags.useSingleBorderforContiguousCells()?1<<8:0;
        result |= flags.getTransparentMetafiles()?1<<9:0;
        result |= flags.getShowBreaksInFrames()?1<<10:0;
        result |= flags.getSwapBordersFacingPages()?1<<11:0;
        // The next four bits are set when their getter returns false; applySectionFlags tests them
        // with == 0 to undo the inversion.
        result |= flags.getDoNotLeaveBackslashAlone()? 0 : 1<<12;
        result |= flags.getDoNotExpandShiftReturn()? 0 : 1<<13;
        result |= flags.getUlTrailSpace()? 0 : 1<<14;
        result |= flags.getBalanceSingleByteDoubleByteWidth()? 0 : 1<<15;
        result |= flags.suppressSpacingAtTopOfPage()?1<<16:0;
        result |= flags.getSpacingInWholePoints()?1<<17:0;
        result |= flags.getPrintBodyTextBeforeHeader()?1<<18:0;
        result |= flags.getNoLeading()?1<<19:0;
        result |= flags.getSpaceForUL()? 0 : 1<<20;
        result |= flags.getMwSmallCaps()?1<<21:0;
        result |= flags.getSuppressTopSpacingWP()?1<<22:0;
        result |= flags.truncateFontHeightsLikeWP6()?1<<23:0;
        result |= flags.getSubFontBySize()?1<<24:0;
        result |= flags.getLineWrapLikeWord6()?1<<25:0;
        result |= flags.doNotSuppressParagraphBorders()?1<<26:0;
        result |= flags.getNoExtraLineSpacing()?1<<27:0;
        result |= flags.getSuppressBottomSpacing()?1<<28:0;
        result |= flags.getWpSpaceWidth()?1<<29:0;
        result |= flags.getWpJustification()?1<<30:0;
        // The ternary has type long because of 1L<<31, and the compound |= narrows the result back
        // to int. This flag therefore lands in the sign bit, and a true value makes the returned
        // int negative.
        result |= flags.getUsePrinterMetrics()?1L<<31:0;
        return result;
    }

    /**
     * Writes the whole header for context to out and returns its length in bytes: the output
     * position after writeSectionInfo minus the position on entry. Field order must match readFib
     * word for word. Each writeShort pairs with one readShort and each writeInt or writeLong with
     * one readInt or readUnsignedInt. Constant and zero slots are read and discarded.
     */
    static int writeFib(Document2 context, ByteWriter out,
                        ElementHandler logger) throws IOException {
        DocumentSettings3 set = context.getDocumentSettings();
        int start = (int) out.getOutput().getPosition();

        // readFib reads this as its first flags word. Bits 0 and 1 are the two booleans. Bit 2
        // marks a non-empty summaryInfo and is not restored on read. The main collection's left
        // value starts at bit 5, and readFib keeps only bits 5 and 6, so values 0 to 3 round-trip.
        int flags1 = 0;
        flags1 |= set.evenAndOddHeaders?1:0;
        flags1 |= set.widowControl ?(1<<1):0;
        flags1 |= (set.summaryInfo.getCount()!=0? (1<<2) :0);
        flags1 |= context.getMainLayoutCollection().getLeft()<<5;
        out.writeShort(flags1);

        // Bottom fills bits 0 and 1 and right starts at bit 2; readFib masks them with 0x3 and
        // 0xFFFC, so bottom must stay within 0 to 3. Example: bottom 1 and right 5 give 1 | 20 =
        // 21.
        int flags2 = context.getMainLayoutCollection().getBottom() | (context.getMainLayoutCollection().getRight()<<2);
        out.writeShort(flags2);

        int flags3 = 0;
        // The constant bits are written on every call, and readFib decodes none of them.
        flags3 |= 0xF1;
        // Inverted: the bit is set when doNotHyphenateCaps is false, and readFib inverts it back.
        flags3 |= set.doNotHyphenateCaps?0:(1<<11);
        flags3 |= set.autoHyphenation?(1<<12):0;
        flags3 |= set.linkStyles?(1<<14):0;
        flags3 |= set.trackRevisions?(1<<15):0;

        out.writeShort(flags3);

        int flags4 = 0;
        // Bit 7 is set on every call, and readFib does not decode it.
        flags4 |= 0x80;
        flags4 |= set.flags4Bit2?(1<<2):0;
        flags4 |= set.flags4Bit3?(1<<3):0;
        // Edit mode is spread over three bits of this word: modes 1 and 3 set bit 4, mode 2 sets
        // bit 9 and mode 0 sets bit 14. Mode 3 is told apart from mode 1 only by bit 0 of
        // atnVisFlags. Mode -1 sets none of these bits, so readFib leaves its edit mode untouched.
        flags4 |= (set.borderSettings.getEditMode()==1 || set.borderSettings.getEditMode()==3) ?(1<<4):0;
        // printMode is stored as one of four separate bits: 1 here, 2 in bidiProps bit 5, and 3
        // and 4 in lvl bits 6 and 7. Any other value sets none of them. On read, the last bit
        // found wins.
        flags4 |= set.printMode==1 ? (1<<5) : 0;
        flags4 |= set.borderSettings.getEditMode()==2 ? (1<<9) : 0;
        flags4 |= set.flags4Bit10 ? (1<<10) : 0;
        flags4 |= set.flags4Bit11 ? (1<<11) : 0;
        flags4 |= set.flags4Bit12 ? (1<<12) : 0;
        flags4 |= set.borderSettings.getEditMode()==0? (1<<14) : 0;
        flags4 |= set.embedTrueTypeFonts ? (1<<15) : 0;

        out.writeShort(flags4);

        CompatSettings compatFlags = set.compatSettings;
        // This is the first of three copies of the compatibility word. readFib reads this slot
        // into nFibBack and drops it; the int copies written later are the ones it decodes.
        out.writeShort(packSectionFlags(compatFlags));

        out.writeShort(set.defaultTabStop);
        out.writeShort(0); // unused
        out.writeShort(set.hyphenationZone);
        out.writeShort(set.consecutiveHyphenLimit);
        out.writeShort(0);

        // readFib skips each date with one readUnsignedInt, so the date width must match that read.
        DateBitPacker.writeDateOrDefault(context.getDocumentProperties().getCreatedTime(), out);
        DateBitPacker.writeDateOrDefault(context.getDocumentProperties().getLastSavedTime(), out);
        DateBitPacker.writeDateOrDefault(context.getDocumentProperties().getLastPrinted(), out);

        // readFib reads the revision number and the statistics below only to advance the stream,
        // with one readShort for each writeShort and one readInt for each writeLong.
        out.writeShort((short) context.getDocumentProperties().getRevisionNumber());

        out.writeLong(context.getDocumentProperties().getTotalTime());
        out.writeLong(context.getDocumentProperties().getWords());

        out.writeLong(context.getDocumentProperties().getCharacters());
        out.writeShort((short) 1);
        out.writeLong(context.getDocumentProperties().getParagraphs());

        // Uses the same split as flags2, but for the secondary layout collection.
        int flags6 = 0;
        flags6 |= context.getSecondaryLayoutCollection().getBottom();
        flags6 |= context.getSecondaryLayoutCollection().getRight()<<2;
        out.writeShort(flags6);

        int flags7 = 0;

        // Secondary left occupies the low bits, and readFib keeps only bits 0 and 1. The last two
        // booleans here are stored inverted, so a set bit means the doNot flag is false.
        flags7 |= context.getSecondaryLayoutCollection().getLeft();
        flags7 |= (set.printFormsData ? (1<<10) : 0);
        flags7 |= (set.saveFormsData ? (1<<11) : 0);
        flags7 |= (!set.doNotShadeFormData ? (1<<12) : 0);
        flags7 |= (!set.doNotIncludeSubdocsInStats ? (1<<15) : 0);
        out.writeShort(flags7);

        // readFib reads this constant run into locals and restores only the final slot, the
        // password key, through setPasswordKey.
        out.writeLong(1);
        out.writeLong(0);
        out.writeLong(0);
        out.writeShort((short) 1);
        out.writeLong(1);
        out.writeLong(1);
        out.writeLong(set.borderSettings.getPasswordKey());

        // By readFib's masks, the font size index uses bits 0 to 2, zoom uses bits 3 to 11 and
        // indent uses bits 12 and 13. Example: index 2, zoom 100 and indent 1 give 2 | 800 | 4096
        // = 4898. readFib recovers the zoom as (4898 & 0xFF8) >> 3 = 100.
        int lp2Flags = 0;
        lp2Flags |= context.getMarkupSettings().getFontSizeIndex();
        lp2Flags |= context.getMarkupSettings().getZoomPercent()<<3;
        lp2Flags |= context.getMarkupSettings().getIndent()<<12;
        lp2Flags |= (set.gutterAtTop ? (1<<15) :0);
        out.writeShort(lp2Flags);

        // readFib decodes this second copy of the compatibility word when its version is at least
        // 500. At version 544 or above it decodes the third copy over it.
        out.writeInt(packSectionFlags(compatFlags));

        out.writeShort(set.documentType);

        // East Asian typography word, in the order the settings part writes the same settings: bit 0
        // punctuation kerning (set = kerning on, the inverse of noPunctuationKerning), bits 1 and 2
        // characterSpacingControl (0 doNotCompress, 1 compressPunctuation, 2 with kana), bits 3 and 4
        // the kinsoku level, bit 5 printTwoOnOne, bits 7 to 9 the language of the custom line-break
        // sets written after it.
        int bidiProps = 0;
        bidiProps |= set.noPunctuationKerning? 0:1;
        bidiProps |= (set.characterSpacingControl<<1);
        // On read, bidiBit3 becomes true when either bit 3 or bit 4 of this word is set.
        bidiProps |= (set.bidiBit3? (1<<3):0);
        bidiProps |= set.printMode == 2? (1<<5): 0;
        // The value from fromLangId is shifted to bit 7 and readFib masks it with 0x380, so only
        // values 0 to 7 survive the trip through toLangId.
        bidiProps |= TextCodec.fromLangId(set.language)<<7;
        out.writeShort(bidiProps);

        // The buffers have fixed capacities of 101 and 51 chars. Each string is truncated to its
        // capacity and its true length goes in the count words. The full arrays are always
        // written, zero-padded because new char arrays start as zeros. Example: a 120-char
        // noLineBreaksBefore writes count 101 and its first 101 chars; a null string writes count
        // 0 and 101 zero chars.
        char[] ucFollowingChars = new char[101];
        char[] ucLeadingChars = new char[51];
        int followingLength = 0;
        int leadingLength = 0;
        if (set.noLineBreaksBefore != null){
            followingLength = Math.min(ucFollowingChars.length, set.noLineBreaksBefore.length());
            StringUtils.copyChars(set.noLineBreaksBefore, 0, ucFollowingChars, 0, followingLength);
        }
        if (set.noLineBreaksAfter != null){
            leadingLength = Math.min(ucLeadingChars.length, set.noLineBreaksAfter.length());
            StringUtils.copyChars(set.noLineBreaksAfter, 0, ucLeadingChars, 0, leadingLength);
        }

        out.writeShort((short) followingLength);
        out.writeShort((short) leadingLength);
        out.writeChars(ucFollowingChars);
        out.writeChars(ucLeadingChars);

        // readFib stores the signed readShort result directly, so these values must fit in a
        // signed short to come back unchanged.
        out.writeShort((short) set.drawingGridHorizontalOrigin);
        out.writeShort((short) set.drawingGridVerticalOrigin);
        out.writeShort((short) set.drawingGridHorizontalSpacing);
        out.writeShort((short) set.drawingGridVerticalSpacing);

        int asianFlags = 0;
        // Vertical every occupies bits 0 to 6 and horizontal every bits 8 to 14, so readFib's
        // masks 0x7F and 0x7F00 limit each to 0 to 127. Example: vertical 2 and horizontal 3 give
        // 2 | 768 = 770.
        asianFlags |= set.displayVerticalDrawingGridEvery;
        asianFlags |= set.asianBit7? (1<<7): 0;
        asianFlags |= set.displayHorizontalDrawingGridEvery<<8;
        asianFlags |= set.useMarginsForDrawingGridOrigin? (1<<15): 0;
        out.writeShort(asianFlags);

        // compat2Level sits in bits 1 to 4, so readFib's mask 0x1E limits it to 0 to 15.
        // grammarState uses two bits: any non-zero value sets bit 5, and only 1 also sets bit 6.
        // readFib maps bit 5 alone to 2, so a grammarState of 5 reads back as 2.
        int compatFlags2= 0;
        compatFlags2 |= (set.compat2Level<<1);
        compatFlags2 |= (set.grammarState!=0 ? (1<<5):0);
        compatFlags2 |= (set.grammarState==1 ? (1<<6):0);
        compatFlags2 |= (set.saveSubsetFonts? (1<<7):0);
        compatFlags2 |= (set.compat2Bit8 ? (1<<8) : 0);
        compatFlags2 |= (set.fromHtml ? (1<<9) : 0);
        // Bit 10 is set on every call, and readFib does not decode it.
        compatFlags2 |= (1<<10);
        compatFlags2 |= (set.alignBordersAndEdges? (1<<11) : 0);
        compatFlags2 |= (!set.bordersDoNotSurroundHeader? (1<<12) : 0);
        compatFlags2 |= (!set.bordersDoNotSurroundFooter? (1<<13) : 0);
        out.writeShort(compatFlags2);

        // Setting autoVersion only adds warning 11. The versioning word is still written as 0, so
        // readFib turns both versionsBit0 and autoVersion off.
        if (set.autoVersion){
            ReportLogger.addWarningMessage(logger, 11,
                    "Word2003 versioning feature is not supported, AutoVersion option turned off");
        }
        // versioning flags are always written cleared
        out.writeShort(0);

        // readFib skips this constant run with skip(0xC) and two readInt calls, so storedCount is
        // the first value in it that readFib keeps.
        out.writeShort(16);
        out.writeShort(25);

        out.writeLong(100);
        out.writeLong(25);
        out.writeLong(0);
        out.writeLong(0);
        out.writeLong(set.storedCount);


        int vocadabular =0;
        out.writeLong(vocadabular);

        // These thirty zero bytes match skip(0x1E) in readFib. The int and long zeros after them
        // pair with two readUnsignedInt, two readInt and one readUnsignedInt.
        byte deadbeef[] = new byte[30];
        out.writeBytes(deadbeef);
        out.writeInt(0);
        out.writeInt(0x00000000);
        out.writeLong(0);
        out.writeLong(0);
        out.writeLong(0);

        // Both collections' top values go here, apart from their other fields in flags2, flags6
        // and flags7. readFib restores them only at version 500 or above.
        out.writeShort((short) context.getMainLayoutCollection().getTop());
        out.writeShort((short) context.getSecondaryLayoutCollection().getTop());
        out.writeShort(0);
        out.writeShort(0);
        // This is the first slot of the region that readFib reads only at version 544 or above.
        out.writeShort(0);
        out.writeShort(set.moreHeaderWord);

        // targetScreenSize occupies bits 12 to 15 and dpi bits 18 to 27, so readFib's mask
        // 0xFFC0000 limits dpi to 0 to 1023; a dpi of 96 contributes 96 << 18 = 25165824. Bit 28
        // is always set, and it makes readFib decode the web options. doNotRelyOnCss and the two
        // doNot file flags are stored inverted.
        int moreFlags = 0;
        moreFlags |= set.showEnvelope? (1<<1) :0;
        moreFlags |= (!set.doNotRelyOnCss? (1<<9) : 0);
        moreFlags |= set.relyOnVml? (1<<10) : 0;
        moreFlags |= set.allowPng? (1<<11) : 0;
        moreFlags |= set.targetScreenSize<<12;
        moreFlags |= set.doNotOrganizeInFolder? 0: (1<<16);
        moreFlags |= set.doNotUseLongFileNames? 0: (1<<17);
        moreFlags |= set.dpi<<18;
        moreFlags |= (1<<28);
        out.writeLong(moreFlags);

        // packed section flags
        out.writeInt(packSectionFlags(compatFlags));

        // In this second compatibility word, bit 3 is stored inverted. readFib decodes bits 0 to 9
        // from version 544, bits 10 to 15 from 594 and bits 16 and 17 from 616. It decodes bits 18
        // to 31 only from 674 with a preset index of at least 274, and below that those options
        // keep their preset values.
        int white_space = 0;
        white_space |= (compatFlags.getShapeLayoutLikeWW8() ? (1<<0): 0);
        white_space |= (compatFlags.getFootnoteLayoutLikeWW8() ? (1<<1): 0);
        white_space |= (compatFlags.getDoNotUseHTMLParagraphAutoSpacing() ? (1<<2): 0);
        white_space |= (compatFlags.getAdjustLineHeightInTable() ? 0: (1<<3));
        white_space |= (compatFlags.getForgetLastTabAlignment() ? (1<<4): 0);
        white_space |= (compatFlags.getAutoSpaceLikeWord95() ? (1<<5): 0);
        white_space |= (compatFlags.getAlignTablesRowByRow() ? (1<<6): 0);
        white_space |= (compatFlags.getLayoutRawTableWidth() ? (1<<7): 0);
        white_space |= (compatFlags.getLayoutTableRowsApart() ? (1<<8): 0);
        white_space |= (compatFlags.getUseWord97LineBreakingRules() ? (1<<9): 0);
        white_space |= (compatFlags.getDoNotBreakWrappedTables() ? (1<<10): 0);
        white_space |= (compatFlags.getDoNotSnapToGridInCell() ? (1<<11): 0);
        white_space |= (compatFlags.selectFldWithFirstOrLastChar() ? (1<<12): 0);
        white_space |= (compatFlags.getApplyBreakingRules() ? (1<<13): 0);
        white_space |= (compatFlags.getDoNotWrapTextWithPunct() ? (1<<14): 0);
        white_space |= (compatFlags.doNotUseEastAsianBreakRules() ? (1<<15): 0);
        white_space |= (compatFlags.getUseWord2002TableStyleRules() ? (1<<16): 0);
        white_space |= (compatFlags.getGrowAutofit() ? (1<<17): 0);
        white_space |= (compatFlags.useNormalStyleForList() ? (1<<18): 0);
        white_space |= (compatFlags.doNotUseIndentAsNumberingTabStop() ? (1<<19): 0);
        white_space |= (compatFlags.useAltKinsokuLineBreakRules() ? (1<<20): 0);
        white_space |= (compatFlags.allowSpaceOfSameStyleInTable() ? (1<<21): 0);
        white_space |= (compatFlags.doNotSuppressIndentation() ? (1<<22): 0);
        white_space |= (compatFlags.doNotAutofitConstrainedTables() ? (1<<23): 0);
        white_space |= (compatFlags.autofitToFirstFixedWidthCell() ? (1<<24): 0);
        white_space |= (compatFlags.underlineTabInNumList() ? (1<<25): 0);
        white_space |= (compatFlags.displayHangulFixedWidth() ? (1<<26): 0);
        white_space |= (compatFlags.splitPgBreakAndParaMark()? (1<<27) : 0);
        white_space |= (compatFlags.doNotVertAlignCellWithSp() ?(1<<28): 0);
        white_space |= (compatFlags.doNotBreakConstrainedForcedTable() ?(1<<29): 0);
        white_space |= (compatFlags.doNotVertAlignInTxbx() ?(1<<30): 0);
        // As in packSectionFlags, the long shift narrows back into the int's sign bit.
        white_space |= (compatFlags.useAnsiKerningPairs() ?(1L<<31): 0);
        out.writeInt(white_space);

        // Only bit 0 is used. readFib restores it under the same version 674 and index 274
        // conditions as the high bits of white_space.
        int ext_white_space = 0;
        ext_white_space |= (compatFlags.cachedColBalance() ? (1<<0): 0);
        out.writeInt(ext_white_space);

        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);

        // readFib always decodes the images flag at bit 16 and pagelessBit23. Bit 27 is always
        // set, which enables readFib's decoding of bits 28 to 31. pagelessBit30 is stored
        // inverted, and bit 31 narrows into the sign bit as in packSectionFlags.
        int pageless = 0;
        pageless |= context.getMarkupSettings().isImagesEnabled()? (1<<16):0;

        pageless |= 1<<27;
        pageless |= set.pagelessBit23? (1<<23): 0;
        pageless |= set.pagelessBit28? (1<<28): 0;
        pageless |= set.pagelessBit29? (1<<29): 0;
        pageless |= (!set.pagelessBit30? (1<<30):0);
        pageless |= (set.pagelessBit31 ? (1L<<31L): 0);
        out.writeInt(pageless);

        // This starts the region that readFib reads only at version 594 or above.
        out.writeInt(0);
        boolean fUsingListsAndFrames = set.printMode == 3;
        boolean fTurnOffAutoPageAfterTable = set.printMode == 4;
        // doNotEmbedSmartTags is stored inverted in bit 3. Bits 6 and 7 carry printMode 3 and 4,
        // and readFib checks bit 7 after bit 6.
        int lvl = 0;
        lvl |= set.doNotEmbedSystemFonts? 1:0 ;
        lvl |= (!set.doNotEmbedSmartTags? (1<<3) : 0);
        lvl |= (set.levelBit4? (1<<4) : 0);
        lvl |= (fUsingListsAndFrames? (1<<6) : 0);
        lvl |= (fTurnOffAutoPageAfterTable? (1<<7) : 0);
        lvl |= set.levelBit11? (1<<11) : 0;
        lvl |= set.revMarkup? (1<<12) : 0;
        lvl |= set.revComments? (1<<13) : 0;
        lvl |= set.revInsDel? (1<<14) : 0;
        lvl |= (set.revFormatting? (1<<15) : 0);
        out.writeShort(lvl);

        out.writeShort(set.levelWord1);
        out.writeShort(0);

        out.writeShort(set.stylePaneFormatFilter);
        // bookFoldPrintingSheets is written only for printMode 3 or 4, otherwise 0. readFib reads the slot
        // unconditionally, so in other modes it comes back as 0.
        if (fUsingListsAndFrames || fTurnOffAutoPageAfterTable){
            out.writeShort(set.bookFoldPrintingSheets);
        } else {
            out.writeShort(0);
        }

        // firstMeasure and lastMeasure frame seven zero ints that readFib reads and discards.
        out.writeInt(set.firstMeasure);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);

        out.writeInt(set.lastMeasure);

        // This starts the region that readFib reads only at version 616 or above. Edit mode 3 sets
        // bit 0 here. readFib applies this bit after the flags4 bits, so it overrides the mode 1
        // set from flags4 bit 4, and below version 616 a mode of 3 comes back as 1. isStyleLocked
        // sets both bits 1 and 5.
        int atnVisFlags = 0;
        atnVisFlags |= (set.borderSettings.getEditMode() == 3? (1<<0) : 0);
        atnVisFlags |= (set.borderSettings.isStyleLocked() ? (1<<1) : 0);
        atnVisFlags |= (set.borderSettings.isStyleLocked() ? (1<<5) : 0);
        atnVisFlags |= (set.borderSettings.isAutoFormatOverride() ? (1<<2) : 0);
        atnVisFlags |= (set.saveXmlDataOnly ? (1<<3) : 0);
        atnVisFlags |= (set.useXSLTWhenSaving ? (1<<4) : 0);
        atnVisFlags |= (set.ignoreMixedContent ? (1<<7) : 0);
        atnVisFlags |= (set.alwaysShowPlaceholderText ? (1<<8) : 0);
        atnVisFlags |= (set.styleLockTheme ? (1<<11) : 0);
        atnVisFlags |= (set.styleLockQFSet ? (1<<12) : 0);
        out.writeInt(atnVisFlags);

        // Bits 0 to 3 and 7 are plain flags, and bits 4 to 6 hold the protection type. From this
        // word, readFib restores only bits 0 to 2 and 7; it takes the edit mode from flags4 and
        // atnVisFlags instead.
        int modifyFlags = 0;
        modifyFlags |= (set.modifyBit0 ?  1: 0);
        modifyFlags |= (set.modifyBit1 ?  1<<1: 0);
        modifyFlags |= (set.modifyBit2 ?  1<<2: 0);
        modifyFlags |= (set.borderSettings.isEnforced() ?  1<<3: 0);
        // protection type is stored in bits 4-6
        switch (set.borderSettings.getEditMode()) {
            // A type of -1 is stored as 7 when protection is enforced and as 3 otherwise. A 3 in bits 4
            // to 6 can therefore mean either -1 or 3.
            case -1:
                modifyFlags |= (set.borderSettings.isEnforced()? (7<<4) : (3<<4));
                break;
            case 0:
                // Do nothing.
                break;
            case 1:
                modifyFlags |= (1<<4);
                break;

            case 2:
                modifyFlags |= (2<<4);
                break;
            case 3:
                modifyFlags |= (3<<4);
                break;
            // An edit mode outside -1 to 3 throws after every earlier field has already gone to
            // out, so out is left holding a partial header.
            default:
                throw new IllegalStateException("Unknown document protection type.");
        }
        modifyFlags |= (context.getMarkupSettings().isModifyBit7() ? (1<<7) : 0);
        out.writeShort(modifyFlags);
        // readFib matches this zero run with lsltOLD, lsltBILCW, one readInt, cStrdSell, cStrdDock
        // and one readInt. It reads the following six ints only at version 674.
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        // The section info comes last, so readFib reaches it only at version 674 or above.
        writeSectionInfo(out, context);
        int lcbFib = (int) out.getOutput().getPosition()-start;
        return lcbFib;
    }

    /**
     * Inverse of packSectionFlags: it sets each of the 32 options from the same bit, with bits 12
     * to 15 and 20 read inverted. Example: 17 sets noTabHangInd and printColBlack, clears the
     * other plain flags, and sets the five inverted options to true.
     */
    private static void applySectionFlags(int sectionFlags, CompatSettings sectionSet) {
        sectionSet.setNoTabHangInd((sectionFlags & (1)) != 0);
        sectionSet.setNoSpaceRaiseLower((sectionFlags & (1 << 1)) != 0);
        sectionSet.setSuppressSpBfAfterPgBrk((sectionFlags & (1 << 2)) != 0);
        sectionSet.setWrapTrailSpaces((sectionFlags & (1 << 3)) != 0);
        sectionSet.setPrintColBlack((sectionFlags & (1 << 4)) != 0);
        sectionSet.setNoColumnBalance((sectionFlags & (1 << 5)) != 0);
        sectionSet.setConvMailMergeEsc((sectionFlags & (1 << 6)) != 0);
        sectionSet.setSuppressTopSpacing((sectionFlags & (1 << 7)) != 0);
        sectionSet.setUseSingleBorderforContiguousCells((sectionFlags & (1 << 8)) != 0);
        sectionSet.setTransparentMetafiles((sectionFlags & (1 << 9)) != 0);
        sectionSet.setShowBreaksInFrames((sectionFlags & (1<<10)) != 0);
        sectionSet.setSwapBordersFacingPages((sectionFlags & (1<<11)) != 0);
        sectionSet.setDoNotLeaveBackslashAlone((sectionFlags & (1<<12)) == 0);
        sectionSet.setDoNotExpandShiftReturn((sectionFlags & (1<<13)) == 0);
        sectionSet.setUlTrailSpace((sectionFlags & (1<<14)) == 0);
        sectionSet.setBalanceSingleByteDoubleByteWidth((sectionFlags & (1<<15)) == 0);
        sectionSet.setSuppressSpacingAtTopOfPage((sectionFlags & (1<<16)) != 0);
        sectionSet.setSpacingInWholePoints((sectionFlags & (1<<17)) != 0);
        sectionSet.setPrintBodyTextBeforeHeader((sectionFlags & (1<<18)) != 0);
        sectionSet.setNoLeading((sectionFlags & (1<<19)) != 0);
        sectionSet.setSpaceForUL((sectionFlags & (1<<20)) == 0);
        sectionSet.setMwSmallCaps((sectionFlags & (1<<21)) != 0);
        sectionSet.setSuppressTopSpacingWP((sectionFlags & (1<<22)) != 0);
        sectionSet.setTruncateFontHeightsLikeWP6((sectionFlags & (1<<23)) != 0);
        sectionSet.setSubFontBySize((sectionFlags & (1<<24)) != 0);
        sectionSet.setLineWrapLikeWord6((sectionFlags & (1<<25)) != 0);
        sectionSet.setDoNotSuppressParagraphBorders((sectionFlags & (1<<26)) != 0);
        sectionSet.setNoExtraLineSpacing((sectionFlags & (1<<27)) != 0);
        sectionSet.setSuppressBottomSpacing((sectionFlags & (1<<28)) != 0);
        sectionSet.setWpSpaceWidth((sectionFlags & (1<<29)) != 0);
        sectionSet.setWpJustification((sectionFlags & (1<<30)) != 0);
        // Masking with 0xFFFFFFFFL widens the int without sign extension, so bit 31 is tested as a
        // positive long bit.
        sectionSet.setUsePrinterMetrics((((  sectionFlags) & 0xFFFFFFFFL) & (1L<<31)) != 0);
    }

    /**
     * Packs the layout attributes into one int, then writes the label's index, the two margins,
     * four zero ints and the line width, in the order readSectionInfo reads them. By its masks,
     * alignment is bits 0 and 1, spacing 2 and 3, scale 4 to 6, fixed 8, variant 9, display style
     * 10, forced 11 and visible 12. Example: alignment 1, scale 2 and visible give 1 | 32 | 4096 =
     * 4129.
     */
    private static void writeSectionInfo(ByteWriter out, Document2 context) throws IOException {
        DocumentSettings3 set = context.getDocumentSettings();
        int sett = 0;

        sett |= set.layoutAttributes.getAlignment();
        sett |= set.layoutAttributes.getSpacing() << 2;
        sett |= set.layoutAttributes.getScale() << 4;
        sett |= set.layoutAttributes.isFixed() ? (1 << 8):0;
        sett |= set.layoutAttributes.getVariant() << 9;
        sett |= set.layoutAttributes.getDisplayStyle() << 10;
        sett |= set.layoutAttributes.isForced() ? (1 << 11):0;
        sett |= set.layoutAttributes.isVisible() ? (1 << 12):0;

        out.writeInt(sett);

        // indexOrAdd yields a position in the settings list, which readSectionInfo turns back into
        // a name with getAt. The position is written as a short.
        int pgnStyle =  context.getSettings().indexOrAdd(set.layoutAttributes.getLabel());
        out.writeShort(pgnStyle);

        out.writeInt(set.layoutAttributes.getMarginTop());
        out.writeInt(set.layoutAttributes.getMarginBottom());

        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);

        out.writeInt(set.layoutAttributes.getLineWidth());
    }

    /**
     * Reads the layout writeFib produces into settingsContext. context.left is the position the
     * stream moves to first, and context.top is the version compared against 500, 544, 594, 616
     * and 674. Each block's threshold implies the earlier ones, so reading covers one contiguous
     * prefix that ends at the first unmet threshold. Fields past that point keep their earlier
     * values, except compatSettings, which is always replaced by a preset. shapeContext.index
     * chooses that preset, and shapeContext.options receives length messages.
     */
    static void readFib(BinaryReader in, RowColPair context, Document2 settingsContext,
                        ShapeContext2 shapeContext) {
        DocumentSettings3 set = settingsContext.getDocumentSettings();

        int lcbFib  = context.left;
        int shiftFib  = context.top;
        in.getStream().seek(lcbFib, 0);
        {
            int flags = 0xFFFF & in.readShort(); //Flag

            set.evenAndOddHeaders = (flags & 0x01)!=0;
            set.widowControl = (flags & 0x02)!=0;
            final int placement = (flags & 0x60)>>5;

            settingsContext.getMainLayoutCollection().setLeft(placement);
        }
        {
            int lid = in.readShort() & 0xFFFF;
            settingsContext.getMainLayoutCollection().setBottom(lid & 0x3);
            settingsContext.getMainLayoutCollection().setRight((lid & 0xFFFC) >> 2);

        }
        {
            int flags1 = 0xFFFF & in.readShort(); //Flag
            set.doNotHyphenateCaps = (flags1&0x800)==0;
            set.autoHyphenation = (flags1&0x1000)!=0;
            set.linkStyles = (flags1&0x4000)!=0;
            set.trackRevisions = (flags1&0x8000)!=0;
        }
        {
            int flags2 = 0xFFFF & in.readShort(); //Flag
            set.flags4Bit2 = (flags2&0x4)!=0;
            set.flags4Bit3 = (flags2&0x8)!=0;
            // Mode bits are applied in stream order, so a later bit wins; writeFib sets at most
            // one of bits 4, 9 and 14. When none is set, setMode is not called and the previous
            // mode stays.
            if ((flags2&0x10)!=0){
                set.borderSettings.setMode(1);
            }

            if ((flags2&0x20)!=0){
                set.printMode = 1;
            }

            if ((flags2&0x200)!=0){
                set.borderSettings.setMode(2);
            }
            set.flags4Bit10 = (flags2&0x400)!=0;

            set.flags4Bit11 = (flags2&0x800)!=0;
            set.flags4Bit12 = (flags2&0x1000)!=0;
            if ((flags2&0x4000)!=0){
                set.borderSettings.setMode(0);
            }
            set.embedTrueTypeFonts = (flags2&0x8000)!=0;
        }

        // These six words mirror the ten-byte run written after flags4. Only the tab stop,
        // hyphenation zone and consecutive hyphen limit are kept.
        final int nFibBack = in.readShort() & 0xFFFF;
        set.defaultTabStop = in.readShort() & 0xFFFF;
        final int lidBack = in.readShort() & 0xFFFF;
        set.hyphenationZone = in.readShort() & 0xFFFF;
        set.consecutiveHyphenLimit = in.readShort() & 0xFFFF;
        final int irfThis = in.readShort() & 0xFFFF;

        // dates and document statistics are not read back
        in.readUnsignedInt();
        in.readUnsignedInt();
        in.readUnsignedInt();
        in.readShort();
        in.readInt();
        in.readInt();
        in.readInt();
        in.readShort();
        in.readInt();
        {
            
            int flags6 = in.readShort() & 0xFFFF;
            settingsContext.getSecondaryLayoutCollection().setBottom(flags6&0x3);
            settingsContext.getSecondaryLayoutCollection().setRight((flags6&0xFFFC)>>2);
        }
        {
            int flags7 = 0xFFFF & in.readShort(); //Flag
            settingsContext.getSecondaryLayoutCollection().setLeft(flags7&0x3);
            set.printFormsData  = (flags7&0x400)!=0;
            set.saveFormsData  = (flags7&0x800)!=0;
            set.doNotShadeFormData = (flags7&0x1000)==0;
            set.doNotIncludeSubdocsInStats = (flags7&0x8000)==0;
        }

        final int Dttm = in.readInt();
        final int lcbPgdMother = in.readInt();
        final int Len = in.readInt();
        final short lcbPgdHeader  = in.readShort();
        final long reaF = in.readInt();
        final long PHEdwHighDateTime = in.readInt();
        final int that = in.readInt();
        set.borderSettings.setPasswordKey(that);
        {
            int lp2Flags = 0xFFFF & in.readShort(); //Flag
            settingsContext.getMarkupSettings().setFontSizeIndex(lp2Flags&0x7);
            settingsContext.getMarkupSettings().setZoomPercent((lp2Flags&0xFF8)>>3);
            settingsContext.getMarkupSettings().setIndent((lp2Flags&0x3000)>>12);
            set.gutterAtTop = (lp2Flags&0x8000)!=0;
        }

        // This replaces compatSettings before any compatibility bits are read. A version below 500
        // therefore leaves exactly the preset, and decoded bits override it field by field.
        assignSectionVersion(set, shapeContext.index);

        CompatSettings sectionSet = set.compatSettings;
        // From version 500: the second copy of the compatibility word, the document type, the East
        // Asian word, the line-break character sets, the drawing grid, and the compat2 and
        // versioning words.
        if (shiftFib >= 500){

            int sectionFlags = in.readInt();
            applySectionFlags(sectionFlags, sectionSet);

            set.documentType = in.readShort() & 0xFFFF;

            int bidiFlags = 0xFFFF & in.readShort(); //Flag

            set.noPunctuationKerning = (bidiFlags&0x1)==0;
            set.characterSpacingControl = ((bidiFlags&0x6)>>1);
            set.bidiBit3 = (bidiFlags&0x18)!=0;
            if ((bidiFlags&0x20)!=0){
                set.printMode = 2;
            }
            short chsFollowing = in.readShort();
            short chsLeading = in.readShort();
            set.language = TextCodec.toLangId((bidiFlags & 0x380) >> 7);

            // The arrays are always read at their full sizes, so the stream stays aligned whatever
            // the counts say. A count above capacity is logged and then capped by Math.min.
            // Example: a count of 120 gives a 101-char string.
            char[] ucFollowingChars = TextCodec.readCharArray(in, true, 101);
            char[] ucLeadingChars = TextCodec.readCharArray(in, true, 51);
            if (chsFollowing>101){
                ReportLogger.addGenericMessage(shapeContext.options,
                        "Too long following chars count, used defaults.");
            }
            if (chsLeading>51){
                ReportLogger.addGenericMessage(shapeContext.options,
                        "Too long leading chars count, used defaults.");
            }

            set.noLineBreaksBefore = new String(ucFollowingChars, 0, Math.min(chsFollowing, 101));
            set.noLineBreaksAfter = new String(ucLeadingChars, 0, Math.min(chsLeading, 51));


            set.drawingGridHorizontalOrigin = in.readShort();

            set.drawingGridVerticalOrigin = in.readShort();
            set.drawingGridHorizontalSpacing = in.readShort();

            set.drawingGridVerticalSpacing = in.readShort();

            final int asiaLayoutFlags = 0xFFFF & in.readShort(); //Flag

            set.displayVerticalDrawingGridEvery  = (asiaLayoutFlags & 0x7F);
            set.asianBit7 = (asiaLayoutFlags & 0x80)!=0;
            set.displayHorizontalDrawingGridEvery  = (asiaLayoutFlags & 0x7F00)>>8;
            set.useMarginsForDrawingGridOrigin  = (asiaLayoutFlags & 0x8000)!=0;

            final int clLevel = in.readShort() & 0xFFFF;

            // grammarState comes back as 0 without bit 5, as 1 with bits 5 and 6, and as 2 with
            // bit 5 alone.
            set.compat2Level = (clLevel & 0x1E)>>1;
            if ((clLevel & 0x20)!=0){
                set.grammarState = ((clLevel &  0x40)!=0) ? 1 : 2;
            } else {
                set.grammarState = 0;
            }

            set.saveSubsetFonts = (clLevel &  0x80)!=0;

            set.compat2Bit8 = (clLevel &  0x100)!=0;
            set.fromHtml = (clLevel &  0x200)!=0;
            set.alignBordersAndEdges  = (clLevel &  0x800)!=0;
            set.bordersDoNotSurroundHeader  = (clLevel &  0x1000)==0;
            set.bordersDoNotSurroundFooter  = (clLevel &  0x2000)==0;

            final int lvlDop = 0xFFFF & in.readShort(); //Flag

            set.versionsBit0 = (lvlDop & 0x1) != 0;
            set.autoVersion = (lvlDop & 0x2) != 0;

            // Skips the constant run that writeFib emits after the versioning word.
            in.skip(0xC);
            in.readInt();
            in.readInt();
            set.storedCount = in.readInt();

            in.readInt();

            in.skip(0x1E);
            in.readUnsignedInt();
            in.readUnsignedInt();
            in.readInt();
            in.readInt();
            in.readUnsignedInt();
            settingsContext.getMainLayoutCollection().setTop(in.readShort());
            settingsContext.getSecondaryLayoutCollection().setTop(in.readShort());

            in.readShort();

            in.readShort();


        }
        // From version 544: the web options, then the third compatibility word, which overwrites
        // what the 500 block applied. After that come the second compatibility word and the images
        // and pageless flags.
        if (shiftFib >= 544){
            in.readShort();

            set.moreHeaderWord = in.readShort() & 0xFFFF;

            int splitFlags1 = in.readInt(); //Flag
            set.showEnvelope = (splitFlags1 & 0x2)!=0;

            boolean fNewMath = (splitFlags1 & 0x10000000)!=0;

            // Without bit 28, the web options keep their previous values.
            if (fNewMath) {
                set.doNotRelyOnCss = (splitFlags1 & 0x200)==0;
                set.relyOnVml = (splitFlags1 & 0x400)!=0;
                set.allowPng = (splitFlags1 & 0x800)!=0;
                set.targetScreenSize = (splitFlags1 & 0xF000)>>12;
                set.doNotOrganizeInFolder = (splitFlags1 & 0x10000)==0;
                set.doNotUseLongFileNames = (splitFlags1 & 0x20000)==0;
                set.dpi = (splitFlags1 & 0xFFC0000)>>18;
            }

            int sectionFlags = in.readInt();
            applySectionFlags(sectionFlags, sectionSet);

            int compatFlags = in.readInt();

            sectionSet.setShapeLayoutLikeWW8((compatFlags & (1<<0))!=0);
            sectionSet.setFootnoteLayoutLikeWW8((compatFlags & (1<<1))!=0);
            sectionSet.setDoNotUseHTMLParagraphAutoSpacing((compatFlags & (1<<2))!=0);
            sectionSet.setAdjustLineHeightInTable((compatFlags & (1<<3))==0);
            sectionSet.setForgetLastTabAlignment((compatFlags & (1<<4))!=0);
            sectionSet.setAutoSpaceLikeWord95((compatFlags & (1<<5))!=0);
            sectionSet.setAlignTablesRowByRow((compatFlags & (1<<6))!=0);
            sectionSet.setLayoutRawTableWidth((compatFlags & (1<<7))!=0);
            sectionSet.setLayoutTableRowsApart((compatFlags & (1<<8))!=0);
            sectionSet.setUseWord97LineBreakingRules((compatFlags & (1<<9))!=0);
            // Compatibility bits unlock in steps by version. A bit left undecoded keeps its preset
            // value from assignSectionVersion.
            if (shiftFib >= 594){
                sectionSet.setDoNotBreakWrappedTables((compatFlags & (1<<10))!=0);
                sectionSet.setDoNotSnapToGridInCell((compatFlags & (1<<11))!=0);
                sectionSet.setSelectFldWithFirstOrLastChar((compatFlags & (1<<12))!=0);
                sectionSet.setApplyBreakingRules((compatFlags & (1<<13))!=0);
                sectionSet.setDoNotWrapTextWithPunct((compatFlags & (1<<14))!=0);
                sectionSet.setDoNotUseEastAsianBreakRules((compatFlags & (1<<15))!=0);
            }
            if (shiftFib >= 616){
                sectionSet.setUseWord2002TableStyleRules((compatFlags & (1<<16))!=0);
                sectionSet.setGrowAutofit((compatFlags & (1<<17))!=0);
            }

            if (shiftFib >= 674){
                if (shapeContext.index >= 274){
                    sectionSet.setUseNormalStyleForList((compatFlags & (1<<18))!=0);
                    sectionSet.setDoNotUseIndentAsNumberingTabStop((compatFlags & (1<<19))!=0);
                    sectionSet.setUseAltKinsokuLineBreakRules((compatFlags & (1<<20))!=0);
                    sectionSet.setAllowSpaceOfSameStyleInTable((compatFlags & (1<<21))!=0);
                    sectionSet.setDoNotSuppressIndentation((compatFlags & (1<<22))!=0);
                    sectionSet.setDoNotAutofitConstrainedTables((compatFlags & (1<<23))!=0);
                    sectionSet.setAutofitToFirstFixedWidthCell((compatFlags & (1<<24))!=0);
                    sectionSet.setUnderlineTabInNumList((compatFlags & (1<<25))!=0);
                    sectionSet.setDisplayHangulFixedWidth((compatFlags & (1<<26))!=0);
                    sectionSet.setSplitPgBreakAndParaMark((compatFlags & (1<<27))!=0);
                    sectionSet.setDoNotVertAlignCellWithSp((compatFlags & (1<<28))!=0);
                    sectionSet.setDoNotBreakConstrainedForcedTable((compatFlags & (1<<29))!=0);
                    sectionSet.setDoNotVertAlignInTxbx((compatFlags & (1<<30))!=0);
                    sectionSet.setUseAnsiKerningPairs((compatFlags & (1L<<31))!=0);
                }
            }
            // This int is consumed at every version so the stream stays aligned. Only bit 0 is
            // applied, under the same conditions as bits 18 to 31.
            int sectionFlags2 = in.readInt();
            if (shiftFib >= 674){
                if (shapeContext.index >= 274){
                    sectionSet.setCachedColBalance((sectionFlags2 & (1))!=0);
                }
            }
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            int lp3Flags = in.readInt(); //Flag
            settingsContext.getMarkupSettings().setImagesEnabled((lp3Flags&0x10000)!=0);

            set.pagelessBit23 = (lp3Flags&0x800000)!=0;

            // Bits 28 to 31 are applied only when bit 27 is set, which writeFib always does;
            // otherwise they keep their previous values. pagelessBit30 is restored inverted.
            boolean shopSplitFlags = (lp3Flags&0x8000000)!=0;
            if (shopSplitFlags) {
                set.pagelessBit28 = (lp3Flags&0x10000000)!=0;
                set.pagelessBit29 = (lp3Flags&0x20000000)!=0;
                set.pagelessBit30 = (lp3Flags&0x40000000)==0;
                set.pagelessBit31 = (lp3Flags&0x80000000L)!=0;
            }
        }
        // From version 594: the embedding and revision-view word, the style pane filter, the
        // book-fold sheets, and the measure pair around seven skipped ints.
        if (shiftFib >= 594){
            in.readInt();

            int levelFlags = 0xFFFF & in.readShort(); //Flag

            set.doNotEmbedSystemFonts = (levelFlags&0x01)!=0;

            set.doNotEmbedSmartTags = (levelFlags&0x08)==0;

            set.levelBit4 = (levelFlags&0x10)!=0;
            if ((levelFlags&0x40)!=0){
                set.printMode=3;
            }
            if ((levelFlags&0x80)!=0){
                set.printMode=4;
            }

            set.levelBit11 = (levelFlags&0x800)!=0;

            set.revMarkup = (levelFlags&0x1000)!=0;
            set.revComments = (levelFlags&0x2000)!=0;
            set.revInsDel = (levelFlags&0x4000)!=0;
            set.revFormatting = (levelFlags&0x8000)!=0;
            set.levelWord1 = in.readShort() & 0xffff;
            in.readShort();
            set.stylePaneFormatFilter = in.readShort() & 0xffff;
            set.bookFoldPrintingSheets = in.readShort() & 0xffff;

            set.firstMeasure = in.readInt();

            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();

            set.lastMeasure = in.readInt();
        }
        // From version 616: edit mode 3, the auto-format override, the XML saving options and the
        // style locks, then the modify word, whose bits 3 to 6 are not decoded here.
        if (shiftFib >= 616){
            int comFlags = in.readInt();
            // This runs after the flags4 mode bits, so it turns the mode 1 that flags4 bit 4
            // produced for a mode-3 document into 3.
            if ((comFlags&0x1)!=0){
                set.borderSettings.setMode(3);
            }

            final boolean bit1Set = (comFlags&0x2)!=0;

            set.borderSettings.setAutoFormatOverride((comFlags&0x4)!=0);

            set.saveXmlDataOnly = (comFlags&0x8)!=0;

            set.useXSLTWhenSaving = (comFlags&0x10)!=0;

            final boolean temp2 = (comFlags & 0x20)!=0;
            // The style lock is restored only when bits 1 and 5 are both set.
            set.borderSettings.setStyleLock((bit1Set && temp2));

            set.ignoreMixedContent = (comFlags & 0x80)!=0;

            set.alwaysShowPlaceholderText = (comFlags & 0x100)!=0;

            set.styleLockTheme = (comFlags & 0x800)!=0;

            set.styleLockQFSet = (comFlags & 0x1000)!=0;

            int autoFmtFlags = 0xFFFF & in.readShort(); //Flag
            set.modifyBit0 = (autoFmtFlags&0x1)!=0;
            set.modifyBit1 = (autoFmtFlags&0x2)!=0;
            set.modifyBit2 = (autoFmtFlags&0x4)!=0;

            settingsContext.getMarkupSettings().setModifyBit7((autoFmtFlags&0x80)!=0);

            final int lsltOLD = in.readShort() & 0xFFFF;
            final int lsltBILCW = in.readShort() & 0xFFFF;

            in.readInt();

            final int cStrdSell = in.readShort() & 0xFFFF;
            final int cStrdDock = in.readShort() & 0xFFFF;
            in.readInt();

        }


        // From version 674: six skipped ints, then the section info that writeFib writes last.
        if (shiftFib >= 674){
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            in.readInt();
            readSectionInfo(in, settingsContext);
        }
        // Counts the bytes consumed since the seek position, the read-side counterpart of
        // writeFib's return value.
        int bytesRead = (int) in.getStream().getPosition() - lcbFib;
    }

    /**
     * Picks the compatibility preset by index: 274 and up gets the default, 268 to 273 preset D,
     * 257 to 267 C, 217 to 256 B, and anything lower A. Example: index 260 gets createPresetC. The
     * new object replaces any earlier compatSettings.
     */
    private static void assignSectionVersion(DocumentSettings3 set,
                                             int fib) {
        if (fib >= 274){
            set.compatSettings = CompatSettings.createDefault();
        } else if (fib >= 268){
            set.compatSettings = CompatSettings.createPresetD();
        } else if (fib >= 257){
            set.compatSettings = CompatSettings.createPresetC();
        } else if (fib >= 217){
            set.compatSettings = CompatSettings.createPresetB();
        } else  {
            set.compatSettings = CompatSettings.createPresetA();
        }
        // Marks the options as read from a file, as the WordML 2003 reader does after its
        // defaults (SettingsParser.readDocPr).
        set.compatSettings.enableLegacyCompat(true);
    }

    /**
     * Inverse of writeSectionInfo. It splits the first int by the same bit positions and resolves
     * the label index through the settings list. It then reads the two margins, skips four ints
     * and reads the line width.
     */
    private static void readSectionInfo(BinaryReader in, Document2 context) {
        DocumentSettings3 set = context.getDocumentSettings();

        int cexntsFlags = in.readInt();
        set.layoutAttributes.setAlignment(cexntsFlags&3);
        set.layoutAttributes.setSpacing((cexntsFlags&0xC)>>2);
        set.layoutAttributes.setScale((cexntsFlags&0x70)>>4);
        set.layoutAttributes.setFixed((cexntsFlags&0x100)>>8!=0);
        set.layoutAttributes.setVariant((cexntsFlags&0x200)>>9);
        set.layoutAttributes.setDisplayStyle((cexntsFlags&0x400)>>10);
        set.layoutAttributes.setForced((cexntsFlags&0x800)>>11!=0);
        set.layoutAttributes.setVisible((cexntsFlags&0x1000)>>12!=0);
        short pgnStart = in.readShort();
        // An index at or past the font count leaves the current math font unchanged.
        if (pgnStart < context.getSettings().size()) {
            set.layoutAttributes.setLabel(context.getSettings().getAt(pgnStart).getName());
        }
        set.layoutAttributes.setMarginTop(in.readInt());
        set.layoutAttributes.setMarginBottom(in.readInt());
        in.readInt();
        in.readInt();
        in.readInt();
        in.readInt();
        set.layoutAttributes.setLineWidth(in.readInt());
    }
}
