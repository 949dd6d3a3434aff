/*
 * Converts character run formatting between DOC sprm byte sequences and property maps keyed by
 * integers. For reading, readFromBytes or readWith sets props and hands the bytes to SprmReader,
 * which calls back applySprm once per sprm. applySprm decodes each operand and either stores it
 * under a property key or updates the shared ParseFlags state. For writing, readNodes or
 * writeDocument sets props, and readContent walks the keys and emits the matching sprm through
 * writer. The three virtual keys are emitted by readOperand, which turns the state flags gathered
 * on reading back into sprms.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.DateTimeValue;
import app.chart.StringUtils;
import java.io.IOException;

/**
 * Reads and writes the character formatting modifiers (sprms) of DOC files.
 */
class DocModifierReader extends DocPropertyReader implements SprmHandler {
    /**
     * Virtual sprms.
     */
    private static int[] virtualKeys = new int[] {
        16,
        202,
        (1 << 8) | 146 };

    /**
     * Flags shared with the caller, which may be null. While it is null, the sprms that target it
     * (2054, 2058, 2133, 2134, 26638, 27139, 27145) are skipped here without reading their
     * operand, and readOperand writes nothing for keys 16 and 202.
     */
    private ParseFlags state;

    /**
     * Set only by readNodes. When true, readContent writes sprm 2050 with the value true before
     * any other sprm, and applySprm ignores 2050 on the way back.
     */
    private boolean firstRun;

    /**
     * Document font table from the factory. It maps an index to a name (getNameAt) and a name to
     * an index (indexOrAdd). It serves the non-nested font sprms and sprms 19005 and 27145.
     */
    private DocumentFontTable stringTable;

    /**
     * Theme handed to FontName.resolveName when font names are turned back into indexes on
     * writing.
     */
    private DocumentTheme fontStyle;

    /**
     * Created once and reused by readFromBytes and readWith, so both read paths reach the same
     * applySprm.
     */
    private SprmReader sprmParser;

    /**
     * Initializes a new instance of the DocModifierReader class.
     * 
     * @param factory The factory.
     */
    DocModifierReader(ShapeContext2 factory) throws IOException
    {
        // The factory supplies the style and options to the base class, and it supplies the font
        // table and theme kept in the fields below.
        super(factory.style, factory.options);

        this.stringTable = factory.parent;
        this.fontStyle = factory.geometry;
        // This object is passed as the handler, so every sprm the parser meets comes back through
        // applySprm.
        sprmParser = new SprmReader(this, null);
    }

    /**
     * Casts the current props to TextStyle. Callers assume props holds run properties; any other
     * type makes the cast throw.
     */
    private TextStyle getHandler()
    {
        return (TextStyle)props;
    }

    /**
     * Nested content resolves the index through the fixed FontNames list, and other content uses
     * the document font table. The name is wrapped in FontName before it is stored under key.
     */
    private void writeStringProp(int key, int index)
    {
        String fontName = isNested() ? FontNames.getFontName(index) : stringTable.getNameAt(index);
        props.setValue(key, FontName.ofName(fontName));
    }

    /**
     * Reads a 16-bit flag word followed by a 32-bit index and stores them as one ViewSettings
     * under key 780. For example, a word of 0x1003 gives locked, autoFormat and hidden all true.
     */
    private void writeFlagProps(BinaryReader reader)
    {
        ViewSettings viewSettings = new ViewSettings();
        int data = reader.readUnsignedShort() & 0xFFFF;
        viewSettings.setLocked(((data & (0x01)) != 0));
        viewSettings.setAutoFormat(((data & (0x02)) != 0));
        viewSettings.setCount((data & (0x0500)) >> 8);
        viewSettings.setHidden(((data & (0x1000)) != 0));
        viewSettings.setIndex(reader.readInt());
        props.setValue(780, viewSettings);
    }

    /**
     * Inverse of writeFlagProps. It writes sprm 51832, an operand length of 6 (a 2-byte flag word
     * plus a 4-byte index), and then the same bit layout that is decoded on reading.
     */
    private void writeFlagsBlock(ViewSettings types) throws IOException
    {
        writer.writeSprmId(51832);
        writer.writeByte((byte)6);

        int data = (types.isLocked() ? 0x01 : 0) | (types.isAutoFormat() ? 0x02 : 0) | (types.getCount() << 8) |
            (types.isHidden() ? 0x1000 : 0);

        writer.writeShort(data);
        writer.writeInt(types.getIndex());
    }

