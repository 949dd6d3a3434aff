package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

/**
 * The 93 offset/length pairs of the Word 97 header extension, each a RowColPair holding a table
 * stream offset in left and a byte length in top, in the order of the file format.
 */
class FibRgFcLcb97
{
    private static final int COUNT = 93;
    // StshfOrig
    RowColPair styleSheetOriginal = new RowColPair();
    // Stshf: the style sheet
    RowColPair styleTable = new RowColPair();
    // PlcffndRef
    RowColPair footnoteRefs = new RowColPair();
    // PlcffndTxt
    RowColPair footnoteTexts = new RowColPair();
    // PlcfandRef: comment references
    RowColPair fontPlc = new RowColPair();
    // PlcfandTxt: comment texts
    RowColPair fontNames = new RowColPair();
    // PlcfSed: section descriptors
    RowColPair frameRange = new RowColPair();
    // PlcfHdd: header and footer stories
    RowColPair headerPlc = new RowColPair();
    // PlcfBteChpx: character property pages
    RowColPair annotationPlc = new RowColPair();
    // PlcfBtePapx: paragraph property pages
    RowColPair bookmarkPlc = new RowColPair();
    // SttbfFfn: the font list
    RowColPair fontTableInfo = new RowColPair();
    // PlcfFldMom
    RowColPair fieldsMain = new RowColPair();
    // PlcfFldHdr
    RowColPair fieldsHeader = new RowColPair();
    // PlcfFldFtn
    RowColPair fieldsFootnote = new RowColPair();
    // PlcfFldAtn
    RowColPair fieldsAnnotation = new RowColPair();
    // SttbfBkmk: bookmark names
    RowColPair namesTable = new RowColPair();
    // PlcfBkf: bookmark starts
    RowColPair entriesIndex = new RowColPair();
    // PlcfBkl: bookmark ends
    RowColPair namesIndex = new RowColPair();
    // Cmds: customizations
    RowColPair tableInfo = new RowColPair();
    // SttbfMcr: kept as raw bytes
    RowColPair propertyInfo = new RowColPair();
    // Dop: document properties
    RowColPair sectionInfo = new RowColPair();
    // SttbfAssoc
    RowColPair associatedStrings = new RowColPair();
    // Clx: the piece table
    RowColPair pieceTableInfo = new RowColPair();
    // GrpXstAtnOwners: comment authors
    RowColPair nameStrings = new RowColPair();
    // PlcfAtnBkf: comment range starts
    RowColPair fontSlots = new RowColPair();
    // PlcSpaMom: shape anchors of the main story
    RowColPair mainCharRange = new RowColPair();
    // PlcSpaHdr: shape anchors of the header story
    RowColPair subCharRange = new RowColPair();
    // PlcfAtnBkl: comment range ends
    RowColPair sizeSlots = new RowColPair();
    // SttbfAtnBkmk
    RowColPair panoseSlots = new RowColPair();
    // Pms: mail merge state
    RowColPair documentWidth = new RowColPair();
    // PlcfendRef
    RowColPair endnoteRefs = new RowColPair();
    // PlcfendTxt
    RowColPair endnoteTexts = new RowColPair();
    // PlcfFldEdn
    RowColPair fieldsEndnote = new RowColPair();
    // DggInfo: drawings
    RowColPair drawingInfo = new RowColPair();
    // SttbfRMark: revision authors
    RowColPair nameTablePosition = new RowColPair();
    // PlcfWkb: linked subdocuments
    RowColPair attributeRange = new RowColPair();
    // PlcftxbxTxt: main story text boxes
    RowColPair mainParaRange = new RowColPair();
    // PlcfFldTxbx
    RowColPair fieldsTextbox = new RowColPair();
    // PlcfHdrtxbxTxt: header text boxes
    RowColPair subParaRange = new RowColPair();
    // PlcffldHdrTxbx
    RowColPair fieldsHeaderTextbox = new RowColPair();
    // StwUser: document variables
    RowColPair variablesRange = new RowColPair();
    // SttbTtmbd: embedded fonts
    RowColPair embeddedInfo = new RowColPair();
    // SttbfIntlFld
    RowColPair commentStrings = new RowColPair();
    // SttbFnm: file names
    RowColPair entryInfo = new RowColPair();
    // PlfLst: list definitions
    RowColPair listDefinitions = new RowColPair();
    // PlfLfo: list overrides
    RowColPair listNames = new RowColPair();
    // PlcfTxbxBkd: main text box breaks
    RowColPair mainSectionRange = new RowColPair();
    // PlcfTxbxHdrBkd: header text box breaks
    RowColPair subSectionRange = new RowColPair();
    // SttbListNames
    RowColPair listNameTable = new RowColPair();
    // The pairs that no caller names, kept so they are written back as read.
    private final RowColPair[] unnamed = new RowColPair[COUNT];
    // The version the extension blocks after this one are written for; nFib of Word 2003.
    final Order order = new Order();

