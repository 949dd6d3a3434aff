/*
 * Reads, holds and writes a document's header block: flag-packed leading fields, the character
 * count of each subdocument, page-table fields and a chain of versioned extension blocks. Reading
 * takes two calls: the reading constructor runs readFib from offset 0, and readFibRest must follow
 * it to seek to offset 68 and load the counts, the extension blocks and the trailing nFib, and
 * then to report features through the owner. The counts drive mapCharPosition and
 * mapSubdocPosition, which convert between document-wide positions and positions inside one
 * subdocument. writeFib emits the fields in the same order.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.DataStream;
import app.chart.ByteWriter;
import app.chart.StringUtils;
import app.chart.TextEncoding;

class FileInformationBlock
{
    static boolean debugEnabled = false;
    private short autoTextFlags;
    private boolean hasDocumentVariables;
    private boolean loadOverride;
    private boolean farEastLanguage;
    private byte charsetByte;
    private boolean autoHyphenation;
    private boolean mirrorMargins;
    private boolean bookFold;
    private boolean gutterAtTop;
    private int revisionCount;
    private int revisionId;
    private int macroTextLength;
    private int chpFirstPage;
    private int chpFkpPageCount;
    private int papFirstPage;
    private int papFkpPageCount;
    private int lvcFirstPage;
    private int lvcFkpPageCount;
    private int islandFirstOffset;
    private int islandLimitOffset;
    boolean templateFlag;
    boolean hideWhiteSpace;
    int fieldGrouping;
    boolean trackRevisions;
    boolean useTable1;
    boolean lockRevisions;
    boolean protectDocument;
    boolean autoSummary;
    int documentDateTime;
    int fromMarginX;
    int fromMarginY;
    int printFlagsValue;
    int mainTextLength;
    int footnoteTextLength;
    int headerTextLength;
    int commentTextLength;
    int endnoteTextLength;
    int textboxTextLength;
    int headerTextboxLength;
    /**
     * Extension blocks. readFibRest reads each one only when cswNew reaches its threshold, and
     * writeFib writes every one of them except extraInfo.
     */
    FibRgFcLcb97 mainInfo = new FibRgFcLcb97();
    FibRgFcLcb2000 extendedInfo = new FibRgFcLcb2000();
    FibRgFcLcb2002 reviewInfo = new FibRgFcLcb2002();
    FibRgFcLcb2003 macroInfo = new FibRgFcLcb2003();
    FibRgFcLcb2007 extraInfo = new FibRgFcLcb2007();

    private int identifier;
    int nFib;
    private int cswNew;
    private int languageId;
    private short dotFlags;
    boolean ignoreOtherFlag;
    private boolean printDrawings;
    int docRevisionId;
    private boolean widowControl;
    private int zoomPercent;
    private int documentWidth;
    private int documentHeight;
    private int viewFlags;
    private int printerFlags;
    private short pageBorderFlags;
    private int pageBorderSpace;
    private int firstLvcFkpPage;
    private int firstPapFkpPage;
    private int firstChpFkpPage;
    private int productCreated;
    private int productRevised;
    private ElementHandler owner;

    /**
     * Defaults for a block built rather than read. The owner stays null, and every count and
     * page-count field starts at 0.
     */
    FileInformationBlock()
    {
        this.identifier = 42476;
        this.nFib = 268;
        this.cswNew = 0x00A4;
        this.languageId = 24609;
        this.dotFlags = (short) 1033;
        this.ignoreOtherFlag = true;
        this.printDrawings = true;
        this.docRevisionId = 191;
        this.widowControl = true;
        this.zoomPercent = 14;
        this.documentWidth = 22337;
        this.documentHeight = 78;
        // viewFlags and printerFlags each pack two characters of the same literal into one word,
        // low byte first: characters 0 and 1 for the first, and characters 1 and 2 for the second.
        this.viewFlags = (int) (("1.7".charAt(0) | ("1.7".charAt(1) << 8)));
        this.printerFlags = (int) (("1.7".charAt(1) | ("1.7".charAt(2) << 8)));
        this.pageBorderFlags = (short) 1033;
        this.pageBorderSpace = 22;
        this.firstLvcFkpPage = 1048575;
        this.firstPapFkpPage = 1048575;
        this.firstChpFkpPage = 1048575;
        this.productCreated = 51006;
        this.productRevised = 51006;
    }

    /**
     * Reads only the leading fields. readFibRest must be called afterwards to load the counts, the
     * extension blocks and the trailing nFib.
     */
    FileInformationBlock(BinaryReader reader, ElementHandler owner)
    {
        this.owner = owner;
        readFib(reader);
    }

    /**
     * Logs the reason under code 11 against the owner, and does so only when isPresent is true.
     */
    private void reportUnsupported(boolean isPresent, String reason)
    {
        if (isPresent)
        {
            ReportLogger.addMessageWithCode(this.owner, 11, reason);
        }
    }

    private void readFib(BinaryReader reader)
    {
        // Always starts from byte 0, whatever the stream position was on entry.
        reader.getStream().seek(0);
        this.identifier = reader.readWord();
        this.nFib = ((int) 0xFFFF) & reader.readWord();
        this.languageId = reader.readWord();
        this.dotFlags = reader.readShort();
        this.autoTextFlags = reader.readShort();
        // In the first flag byte, bits 0 to 3 are single flags and the high nibble is
        // fieldGrouping. For example, 0x35 sets templateFlag and ignoreOtherFlag and gives
        // fieldGrouping 3.
        int temp = ((int) 0xFF) & reader.readByte();
        this.templateFlag = ((temp & (1)) != 0);
        this.hasDocumentVariables = ((temp & (2)) != 0);
        this.ignoreOtherFlag = ((temp & (4)) != 0);
        this.hideWhiteSpace = ((temp & (8)) != 0);
        this.fieldGrouping = ((temp & (0xF0)) >> 4);
        // The second flag byte uses all eight bits, one flag per bit from bit 0 up.
        temp = ((int) 0xFF) & reader.readByte();
        this.trackRevisions = ((temp & (1)) != 0);
        this.useTable1 = ((temp & (2)) != 0);
        this.lockRevisions = ((temp & (4)) != 0);
        this.protectDocument = ((temp & (8)) != 0);
        this.printDrawings = ((temp & (16)) != 0);
        this.loadOverride = ((temp & (32)) != 0);
        this.farEastLanguage = ((temp & (64)) != 0);
        this.autoSummary = ((temp & (128)) != 0);
        this.docRevisionId = reader.readWord();
        this.documentDateTime = reader.readInt();
        this.charsetByte = (byte) reader.readByte();
        // The third flag byte; only bits 0 to 4 are used.
        temp = ((int) 0xFF) & reader.readByte();
        this.autoHyphenation = ((temp & (1)) != 0);
        this.mirrorMargins = ((temp & (2)) != 0);
        this.bookFold = ((temp & (4)) != 0);
        this.gutterAtTop = ((temp & (8)) != 0);
        this.widowControl = ((temp & (16)) != 0);
        this.revisionCount = reader.readWord();
        this.revisionId = reader.readWord();
        this.fromMarginX = reader.readInt();
        this.fromMarginY = reader.readInt();
        this.zoomPercent = reader.readWord();
        this.documentWidth = reader.readWord();
        this.documentHeight = reader.readWord();
        this.viewFlags = reader.readWord();
        this.printerFlags = reader.readWord();
        // Skips 18 bytes from the current position without keeping them.
        reader.getStream().seek(18, 1);
        this.pageBorderFlags = reader.readShort();
        this.pageBorderSpace = reader.readWord();
        this.printFlagsValue = reader.readInt();
    }

    /**
     * Each check logs its message only when its condition is true. The caption check needs both
     * templateFlag and hasTransform. This reads state loaded by readFibRest, which calls it last.
     */
    private void checkUnsupportedFeatures()
    {
        reportUnsupported(this.autoTextFlags != 0, "AutoText items is not supported in DOC format by DocKit.");
        reportUnsupported(this.loadOverride, "LoadOverride flag is not supported in DOC format by DocKit.");
        reportUnsupported(this.farEastLanguage, "Installation language is FarEast language.");
        reportUnsupported(this.mainInfo.hasSize(), "Printer driver information is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasFlexGrow(), "Last selection information is not supported by DocKit.");
        reportUnsupported((this.templateFlag && this.mainInfo.hasTransform()), "Captions/AutoCaptions are not supported, ignored.");
        reportUnsupported(this.mainInfo.hasScale(), "Spell checker information is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasAlignment(), "Grammar checker information is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasAnimation(), "RouteSlip information is DOC format only feature and lost if saved to another format.");
        reportUnsupported(this.mainInfo.hasAnimationDuration(), "Word97/2000 save history is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasGrid(), "Document versioning is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasPlacement(), "Pre-Word2003 additional information for ActiveX is not supported by DocKit.");
        reportUnsupported(this.mainInfo.hasTableCollapse(), "Priority of a text ranges for AutoSummary is not supported, ignored.");
        reportUnsupported(this.extendedInfo.hasThreadingInfo(), "Threading information is not supported by DocKit.");
        reportUnsupported(this.extendedInfo.hasHybridListFormats(), "Hybrid multilevel lists numbering formats is not supported by DocKit.");
        reportUnsupported(this.extendedInfo.hasEnvelopeInfo(), "MSO Envelope information is not supported by DocKit.");
        reportUnsupported(this.extendedInfo.hasLanguageAutoDetectData(), "Language auto-detect data is not supported by DocKit.");
        reportUnsupported(this.extendedInfo.hasGrammarOptions(), "Grammar checker options is not supported is not supported by DocKit.");
        reportUnsupported(this.reviewInfo.hasGrammarCookies(), "Grammar checker cookies is not supported is not supported by DocKit.");
        reportUnsupported(this.reviewInfo.hasTextFrameworkData(), "Microsoft Text Framework data is not supported by DocKit.");
        reportUnsupported(this.reviewInfo.hasSmartTagRecognizerData(), "Smart tag recognizer data is not supported by DocKit.");
        reportUnsupported(this.reviewInfo.hasRepairBookmarks(), "Repair bookmarks are not supported by DocKit.");
        reportUnsupported(this.reviewInfo.hasConsistencyCheckerBookmarks(), "Consistency checker bookmarks are not supported, ignored.");
        reportUnsupported(this.reviewInfo.hasRevisionStateIds(), "Revision state identifiers table is not supported in DOC format by DocKit.");
        reportUnsupported(this.macroInfo.hasRevisionAuthorSelection(), "Saved revision author selection is not supported, ignored.");
    }

    // Converts a document-wide character position into a position within its subdocument.
    int mapCharPosition(int position)
    {
        // Takes off each subdocument length in turn (main, footnote, header, macro, comment,
        // endnote, textbox, header textbox) and stops at the first length the remainder falls
        // below. With main 100 and footnote 20, position 110 gives 10 and position 50 stays 50.
        // The result does not record which subdocument matched.
        if (position >= this.mainTextLength)
        {
            position -= this.mainTextLength;
            if (position >= this.footnoteTextLength)
            {
                position -= this.footnoteTextLength;
                if (position >= this.headerTextLength)
                {
                    position -= this.headerTextLength;
                    if (position >= this.macroTextLength)
                    {
                        position -= this.macroTextLength;
                        if (position >= this.commentTextLength)
                        {
                            position -= this.commentTextLength;
                            if (position >= this.endnoteTextLength)
                            {
                                position -= this.endnoteTextLength;
                                if (position >= this.textboxTextLength)
                                {
                                    position -= this.textboxTextLength;
                                    if (position >= this.headerTextboxLength)
                                    {
                                        // Reached only when the position is at or beyond the sum
                                        // of all eight lengths. The number in the message is what
                                        // remains after the first seven lengths are taken off.
                                        throw new IllegalStateException(StringUtils.format("Attempted to aim {0} characters past the end of the text. ", position));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    // Converts a position within a subdocument of the given type into a document-wide position.
    int mapSubdocPosition(int type, int offset)
    {
        // Adds the lengths that come before the given type: type 0 adds nothing, type 1 adds main,
        // type 2 adds main and footnote, and types 3 to 6 add main, footnote, header and macro
        // plus the later lengths. With main 100, footnote 20, header 5 and macro 0, type 3 with
        // offset 2 gives 127. Any other type throws.
        switch (type)
        {
            case 1:
                offset += this.mainTextLength;
                break;
            case 2:
                offset += this.mainTextLength;
                offset += this.footnoteTextLength;
                break;
            case 3:
                offset += this.mainTextLength;
                offset += this.footnoteTextLength;
                offset += this.headerTextLength;
                offset += this.macroTextLength;
                break;
            case 4:
                offset += this.mainTextLength;
                offset += this.footnoteTextLength;
                offset += this.headerTextLength;
                offset += this.macroTextLength;
                offset += this.commentTextLength;
                break;
            case 5:
                offset += this.mainTextLength;
                offset += this.footnoteTextLength;
                offset += this.headerTextLength;
                offset += this.macroTextLength;
                offset += this.commentTextLength;
                offset += this.endnoteTextLength;
                break;
            case 6:
                offset += this.mainTextLength;
                offset += this.footnoteTextLength;
                offset += this.headerTextLength;
                offset += this.macroTextLength;
                offset += this.commentTextLength;
                offset += this.endnoteTextLength;
                offset += this.textboxTextLength;
                break;
            case 0:
                break;
            default:
                throw new IllegalStateException("Unknown subdocument type specified.");
        }
        return offset;
    }

    /**
     * Picks the table stream name from useTable1, which comes from bit 1 of the second read flag
     * byte.
     */
    String getTableStreamName()
    {
        return (this.useTable1) ? "1Table" : "0Table";
    }

    void writeFib(DataStream stream) throws IOException
    {
        ByteWriter writer = new ByteWriter(stream, TextEncoding.getUnicodeEncoding());
        writer.writeShort(this.identifier);
        // A fixed word is written here instead of nFib. nFib goes out only in the trailing block
        // after the extension data.
        writer.writeShort(0x00C1);
        writer.writeShort(this.languageId);
        writer.writeShort(this.dotFlags);
        writer.writeShort(this.autoTextFlags);
        // Flags from the first two read bytes are packed into one short. The first-byte flags and
        // fieldGrouping take bits 0 to 7, and trackRevisions through printDrawings take bits 8 to
        // 12.
        int temp = 0;
        if (this.templateFlag) temp |= (1);
        if (this.hasDocumentVariables) temp |= (2);
        if (this.ignoreOtherFlag) temp |= (4);
        if (this.hideWhiteSpace) temp |= (8);
        temp |= ((this.fieldGrouping << 4) & (0xF0));
        if (this.trackRevisions) temp |= (0x100);
        if (this.useTable1) temp |= (0x200);
        if (this.lockRevisions) temp |= (0x400);
        if (this.protectDocument) temp |= (0x800);
        if (this.printDrawings) temp |= (0x1000);
        writer.writeShort(temp);
        writer.writeShort(this.docRevisionId);
        writer.writeInt(this.documentDateTime);
        writer.writeByte(this.charsetByte);
        temp = 0;
        if (this.autoHyphenation) temp |= (1);
        if (this.mirrorMargins) temp |= (2);
        if (this.bookFold) temp |= (4);
        if (this.gutterAtTop) temp |= (8);
        if (this.widowControl) temp |= (0x10);
        writer.writeByte((byte) temp);
        writer.writeShort(this.revisionCount);
        writer.writeShort(this.revisionId);
        writer.writeInt(this.fromMarginX);
        writer.writeInt(this.fromMarginY);
        writer.writeShort(this.zoomPercent);
        writer.writeShort(this.documentWidth);
        writer.writeShort(this.documentHeight);
        writer.writeShort(this.viewFlags);
        writer.writeShort(this.printerFlags);
        writer.copyRange(18, 1);
        writer.writeShort(this.pageBorderFlags);
        writer.writeShort(this.pageBorderSpace);
        writer.writeInt(this.printFlagsValue);
        writer.writeInt(this.productCreated);
        writer.writeInt(this.productRevised);
        writer.writeInt(this.mainTextLength);
        writer.writeInt(this.footnoteTextLength);
        writer.writeInt(this.headerTextLength);
        writer.writeInt(this.macroTextLength);
        writer.writeInt(this.commentTextLength);
        writer.writeInt(this.endnoteTextLength);
        writer.writeInt(this.textboxTextLength);
        writer.writeInt(this.headerTextboxLength);
        // The page fields are written in the same order readFibRest reads them.
        writer.writeInt(this.firstChpFkpPage);
        writer.writeInt(this.chpFirstPage);
        writer.writeInt(this.chpFkpPageCount);
        writer.writeInt(this.firstPapFkpPage);
        writer.writeInt(this.papFirstPage);
        writer.writeInt(this.papFkpPageCount);
        writer.writeInt(this.firstLvcFkpPage);
        writer.writeInt(this.lvcFirstPage);
        writer.writeInt(this.lvcFkpPageCount);
        writer.writeInt(this.islandFirstOffset);
        writer.writeInt(this.islandLimitOffset);
        writer.writeShort(this.cswNew);
        // Records stream positions around the extension blocks. macroInfo is given the version
        // held in mainInfo's order.
        int extraDataStart = (int) (writer.getOutput().position());
        this.mainInfo.writeTo(writer);
        this.extendedInfo.write(writer);
        this.reviewInfo.write(writer);
        this.macroInfo.write(writer, this.mainInfo.order.version);
        int extraDataEnd = (int) (writer.getOutput().position());
        int cntHalfs = (extraDataEnd - extraDataStart) / 8;
        int cntRest = ((int) 0xFFFF & this.cswNew) - cntHalfs;
        // The trailing block is a count of 2, then nFib, then 0. readFibRest reads it back as nFib
        // and fieldGrouping.
        writer.writeShort(2);
        writer.writeShort(this.nFib);
        writer.writeShort(0);
    }

    void readFibRest(BinaryReader reader)
    {
        // Seeks to absolute offset 68, where productCreated starts, so this works whatever
        // position readFib left.
        reader.getStream().seek(68);
        this.productCreated = reader.readInt();
        this.productRevised = reader.readInt();
        this.mainTextLength = reader.readInt();
        this.footnoteTextLength = reader.readInt();
        this.headerTextLength = reader.readInt();
        this.macroTextLength = reader.readInt();
        this.commentTextLength = reader.readInt();
        this.endnoteTextLength = reader.readInt();
        this.textboxTextLength = reader.readInt();
        this.headerTextboxLength = reader.readInt();
        this.firstChpFkpPage = reader.readInt();
        this.chpFirstPage = reader.readInt();
        this.chpFkpPageCount = reader.readInt();
        this.firstPapFkpPage = reader.readInt();
        this.papFirstPage = reader.readInt();
        this.papFkpPageCount = reader.readInt();
        this.firstLvcFkpPage = reader.readInt();
        this.lvcFirstPage = reader.readInt();
        this.lvcFkpPageCount = reader.readInt();
        this.islandFirstOffset = reader.readInt();
        this.islandLimitOffset = reader.readInt();
        // cswNew gives the size of the extension data in 8-byte units and decides which blocks are
        // present.
        this.cswNew = reader.readWord();
        int extraDataStart = (int) (reader.getStream().position());
        this.mainInfo.readFrom(reader);
        // The thresholds 0x6C, 0x88, 0xA4 and 0xB7 rise in order, so each later block is read only
        // when every earlier one is. mainInfo is always read.
        if (((int) 0xFFFF & this.cswNew) >= 0x006C)
        {
            this.extendedInfo.read(reader);
        }
        if (((int) 0xFFFF & this.cswNew) >= 0x0088)
        {
            this.reviewInfo.read(reader);
        }
        if (((int) 0xFFFF & this.cswNew) >= 0x00A4)
        {
            this.macroInfo.read(reader);
        }
        if (((int) 0xFFFF & this.cswNew) >= 0x00B7)
        {
            this.extraInfo.readAll(reader);
        }
        if (((int) 0xFFFF & this.cswNew) >= 0x006C)
        {
            // The end is computed from cswNew, not from what the blocks consumed. For example,
            // cswNew 0xA4 (164) puts it 1312 bytes after extraDataStart.
            int extraDataEnd = extraDataStart + 8 * ((int) 0xFFFF & this.cswNew);
            reader.getStream().seek(extraDataEnd);
            int cntFlds = ((int) 0xFFFF & reader.readWord());
            // With fewer than two entries, nFib keeps the value readFib read and fieldGrouping
            // keeps its flag-byte value.
            if (cntFlds >= 2)
            {
                this.nFib = ((int) 0xFFFF & reader.readWord());
                this.fieldGrouping = ((int) 0xFFFF & reader.readWord());
            }
        }
        // Runs last so every extension block's flags are loaded before they are checked.
        checkUnsupportedFeatures();
    }

    /**
     * Compares the latest nFib, which the trailing block replaces when it is present.
     */
    boolean isLegacyFormat()
    {
        return this.nFib < 106;
    }
}