    /**
     * Reads the 16-bit index even when node is null, so the stream stays positioned at the next
     * sprm. The index is turned into a name through converter.nameAt.
     */
    private void applyShort(TrackedChange node)
    {
        short data = stream.readShort();

        if (node != null)
            node.setAuthor(converter.nameAt(data));
    }

    /**
     * Chooses the text style for the on or off state and defers to writeBoolOptionValue.
     */
    private void writeBoolOption(boolean modifier) throws IOException
    {
        NamedStyle value = modifier ? getHandler().getTextStyleOn() : getHandler().getTextStyleOff();
        writeBoolOptionValue(modifier, value);
    }

    /**
     * Writes nothing for a null style. Otherwise it writes three sprms that applySprm reads back
     * in pairs: 2049/2048 with the non-zero byte 129, which triggers the toggle; 18436/18531 with
     * the author index; and 26629/26724 with the packed date. indexOrAdd may add an unseen name to
     * converter.
     */
    private void writeBoolOptionValue(boolean modifier, NamedStyle limits) throws IOException
    {
        if (limits != null) {
            writer.writeByteValue(modifier ? 2049 : 2048, 129);
            int ftc = converter.indexOrAdd(limits.getName());

            writer.writeSprmValue(modifier ? 18436 : 18531, ftc);
            writer.writeSprmId(modifier ? 26629 : 26724);
            DateBitPacker.writeDate(limits.getType(), writer);
        }
    }

    /**
     * Reads the packed date even when node is null, so the operand is still consumed.
     */
    private void readDocumentTo(TrackedChange node)
    {
        DateTimeValue dttm = DateBitPacker.readDate(stream);

        if (node != null)
            node.setValue(dttm);
    }

    /**
     * Same as writeBoolOption, but it takes the paragraph style pair and emits the same sprm
     * numbers.
     */
    private void writeBoolOptionAlt(boolean modifier) throws IOException
    {
        NamedStyle value = modifier ? getHandler().getParagraphStyleOn() : getHandler().getParagraphStyleOff();
        writeBoolOptionValue(modifier, value);
    }

    /**
     * Bit 0x80 marks an inherited value and bit 0x01 the boolean. Any other byte is logged and
     * read as TRUE.
     */
    private BoolExpr toBorderFlags(int param)
    {
        // A byte of 0x02, for example, falls to the default branch, is logged and becomes TRUE.
        BoolExpr flags;

        switch(param) {
            case 0x01:
                flags = BoolExpr.TRUE;
                break;
            case 0x00:
                flags = BoolExpr.FALSE;
                break;
            case 0x81:
                flags = BoolExpr.NEGATED_REF;
                break;
            case 0x80:
                flags = BoolExpr.REF;
                break;
            default:
                logMessage("Invalid BoolEx value occurred, ignored.");
                flags = BoolExpr.TRUE;
                break;
        }
        return flags;
    }

    /**
     * Accepts only the listed codes and returns them unchanged. Any other code is logged and
     * replaced by 0: for example, 55 stays 55 and 5 becomes 0.
     */
    private int fromConditionalFormat(int limits)
    {
        switch(limits) {
            case 0: case 1: case 2: case 3: case 4: case 6: case 7: case 9: case 10: case 11:
            case 20: case 23: case 25: case 26: case 27: case 39: case 43: case 55:
                break;
            default:
                logMessage("Invalid underline type read, used defaults.");
                limits = 0;
                break;
        }
        return limits;
    }

    /**
     * A null value writes nothing. The name is resolved through the theme first. Nested content
     * then uses the FontNames index, and other content uses stringTable.indexOrAdd, which can grow
     * the document font table.
     */
    private void writeStringValue(int key, Object fontIds) throws IOException
    {
        if (fontIds != null) {
            String fontName = FontName.resolveName(fontIds, fontStyle);
            writer.writeSprmValue(key, isNested() ? FontNames.getFontIndex(fontName) : stringTable.indexOrAdd(fontName));
        }
    }

    /**
     * Stores flags and enterContext in fields that outlive the call, then wraps the bytes produced
     * by serialize. A later readContent therefore still sees the same firstRun and state.
     */
    ByteArrayValue readNodes(TextStyle target, ParseFlags flags, boolean enterContext) throws IOException
    {
        this.state = flags;
        this.firstRun = enterContext;
        return new ByteArrayValue(serialize(target));
    }