    static class Order
    {
        int version = 0x010B;
    }

    FibRgFcLcb97()
    {
        for (int i = 0; i < COUNT; i++)
        {
            this.unnamed[i] = new RowColPair();
        }
    }

    private RowColPair get(int slot)
    {
        switch (slot)
        {
            case 0: return this.styleSheetOriginal;
            case 1: return this.styleTable;
            case 2: return this.footnoteRefs;
            case 3: return this.footnoteTexts;
            case 4: return this.fontPlc;
            case 5: return this.fontNames;
            case 6: return this.frameRange;
            case 11: return this.headerPlc;
            case 12: return this.annotationPlc;
            case 13: return this.bookmarkPlc;
            case 15: return this.fontTableInfo;
            case 16: return this.fieldsMain;
            case 17: return this.fieldsHeader;
            case 18: return this.fieldsFootnote;
            case 19: return this.fieldsAnnotation;
            case 21: return this.namesTable;
            case 22: return this.entriesIndex;
            case 23: return this.namesIndex;
            case 24: return this.tableInfo;
            case 26: return this.propertyInfo;
            case 31: return this.sectionInfo;
            case 32: return this.associatedStrings;
            case 33: return this.pieceTableInfo;
            case 36: return this.nameStrings;
            case 37: return this.panoseSlots;
            case 40: return this.mainCharRange;
            case 41: return this.subCharRange;
            case 42: return this.fontSlots;
            case 43: return this.sizeSlots;
            case 44: return this.documentWidth;
            case 46: return this.endnoteRefs;
            case 47: return this.endnoteTexts;
            case 48: return this.fieldsEndnote;
            case 50: return this.drawingInfo;
            case 51: return this.nameTablePosition;
            case 54: return this.attributeRange;
            case 56: return this.mainParaRange;
            case 57: return this.fieldsTextbox;
            case 58: return this.subParaRange;
            case 59: return this.fieldsHeaderTextbox;
            case 60: return this.variablesRange;
            case 61: return this.embeddedInfo;
            case 69: return this.commentStrings;
            case 72: return this.entryInfo;
            case 73: return this.listDefinitions;
            case 74: return this.listNames;
            case 75: return this.mainSectionRange;
            case 76: return this.subSectionRange;
            case 91: return this.listNameTable;
            default: return this.unnamed[slot];
        }
    }

