/*
 * Reads and writes a list table in a binary stream. The table has three blocks. The first holds
 * list definitions: fixed headers with nine style slots, followed by each definition's level
 * formats. The second holds list entries, followed by their per-level overrides. The third is a
 * string table holding one label per definition. read() seeks to block offsets kept in the
 * FileInformationBlock's mainInfo and fills the ListCollection, and write() stores each block's
 * start position in left and its byte length in top. The reader, writer and document fields are
 * set only by read and write, so the private helpers work only when called from inside those two
 * methods.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

class ListSerializer {
    /**
     * Set by read(); stays null on an instance that has only written.
     */
    private BinaryReader reader;
    /**
     * Set by write(); stays null on an instance that has only read.
     */
    private ByteWriter writer;
    private FileInformationBlock document;
    private ListCollection listTable;
    /**
     * Sink for the code-11 messages raised while reading or cleaning up lists.
     */
    private ElementHandler warnings;
    private DocParagraphReader paragraphPropsWriter;
    private DocModifierReader runPropsWriter;
    /**
     * Number of style slots every definition header carries on write, whatever its level count.
     */
    private static final int MAX_LEVEL_COUNT = 9;
    static boolean enabled = false;

    /**
     * Both property codecs share the same context; the stream fields and document stay null until
     * read or write is called.
     */
    ListSerializer(ShapeContext2 context, ListCollection listTable) throws IOException {
        this.listTable = listTable;
        paragraphPropsWriter = new DocParagraphReader(context);
        runPropsWriter = new DocModifierReader(context);
        warnings = context.options;
    }

    /**
     * Moves a level's picture-bullet state into run properties 480 and 490 so it is serialized
     * with the run properties; stripNumberingFlags undoes this after reading. For example, a level
     * with picture index 3 gets 480=3 and 490=1, and a level without a picture gets 0 and 0.
     */
    private static void storeNumbering(ListLevelFormat targetLevel) {
        TextStyle props = targetLevel.getRunProps();
        if (targetLevel.hasPicture()) {
            props.setProperty(480, targetLevel.getPictureIndex());
            props.setProperty(490, 1);
        } else {
            props.setProperty(480, 0);
            props.setProperty(490, 0);
        }
    }

    /**
     * Returns exactly nine bytes holding the 1-based positions of special characters in the number
     * text, with unused slots left 0. For example, special characters at indexes 0 and 2 give
     * {1,3,0,0,0,0,0,0,0}. Scanning stops once nine positions are found, and these bytes fill the
     * nine bytes that readLevel skips.
     */
    private static byte[] getPlaceholderPositions(String numberText) {
        byte[] arr = new byte[9];
        int index = 0;
        for (int i = 0; i < numberText.length(); i++) {
            if (ListLevelFormat.isSpecialChar(numberText.charAt(i))) {
                arr[index++] = (byte) (i + 1);
                if (index >= arr.length) return arr;
            }
        }
        return arr;
    }

    /**
     * Reads one 16-byte list entry in the layout writeListEntry produces: an int, two ignored
     * ints, a level-count byte, a flags byte and two more bytes. It creates one empty ListLevel
     * per counted level, and readListOverrides fills them later.
     */
    private DataStyle createList(int id) {
        DataStyle newList = new DataStyle(listTable.getDocument(), id);
        newList.setOffset(reader.readInt());
        newList.setOffset(newList.getCellData().getIndex());
        reader.readInt();
        reader.readInt();
        int nRefs = reader.readByte() & 0xFF;
        // A stored count above nine is clamped, so an entry claiming 12 levels gets 9.
        nRefs = Math.min(nRefs, 9);
        for (int i = 0; i < nRefs; i++) {
            ListUtils.add(newList.getRefs(), new ListLevel());
        }
        int flags = reader.readByte() & 0xFF;
        // Any non-zero flag only logs a warning; the list is still returned.
        if ((flags & 0xFF) > 0) {
            logWarning("Lists linked to AutoNum fields are not supported by Aspose.Words.");
        }
        // These last two bytes are read only to move the stream to the next entry.
        int rsid = reader.readByte() & 0xFF;
        int templateId = reader.readByte() & 0xFF;
        return newList;
    }

    /**
     * Override layout: int start, flags byte, short offset, byte alignment, then a full level only
     * when flag bit 32 is set. The low four flag bits select the kind of the new ListLevelFormat,
     * and writeLevelOverride writes the same layout.
     */
    private void readLevelOverride(ListLevel target) throws IOException {
        target.start = reader.readInt();
        int flags = reader.readByte() & 0xFF;
        target.attachProperties(new ListLevelFormat(listTable.getDocument(), flags & 0xF));
        target.legalNumbering = (flags & 16) != 0;
        target.overridden = (flags & 32) != 0;
        target.offset = reader.readShort();
        target.alignment = reader.readByte() & 0xFF;
        if (target.overridden) {
            readLevel(target.getProperties());
        }
    }

    /**
     * Mirrors readLevelOverride, with the format kind in the low bits and flags 16 and 32 above
     * it.
     */
    private void writeLevelOverride(ListLevel level) throws IOException {
        writer.writeInt(level.start);
        int plAdd = 0;
        plAdd |= level.getProperties().getKind();
        plAdd |= level.legalNumbering ? 16 : 0;
        plAdd |= level.overridden ? 32 : 0;
        writer.writeByte((byte) plAdd);
        writer.writeShort((short) level.offset);
        writer.writeByte((byte) level.alignment);
        if (level.overridden) writeLevel(level.getProperties());
    }

    /**
     * Stops at the first level whose number text could not be read and returns false, so
     * readListTable can abandon the remaining definitions.
     */
    private boolean readListLevels(CellNode definition) throws IOException {
        for (int i = 0; i < definition.getBorder().getLevelCount(); i++) {
            if (!readLevel(definition.getBorder().levelAt(i))) return false;
        }
        return true;
    }

    /**
     * The leading int is read only to advance the stream; the number of overrides read equals the
     * number of levels createList made for this list.
     */
    private void readListOverrides(DataStyle list) throws IOException {
        int numOverrides = reader.readInt();
        for (ListLevel level : list.getRefs()) {
            readLevelOverride(level);
        }
    }

    /**
     * Writes a short count, then every definition header, then the levels of every definition. The
     * returned length is measured before the levels are written, so it covers only the count and
     * the headers. For example, two definitions give 2 + 2 * 28 = 58 bytes. An empty collection
     * writes nothing and returns 0, which readListTable treats as an absent block.
     */
    private int writeListDefinitions() throws IOException {
        int start;
        if (listTable.getDefinitionCount() != 0) {
            start = (int) writer.getOutput().getPosition();
            writer.writeShort((short) listTable.getDefinitionCount());
            for (int i = 0; i < listTable.getDefinitionCount(); i++) {
                writeListDefinition(listTable.getDefinition(i));
            }
            int len = (int) writer.getOutput().getPosition() - start;
            for (int i = 0; i < listTable.getDefinitionCount(); i++) {
                writeDefinitionLevels(listTable.getDefinition(i));
            }
            return len;
        }
        return 0;
    }

    private void writeDefinitionLevels(CellNode definition) throws IOException {
        for (int i = 0; i < definition.getBorder().getLevelCount(); i++) {
            writeLevel(definition.getBorder().levelAt(i));
        }
    }

    /**
     * Reads a 28-byte header: int id, int template, nine short style slots and two flag bytes. The
     * first flag byte picks the type: bit 0x01 gives 0, otherwise bit 0x10 gives 2, and anything
     * else gives 1. The second flag byte is only consumed.
     */
    private CellNode readListDefinition() {
        int id = reader.readInt();
        int template = reader.readInt();
        int[] values = new int[9];
        boolean allZero = true;
        for (int i = 0; i < 9; i++) {
            values[i] = reader.readShort();
            if (values[i] != 0) allZero = false;
        }
        // every entry zero: use 0xFFF for all levels instead
        if (allZero) {
            for (int i = 0; i < 9; i++) {
                values[i] = 0xFFF;
            }
        }
        int flags = reader.readByte() & 0xFF;
        int flags2 = reader.readByte() & 0xFF;
        int t;
        if ((flags & 0x01) != 0) t = 0;
        else if ((flags & 0x10) != 0) t = 2;
        else t = 1;
        CellNode d = new CellNode(listTable.getDocument(), id, t, template);
        // Only slots below the definition's level count are applied; the rest are discarded.
        for (int i = 0; i < d.getBorder().getLevelCount(); i++) {
            d.getBorder().levelAt(i).styleIndex = values[i];
        }
        return d;
    }

    /**
     * Always writes nine slots, padding those beyond the level count with 0xFFF. The type maps
     * back to flags as 0 to 0x01, 1 to 0 and 2 to 0x10. Any other type throws after the id, span
     * and slots are already written.
     */
    private void writeListDefinition(CellNode definition) throws IOException {
        writer.writeInt(definition.getIndex());
        writer.writeInt(definition.getSpan());
        for (int i = 0; i < MAX_LEVEL_COUNT; i++) {
            int v = 0xFFF;
            if (i < definition.getBorder().getLevelCount()) v = definition.getBorder().levelAt(i).styleIndex;
            writer.writeShort((short) v);
        }
        int t;
        switch (definition.getLevel()) {
            case 0:
                t = 1;
                break;
            case 1:
                t = 0;
                break;
            case 2:
                t = 0x10;
                break;
            default:
                throw new IllegalStateException("Unknown list type.");
        }
        writer.writeShort(t);
    }

    /**
     * Level layout: int start, a byte, a flags byte, nine placeholder bytes (skipped), an indent
     * byte, two ints, run and paragraph property lengths, the inherited level plus one, another
     * byte, the paragraph properties, the run properties, and then the length-prefixed number
     * text. Returns false only when the number text does not fit.
     */
    private boolean readLevel(ListLevelFormat targetLevel) throws IOException {
        targetLevel.setStartNumber(reader.readInt());
        targetLevel.setTextTabPosition(reader.readByte() & 0xFF);
        int flags1 = reader.readByte() & 0xFF;
        targetLevel.setListLevelId(flags1 & 3);
        targetLevel.setFollowedByTab((flags1 & 0x04) != 0);
        boolean restart = (flags1 & 0x08) != 0;
        targetLevel.numberingHidden = (flags1 & 0x10) != 0;
        targetLevel.numberingRestart = (flags1 & 0x20) != 0;
        targetLevel.numberingTentative = (flags1 & 0x40) != 0;
        targetLevel.numberingLegal = (flags1 & 0x80) != 0;
        reader.skip(9);
        targetLevel.setIndentTwips(reader.readByte() & 0xFF);
        targetLevel.startValueOffset = reader.readInt();
        targetLevel.tabIndex = reader.readInt();
        int runLen = reader.readByte() & 0xFF;
        int parLen = reader.readByte() & 0xFF;
        // The stored value is level + 1, so 0 means none. For example, a stored 3 gives level 2,
        // which is applied only when flag bit 0x08 is set.
        int inheritedOffset = (reader.readByte() & 0xFF) - 1;
        int inheritedFlags = reader.readByte() & 0xFF;
        if (restart) targetLevel.setLevelNumber(inheritedOffset);
        BinaryBlob parData = new BinaryBlob(reader, parLen);
        paragraphPropsWriter.read(parData.getData(), targetLevel.getParagraphProps(), null);
        // For an nFib of 194 with no property 1560, the paragraph properties are marked collapsed
        // before migration and key 1560 is removed afterwards; every other case is only migrated.
        if (document.nFib == 194 && !targetLevel.getParagraphProps().hasProperty(1560)) {
            targetLevel.getParagraphProps().setCollapsed(true);
            PropertyMigrator.migrate(targetLevel.getParagraphProps());
            targetLevel.getParagraphProps().removeKey(1560);
        } else {
            PropertyMigrator.migrate(targetLevel.getParagraphProps());
        }
        BinaryBlob chData = new BinaryBlob(reader, runLen);
        runPropsWriter.readWith(chData.getData(), targetLevel.getRunProps(), null);
        long numFormatPos = reader.readUnsignedShort(); // 2-byte count written by writeLimitedString
        // step back over the two bytes just read
        reader.getStream().seek(reader.getStream().getPosition() - 2);
        // fitsInside decides from the peeked count whether the string can be read. On failure the
        // level keeps its old number text and false stops readListTable.
        boolean successful = Strings.fitsInside(reader, (int) (numFormatPos & 0xFFFFFFFFL));
        if (successful) {
            String numText = TextCodec.readPrefixedString(reader, true, false);
            // Text that is read but rejected only logs a warning; the level still counts as
            // successfully read.
            if (ListLevelFormat.isValidNumberText(numText)) targetLevel.setNumberText(numText);
            else logWarning("Invalid number format definition, skipped.");
        } else {
            logWarning("Invalid number format definition, skipped.");
        }
        // Runs on both the success and failure paths, so properties 480 and 490 never stay in a
        // level's run properties after reading.
        stripNumberingFlags(targetLevel);
        return successful;
    }

    /**
     * Sets the picture index only when both properties are present and bit 0 of 490 is set. Both
     * properties are removed in every case.
     */
    private static void stripNumberingFlags(ListLevelFormat targetLevel) {
        Object hasPicture = targetLevel.getRunProps().getProperty(490);
        Object pictureNumbering = targetLevel.getRunProps().getProperty(480);
        if (hasPicture != null && pictureNumbering != null && ((Integer) hasPicture & 1) != 0) {
            targetLevel.setPictureIndex((Integer) pictureNumbering);
        }
        targetLevel.getRunProps().removeProperty(490);
        targetLevel.getRunProps().removeProperty(480);
    }

    /**
     * Writes the layout readLevel expects. The run properties are serialized first, after
     * storeNumbering has put the picture state into them. The paragraph bytes are written before
     * the run bytes to match the read order.
     */
    private void writeLevel(ListLevelFormat level) throws IOException {
        writer.writeInt(level.getStartValueNumber());
        writer.writeByte((byte) level.getTextTabPosition());
        int plAdd = 0;
        // Only the low bits carry the level id; bits 0x04 to 0x80 hold the flags that readLevel
        // decodes.
        plAdd |= (byte) level.getListLevelId() & 0xFF;
        plAdd |= level.isFollowedByTab() ? 0x04 : 0x00;
        plAdd |= level.isLevelChanged() ? 0x08 : 0x00;
        plAdd |= level.numberingHidden ? 0x10 : 0x00;
        plAdd |= level.numberingRestart ? 0x20 : 0x00;
        plAdd |= level.numberingTentative ? 0x40 : 0x00;
        plAdd |= level.numberingLegal ? 0x80 : 0x00;
        writer.writeByte((byte) plAdd);
        // These nine bytes occupy the block that readLevel skips.
        byte[] placeholders = getPlaceholderPositions(level.getNumberText());
        writer.writeBytes(placeholders);
        writer.writeByte((byte) level.getIndentTwips());
        writer.writeInt(level.startValueOffset);
        writer.writeInt(level.tabIndex);
        storeNumbering(level);
        ByteArrayValue chpx = runPropsWriter.readNodes(level.getRunProps(), null, false);
        writer.writeByte((byte) chpx.getBytes().length);
        ByteDataRecord papx = paragraphPropsWriter.writeRecord(level.getParagraphProps(), null);
        writer.writeByte((byte) papx.getBytes().length);
        // Stored as level + 1, with 0 when the level is unchanged. For example, level 2 is written
        // as 3. The short fills both the inherited-level byte and the byte that follows it in
        // readLevel's layout.
        int inheritedLevelNumber = level.isLevelChanged() ? level.getLevelNumber() + 1 : 0;
        writer.writeShort((short) inheritedLevelNumber);
        writer.writeBytes(papx.getBytes());
        writer.writeBytes(chpx.getBytes());
        TextCodec.writeLimitedString(level.getNumberText(), Integer.MAX_VALUE, writer, true, false);
    }

    /**
     * Skipped when the recorded block length is 0. All entries are read before any overrides
     * because entries come first in the stream. Lists get 1-based ids in stream order.
     */
    private void readListNames() throws IOException {
        if (document.mainInfo.listNames.top != 0) {
            reader.getStream().seek(document.mainInfo.listNames.left, 0);
            int nLists = reader.readInt();
            for (int i = 0; i < nLists; i++) {
                listTable.registerList(createList(i + 1));
            }
            for (int i = 0; i < nLists; i++) {
                readListOverrides(listTable.getListAt(i));
            }
        }
    }

    /**
     * Uses the same order as readListNames and returns the byte length. The count int is always
     * written, so the length is at least 4 even with no lists.
     */
    private int writeListNames() throws IOException {
        int start = (int) writer.getOutput().getPosition();
        writer.writeInt(listTable.getListCount());
        for (int i = 0; i < listTable.getListCount(); i++) {
            writeListEntry(listTable.getListAt(i));
        }
        for (int j = 0; j < listTable.getListCount(); j++) {
            writeListOverrides(listTable.getListAt(j));
        }
        return (int) writer.getOutput().getPosition() - start;
    }

    /**
     * Labels are matched to definitions by position; extra names or extra definitions are ignored.
     */
    private void applyListNames() {
        ArrayList<String> names = new ArrayList<String>();
        StringListTable.readSubtable(reader, document.mainInfo.listNameTable, names);
        int count = Math.min(names.size(), listTable.getDefinitionCount());
        for (int i = 0; i < count; i++) {
            listTable.getDefinition(i).setLabel(names.get(i));
        }
    }

    /**
     * All headers are read first because they come before any levels in the stream. A corrupted
     * level stops reading for later definitions, while earlier definitions keep their levels. A
     * count of zero or less reads no definitions.
     */
    private void readListTable() throws IOException {
        if (document.mainInfo.listDefinitions.top == 0) return;
        reader.getStream().seek(document.mainInfo.listDefinitions.left);
        short cDefs = reader.readShort();
        for (int i = 0; i < cDefs; i++) {
            listTable.addDefinition(readListDefinition());
        }
        for (int i = 0; i < cDefs; i++) {
            CellNode def = listTable.getDefinition(i);
            if (!readListLevels(def)) {
                logWarning("List level in list definition 0x{0:x} is corrupted, stop reading.", def.getIndex());
                break;
            }
        }
    }

    /**
     * Writes one label per definition in definition order, so applyListNames pairs them back by
     * index.
     */
    private int writeListNameTable() throws IOException {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < listTable.getDefinitionCount(); i++) {
            ListUtils.add(names, listTable.getDefinition(i).getLabel());
        }
        return StringListTable.writeList(writer, names);
    }

    /**
     * Writes 16 bytes, the same size createList reads. Only the offset value and the level count
     * carry data; the rest are zeros.
     */
    private void writeListEntry(DataStyle list) throws IOException {
        writer.writeInt(list.getOffsetValue());
        writer.writeInt(0);
        writer.writeInt(0);
        writer.writeByte((byte) list.getRefs().size());
        writer.writeByte((byte) 0);
        writer.writeShort((short) 0);
    }

    /**
     * The leading all-ones int fills the count that readListOverrides reads and discards.
     */
    private void writeListOverrides(DataStyle list) throws IOException {
        writer.writeInt(0xFFFFFFFFL);
        for (ListLevel level : list.getRefs()) {
            writeLevelOverride(level);
        }
    }

    /**
     * Removes lists whose offset value is -1 and definitions whose index is -1, logging each
     * removal. After a removal the position is not advanced, because the next item has shifted
     * into it. For example, with lists [A(-1), B], A is removed and B is then checked at position
     * 0.
     */
    void removeInvalidLists() {
        int i = 0;
        while (i < listTable.getListCount()) {
            DataStyle list = listTable.getListAt(i);
            if (list.getOffsetValue() == -1) {
                ReportLogger.addMessageWithCode(warnings, 11, "List {0} refers to invalid list definition, removed.", list.getIndex());
                listTable.removeList(list.getIndex());
                continue;
            }
            ++i;
        }
        i = 0;
        while (i < listTable.getDefinitions().size()) {
            if (listTable.getDefinition(i).getIndex() == -1) {
                ReportLogger.addMessageWithCode(warnings, 11, "Invalid list definition at index {0}, removed.", i);
                listTable.getDefinitions().remove(i);
                continue;
            }
            ++i;
        }
    }

    /**
     * Every message from this class uses code 11.
     */
    private void logWarning(String textFormat, Object... args) {
        ReportLogger.addMessageWithCode(warnings, 11, textFormat, args);
    }

    /**
     * Blocks are written back to back. Each block's start is taken from the current output
     * position just before it is written, and its length is stored right after, so the three
     * blocks must be written in this order.
     */
    void write(FileInformationBlock document, ByteWriter writer) throws IOException {
        this.document = document;
        this.writer = writer;
        this.document.mainInfo.listDefinitions.left = (int) this.writer.getOutput().getPosition();
        this.document.mainInfo.listDefinitions.top = writeListDefinitions();
        this.document.mainInfo.listNames.left = (int) this.writer.getOutput().getPosition();
        this.document.mainInfo.listNames.top = writeListNames();
        this.document.mainInfo.listNameTable.left = (int) this.writer.getOutput().getPosition();
        this.document.mainInfo.listNameTable.top = writeListNameTable();
    }

    /**
     * Definitions are read first so that applyListNames has definitions to label.
     */
    void read(FileInformationBlock document, BinaryReader reader) throws IOException {
        this.document = document;
        this.reader = reader;
        readListTable();
        readListNames();
        applyListNames();
    }
}