    @Override
    protected void readOperand(int offset) throws IOException
    {
        switch(offset) {
            case 16:
                if (state != null) {
                    if (state.level != -1)
                        writer.writeSprmIdValue(27139, state.level);

                    if (state.isStrike)
                        writer.writeByteValue(2058, 1);

                    if (state.isItalic)
                        writer.writeByteValue(2054, 1);
                }
                break;
            case 202:
                if (state != null) {
                    if (state.isBold)
                        writer.writeByteValue(2133, 1);

                    if (state.isUnderline)
                        writer.writeByteValue(2134, 1);
                }
                break;
            case (1 << 8) | 146:
                // This order is fixed: color, the two border-like groups, and then the two
                // language values taken from the current props.
                copyRefEnum(26736, 160);
                copyBlockRef(51825, 370);
                copyShadowRef(51826, 360);
                writeTypedOperand(18547, getHandler().findProperty(380));
                writeTypedOperand(18548, getHandler().findProperty(390));
                break;
            default:
                throw new IllegalStateException(StringUtils.format("Invalid virtual key {0}.", offset));
        }
    }

    /**
     * Sets factory and props from the style's run properties. It does not reset state, so flags
     * from an earlier readNodes or readWith call are still updated.
     */
    void readFromBytes(byte[] sprms, StyleSheet context) throws IOException
    {
        this.factory = context;
        this.props = context.getRunProps();
        sprmParser.read(sprms);
    }

    /**
     * Reads into the given props and state and replaces both fields for any later call.
     */
    void readWith(byte[] sprms, TextStyle props, ParseFlags state) throws IOException
    {
        this.props = props;
        this.state = state;
        sprmParser.read(sprms);
    }