    private void set(int slot, RowColPair pair)
    {
        switch (slot)
        {
            case 0: this.styleSheetOriginal = pair; break;
            case 1: this.styleTable = pair; break;
            case 2: this.footnoteRefs = pair; break;
            case 3: this.footnoteTexts = pair; break;
            case 4: this.fontPlc = pair; break;
            case 5: this.fontNames = pair; break;
            case 6: this.frameRange = pair; break;
            case 11: this.headerPlc = pair; break;
            case 12: this.annotationPlc = pair; break;
            case 13: this.bookmarkPlc = pair; break;
            case 15: this.fontTableInfo = pair; break;
            case 16: this.fieldsMain = pair; break;
            case 17: this.fieldsHeader = pair; break;
            case 18: this.fieldsFootnote = pair; break;
            case 19: this.fieldsAnnotation = pair; break;
            case 21: this.namesTable = pair; break;
            case 22: this.entriesIndex = pair; break;
            case 23: this.namesIndex = pair; break;
            case 24: this.tableInfo = pair; break;
            case 26: this.propertyInfo = pair; break;
            case 31: this.sectionInfo = pair; break;
            case 32: this.associatedStrings = pair; break;
            case 33: this.pieceTableInfo = pair; break;
            case 36: this.nameStrings = pair; break;
            case 37: this.panoseSlots = pair; break;
            case 40: this.mainCharRange = pair; break;
            case 41: this.subCharRange = pair; break;
            case 42: this.fontSlots = pair; break;
            case 43: this.sizeSlots = pair; break;
            case 44: this.documentWidth = pair; break;
            case 46: this.endnoteRefs = pair; break;
            case 47: this.endnoteTexts = pair; break;
            case 48: this.fieldsEndnote = pair; break;
            case 50: this.drawingInfo = pair; break;
            case 51: this.nameTablePosition = pair; break;
            case 54: this.attributeRange = pair; break;
            case 56: this.mainParaRange = pair; break;
            case 57: this.fieldsTextbox = pair; break;
            case 58: this.subParaRange = pair; break;
            case 59: this.fieldsHeaderTextbox = pair; break;
            case 60: this.variablesRange = pair; break;
            case 61: this.embeddedInfo = pair; break;
            case 69: this.commentStrings = pair; break;
            case 72: this.entryInfo = pair; break;
            case 73: this.listDefinitions = pair; break;
            case 74: this.listNames = pair; break;
            case 75: this.mainSectionRange = pair; break;
            case 76: this.subSectionRange = pair; break;
            case 91: this.listNameTable = pair; break;
            default: this.unnamed[slot] = pair; break;
        }
    }

    void readFrom(BinaryReader reader)
    {
        for (int i = 0; i < COUNT; i++)
        {
            RowColPair pair = new RowColPair();
            pair.read(reader);
            set(i, pair);
        }
    }

    void writeTo(ByteWriter writer) throws IOException
    {
        for (int i = 0; i < COUNT; i++)
        {
            get(i).write(writer);
        }
    }

    // PrDrvr: printer driver
    boolean hasSize()
    {
        return get(27).top != 0;
    }

    // Wss: last selection
    boolean hasFlexGrow()
    {
        return get(30).top != 0;
    }

    // SttbfCaption
    boolean hasTransform()
    {
        return get(52).top != 0;
    }

    // PlcfSpl: spelling state
    boolean hasScale()
    {
        return get(55).top != 0;
    }

    // PlcfGram: grammar state
    boolean hasAlignment()
    {
        return get(90).top != 0;
    }

    // RouteSlip
    boolean hasAnimation()
    {
        return get(70).top != 0;
    }

    // SttbSavedBy: save history
    boolean hasAnimationDuration()
    {
        return get(71).top != 0;
    }

    // DocUndoWord9: versions
    boolean hasGrid()
    {
        return get(77).top != 0;
    }

    // Plcocx: controls
    boolean hasPlacement()
    {
        return get(85).top != 0;
    }

    // PlcfAsumy: AutoSummary
    boolean hasTableCollapse()
    {
        return get(89).top != 0;
    }

    // Pms: mail merge state
    boolean hasSheetSettings()
    {
        return get(44).top != 0;
    }

    /**
     * Points the empty tables between the section descriptors and the header stories (PlcPad,
     * PlcfPhe, SttbfGlsy, PlcfGlsy) at position.
     */
    void fillOffsets(int position)
    {
        for (int i = 7; i <= 10; i++)
        {
            get(i).left = position;
        }
    }
}