    @Override
    public boolean applySprm(int bh, int sp, int optId, BinaryReader reader) throws IOException
    {
        boolean success = true;

        if (sp == 2) {
            // Must be set before the switch, because the helpers (applyShort, readDocumentTo,
            // copyOperand and the base class writers) read from the stream field and not from the
            // parameter.
            stream = reader;

            switch(bh) {
                case 0:
                case 2050:
                case 18539:
                    // Ignored.
                    break;

                case 2048:
                    // Any non-zero byte applies the toggle, so the 129 written by
                    // writeBoolOptionValue turns it on.
                    if ((stream.readByte() & 0xFF) != 0)
                        getHandler().applyToggle(new TrackedChange(1));
                    break;

                case 2049:
                    if ((stream.readByte() & 0xFF) != 0)
                        getHandler().applyToggleOff(new TrackedChange(0));
                    break;

                case 2054:
                    // Only exactly 1 gives true. Any other byte, including 0x80 or 0x81, gives
                    // false.
                    if (state != null)
                        state.isItalic = stream.readByte() == ((byte)1);
                    break;

                case 2058:
                    if (state != null)
                        state.isStrike = stream.readByte() == ((byte)1);
                    break;

                case 2065:
                    // Each of these one-byte sprms is mapped by toBorderFlags to a BoolExpr and
                    // stored under its own key. readContent writes them back through
                    // writeIntOperand with the same sprm numbers.
                    props.setValue(132, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2072:
                    props.setValue(10, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2101:
                    props.setValue(60, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2102:
                    props.setValue(70, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2103:
                    props.setValue(80, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2104:
                    props.setValue(90, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2105:
                    props.setValue(100, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2106:
                    props.setValue(110, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2107:
                    props.setValue(120, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2108:
                    props.setValue(130, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2132:
                    props.setValue(180, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2133:
                    if (state != null)
                        state.isBold = stream.readByte() == ((byte)1);
                    break;

                case 2134:
                    if (state != null)
                        state.isUnderline = stream.readByte() == ((byte)1);
                    break;

                case 2136:
                    props.setValue(170, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2138:
                    props.setValue(265, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2140:
                    props.setValue(250, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2141:
                    props.setValue(260, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2152:
                    props.setValue(330, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2165:
                    props.setValue(440, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 2178:
                    props.setValue(268, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 10329:
                    // Unsigned byte stored as an int in 0..255.
                    props.setValue(310, stream.readByte() & 0xFF);
                    break;

                case 10351:
                    props.setValue(400, stream.readByte() & 0xFF);
                    break;

                case 10361:
                    props.setValue(45, stream.readByte() & 0xFF);
                    break;

                case 10764: {
                    int ico = stream.readByte() & 0xFF;
                    // A byte index is turned into a color value. Sprm 10818 does the same for key
                    // 160, which 26736 also sets from a 32-bit value.
                    props.setValue(20, NameCodec.fromIndex(ico));
                    break;
                }

                case 10804:
                    // reader is the same object as stream after the assignment above, so the
                    // position advances identically.
                    props.setValue(770, reader.readByte() & 0xFF);
                    break;

                case 10814:
                    // Unlisted underline codes become 0 here, before they are stored.
                    props.setValue(140, fromConditionalFormat(stream.readByte() & 0xFF));
                    break;

                case 10818:
                    props.setValue(160, NameCodec.fromIndex(stream.readByte() & 0xFF));
                    break;

                case 10824:
                    props.setValue(210, stream.readByte() & 0xFF);
                    break;

                case 10835:
                    props.setValue(300, toBorderFlags(stream.readByte() & 0xFF));
                    break;

                case 10883:
                    // The byte is consumed and nothing is stored. readContent writes this sprm
                    // through writeNestedFrame.
                    if (stream.readByte() == 1) {
                        // The value is skipped.
                    }
                    break;

                case 10886:
                    // Only logged; nothing is read or stored.
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 10896:
                case 18439:
                case 19040:
                case 51810:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 18436:
                    applyShort(getHandler().getTextStyleOn());
                    break;

                case 18501:
                    // Read as signed, unlike 18507 just below, which masks to an unsigned value.
                    props.setValue(200, (int)stream.readShort());
                    break;

                case 18507:
                    props.setValue(220, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 18510: {
                    // Two bytes go to keys 460 and 470, and readContent writes them back together
                    // under sprm 18510.
                    int identifier = stream.readByte() & 0xFF;
                    props.setValue(460, identifier);
                    identifier = stream.readByte() & 0xFF;
                    props.setValue(470, identifier);
                    break;
                }

                case 18514:
                    props.setValue(290, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 18527:
                    props.setValue(340, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 18531:
                    applyShort(getHandler().getTextStyleOff());
                    break;

                case 18534:
                    copyOperand(370);
                    break;

                case 18535:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 18541: {
                    int identifier = stream.readUnsignedShort() & 0xFFFF;

                    // 1024 is the value that readContent writes for a no-proofing run (440, its
                    // own sprm 2165), so it is dropped here and not stored as a property.
                    if (identifier != (1 << 10))
                        props.setValue(380, identifier);
                    break;
                }

                case 18542: {
                    int identifier = stream.readUnsignedShort() & 0xFFFF;

                    if (identifier != (1 << 10))
                        props.setValue(390, identifier);
                    break;
                }

                case 18547:
                    // Unlike 18541 and 18542, these two store the value as read, without the 1024
                    // filter.
                    props.setValue(380, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 18548:
                    props.setValue(390, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 18568:
                    props.setValue(490, (int)stream.readShort());
                    break;

                case 18992:
                    props.setValue(50, (int)stream.readShort());
                    break;

                case 19005: {
                    // One font index fills all four font name properties, as FontName like 19023.
                    FontName fontName = FontName.ofName(stringTable.getNameAt(stream.readShort()));
                    props.setValue(230, fontName);
                    props.setValue(270, fontName);
                    props.setValue(235, fontName);
                    props.setValue(240, fontName);
                    break;
                }

                case 19009: {
                    // One value fills keys 380, 340 and 390. On writing, each key goes out through
                    // its own sprm.
                    int lsp = stream.readUnsignedShort() & 0xFFFF;
                    props.setValue(380, lsp);
                    props.setValue(340, lsp);
                    props.setValue(390, lsp);
                    break;
                }

                case 19011:
                case 51785:
                    // Both codes store key 190, but readContent writes it back only as 19011.
                    props.setValue(190, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 19023:
                    writeStringProp(230, stream.readShort());
                    break;

                case 19024:
                    writeStringProp(235, stream.readShort());
                    break;

                case 19025:
                    writeStringProp(240, stream.readShort());
                    break;

                case 19038:
                    writeStringProp(270, stream.readShort());
                    break;

                case 19041:
                    props.setValue(350, stream.readUnsignedShort() & 0xFFFF);
                    break;

                case 26629:
                    readDocumentTo(getHandler().getTextStyleOn());
                    break;

                case 26638:
                    if (state != null)
                        state.level = stream.readInt();
                    break;

                case 26645:
                    props.setValue(30, stream.readInt());
                    break;

                case 26646:
                    props.setValue(40, stream.readInt());
                    break;

                case 26647:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 26724:
                    readDocumentTo(getHandler().getTextStyleOff());
                    break;

                case 26725:
                    writeBorderOperand(360);
                    break;

                case 26736:
                    props.setValue(160, NameCodec.fromValue(stream.readInt()));
                    break;

                case 26743:
                    props.setValue(450, NameCodec.fromValue(stream.readInt()));
                    break;

                case 26759:
                    props.setValue(480, stream.readInt());
                    break;

                case 27139:
                    if (state != null) {
                        state.level = stream.readInt();
                        state.isBold = true;
                    }
                    break;

                case 27145:
                    if (state != null) {
                        // Reads a font-table index and then a character code, and marks the state
                        // bold.
                        state.value = stringTable.getNameAt(stream.readUnsignedShort() & 0xFFFF);
                        state.lastChar = (char)(stream.readUnsignedShort() & 0xFFFF);
                        state.isBold = true;
                    }
                    break;

                case 34880:
                    props.setValue(150, (int)stream.readShort());
                    break;

                case 51226:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 51783:
                case 51788:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 51799:
                    logInfo("Text formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", bh);
                    break;

                case 51825:
                    writeOperand(370);
                    break;

                case 51826:
                    writeLineStyle(360);
                    break;

                case 51832:
                    // The operand is laid out as writeFlagsBlock writes it: a flag word followed
                    // by an int.
                    writeFlagProps(reader);
                    break;

                case 51845:
                    // Reads a nested sprm group with this object as the handler, so its sprms also
                    // come back through applySprm. writeDocument writes these groups for table
                    // cells.
                    readSubStream(this, reader, optId, 0);
                    break;

                case 51849:
                    // The date goes into a throwaway TrackedChange, so the operand is consumed and
                    // dropped.
                    readDocumentTo(new TrackedChange(0));
                    break;

                default:
                    logMessage("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", bh);
                    success = false;
                    break;
            }
        }
        return success;
    }

    /**
     * Writes the style's run properties, then one length-prefixed 51845 block for each cell that
     * has borders. readLengthMarker returns where the length goes, and writeSkipLength fills it in
     * once the cell's sprms are written. After the loop, props points at the last cell processed,
     * or at the style's run properties if no cell had borders.
     */
    byte[] writeDocument(StyleSheet context) throws IOException
    {
        // Rewinds the writer's stream so each call starts its output at the beginning.
        writer.getStream().seek(0);
        props = context.getRunProps();
        readContent();

        for(TableProperties cell: context.getCells()) {
            if (cell.getBorders() != null) {
                long offset = readLengthMarker(51845, cell.getFlags());
                props = cell.getBorders();
                readContent();
                writeSkipLength(offset);
            }
        }
        return toBytes();
    }

    @Override
    protected void readContent() throws IOException
    {
        // Resets the virtual keys so each of them can be emitted again during this pass.
        // flushPending(key) before each real key lets the base class emit pending virtual keys at
        // that point, and flushAll after the loop emits any that remain.
        resetPending(virtualKeys);

        if (firstRun)
            writeBooleanOperand(2050, Boolean.valueOf(true));

        for(int i = 0; i < props.size(); i++) {
            int key = props.keyAt(i);
            // The stored property value for key. Its type depends on the key, and each case casts
            // or passes it as its sprm writer expects.
            Object fontIds = props.valueAt(i);
            flushPending(key);

            switch(key) {
                case 10:
                    writeIntOperand(2072, fontIds);
                    break;

                case 460:
                    // Key 470 has no case of its own. It is written only here, as the second byte
                    // of 18510, so a 460 without a 470 reaches the cast and unboxing below.
                    if (props.hasProperty(460)) {
                        writer.writeSprmId(18510);
                        int identifier = ((Integer)props.getProperty(460)).intValue();
                        writer.writeByte((byte)identifier);
                        identifier = ((Integer)props.getProperty(470)).intValue();
                        writer.writeByte((byte)identifier);
                    }
                    break;

                case 20:
                    writeColorOperand(10764, fontIds);
                    break;

                case 30:
                    writeEnumValue(26645, fontIds);
                    break;

                case 45:
                    writeIntOperand(10361, fontIds);
                    break;

                case 40:
                    writeEnumValue(26646, fontIds);
                    break;

                case 50:
                    writeTypedOperand(18992, fontIds);
                    break;

                case 60:
                    writeIntOperand(2101, fontIds);
                    break;

                case 70:
                    writeIntOperand(2102, fontIds);
                    break;

                case 140:
                    writeIntOperand(10814, fontIds);
                    break;

                case 300:
                    writeIntOperand(10835, fontIds);
                    break;

                case 310:
                    writeIntOperand(10329, fontIds);
                    break;

                case 340:
                    writeTypedOperand(18527, fontIds);
                    break;

                case 350:
                    writeTypedOperand(19041, fontIds);
                    break;

                case 450:
                    writeEnumFlags(26743, fontIds);
                    break;

                case 210:
                    writeIntOperand(10824, fontIds);
                    break;

                case 13:
                    // Keys 12 and 14 use the text style pair, and keys 13 and 15 use the paragraph
                    // style pair. The stored value is not used; the style is fetched from the
                    // handler.
                    writeBoolOptionAlt(false);
                    break;

                case 12:
                    writeBoolOption(false);
                    break;

                case 14:
                    writeBoolOption(true);
                    break;

                case 780:
                    // The stored value must be a ViewSettings, as writeFlagProps stores it.
                    writeFlagsBlock((ViewSettings)fontIds);
                    break;

                case 130:
                    writeIntOperand(2108, fontIds);
                    break;

                case 120:
                    writeIntOperand(2107, fontIds);
                    break;

                case 110:
                    writeIntOperand(2106, fontIds);
                    break;

                case 100:
                    writeIntOperand(2105, fontIds);
                    break;

                case 90:
                    writeIntOperand(2104, fontIds);
                    break;

                case 80:
                    writeIntOperand(2103, fontIds);
                    break;

                case 160:
                    writeColorOperand(10818, fontIds);
                    break;

                case 480:
                    writeEnumValue(26759, fontIds);
                    break;

                case 440:
                    writeIntOperand(2165, fontIds);
                    break;

                case 180:
                    writeIntOperand(2132, fontIds);
                    break;

                case 15:
                    writeBoolOptionAlt(true);
                    break;

                case 490:
                    writeTypedOperand(18568, fontIds);
                    break;

                case 360:
                    writeBorderRecord(26725, fontIds);
                    break;

                case 370:
                    writeBorderBlock(18534, fontIds);
                    break;

                case 170:
                    writeIntOperand(2136, fontIds);
                    break;

                case 220:
                    writeTypedOperand(18507, fontIds);
                    break;

                case 250:
                    writeIntOperand(2140, fontIds);
                    break;

                case 230:
                    writeStringValue(19023, fontIds);
                    break;

                case 235:
                    writeStringValue(19024, fontIds);
                    break;

                case 240:
                    writeStringValue(19025, fontIds);
                    break;

                case 260:
                    writeIntOperand(2141, fontIds);
                    break;

                case 265:
                    writeIntOperand(2138, fontIds);
                    break;

                case 268:
                    writeIntOperand(2178, fontIds);
                    break;

                case 270:
                    writeStringValue(19038, fontIds);
                    break;

                case 190:
                    writeTypedOperand(19011, fontIds);
                    break;

                case 200:
                    writeTypedOperand(18501, fontIds);
                    break;

                case 330:
                    writeIntOperand(2152, fontIds);
                    break;

                case 150:
                    writeTypedOperand(34880, fontIds);
                    break;

                case 290:
                    writeTypedOperand(18514, fontIds);
                    break;

                case 380:
                {
                    // A no-proofing run (440) carries the no-proofing language 1024 in both
                    // sprms, as RTF \lang1024 reads back as 440; applySprm skips 1024 when reading.
                    if (getHandler().getStartFill() == BoolExpr.TRUE) {
                        writeTypedOperand(18541, Integer.valueOf(1024));
                        writeTypedOperand(18542, Integer.valueOf(1024));
                    }
                    else {
                        writeTypedOperand(18541, (Integer)fontIds);

                        if (getHandler().getLocaleId() != getHandler().getEastAsianLocaleId())
                            writeTypedOperand(18542, getHandler().findProperty(390));
                    }
                    break;
                }

                case 400:
                    writeIntOperand(10351, fontIds);
                    break;

                case 770:
                {
                    int intValue = (Integer)fontIds;

                    // Zero is not written. Non-zero values are narrowed to a byte, which keeps
                    // 0..255 as read by applySprm.
                    if (intValue != 0)
                        writeIntOperand(10804, Byte.valueOf((byte)intValue));
                    break;
                }

                default:
                    break;
            }
        }
        // Emits any virtual keys still pending, then the closing nested frame for sprms 51849 and
        // 10883.
        flushAll();
        writeNestedFrame(51849, 10883);
    }
}
