/*
 * Serializes mail merge settings into the output as a binary section record followed by an option
 * table, and stores where each one starts and how long it is in the file information block's
 * review ranges. write keeps its four arguments in fields that every helper reads, so the helpers
 * only work after write has set them. Each option is written as a short id, a short length and a
 * payload. Nested lists reserve a zero-valued length slot, write their entries, then seek back to
 * fill in the byte count. The font table turns the subject and hint strings into values that go
 * into the shape headers.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.Strings;
import app.chart.TextEncoding;

class DocumentWriter
{
    private MailMergeSettings sectionProps;
    private FileInformationBlock document;
    private EntryTable fontTable;
    private ByteWriter output;

    /**
     * Writes the option id and a -1 short, then reserves a four-byte zero slot and returns its
     * position so patchOffset can later fill in the length of what follows. For example, if the
     * position after the two shorts is 100, this returns 100 and the output moves on to 104.
     */
    private int writeOffsetSlot(int optionId) throws IOException
    {
        this.output.writeShort((short) optionId);
        this.output.writeShort((short) -1);
        int slotPosition = (int) this.output.getOutput().getPosition();
        this.output.writeInt(0);
        return slotPosition;
    }

    /**
     * Returns the number of bytes written, measured from the position on entry. When flag is set,
     * the string list gets a fifth empty entry and a trailing count int is appended.
     */
    private int writeSectionRecord(boolean flag) throws java.io.IOException
    {
        int start = (int) this.output.getOutput().getPosition();
        boolean hasSubject = Strings.isNotEmpty(this.sectionProps.getSubject());
        boolean hasHint = Strings.isNotEmpty(this.sectionProps.getHint());
        // Bit 0 is always set, bit 1 marks a subject and bit 2 a hint. For example, a subject with
        // no hint, count 5, visible and height 0 gives 1|2|(5<<3) = 43.
        int flags = (hasSubject ? 2 : 0) | (hasHint ? 4 : 0) | 1;
        // Only the low four bits of the count are kept, in bits 3 to 6. Bit 10 is set when the
        // section is not visible, and the height starts at bit 13; the short cast drops anything
        // above bit 15.
        flags |= (this.sectionProps.getCount() & 15) << 3;
        flags |= !this.sectionProps.isVisible() ? 1024 : 0;
        flags |= this.sectionProps.getHeight() << 13;
        this.output.writeShort((short) flags);
        this.output.writeByte((hasHint ? (byte) 1 : (byte) 0));
        this.output.writeByte((byte) 0);
        this.output.writeInt(this.sectionProps.getLevel());
        // Two headers are always written, subject first and hint second. A header whose string is
        // empty keeps kind -1 and third 65523, so both slots are present in every record.
        ShapeHeader textBox = new ShapeHeader();
        textBox.kind = -1;
        textBox.third = 65523;
        if (hasSubject)
        {
            textBox.kind = this.sectionProps.getWidth();
            // The subject is added to the font table under category 3, and the value addEntry
            // returns becomes this header's third field.
            textBox.third = this.fontTable.addEntry(3, this.sectionProps.getSubject());
            textBox.flagOne = this.sectionProps.isReadOnly();
            // The spacing pair is filled in only when the width gives kind 0; otherwise first and
            // second keep the ShapeHeader defaults.
            if (textBox.kind == 0)
            {
                textBox.first = this.sectionProps.getLineSpacing();
                textBox.second = this.sectionProps.getCellSpacing();
            }
        }
        textBox.write(this.output);
        textBox = new ShapeHeader();
        textBox.kind = -1;
        textBox.third = 65523;
        if (hasHint)
        {
            textBox.kind = this.sectionProps.getWidth();
            textBox.third = this.fontTable.addEntry(3, this.sectionProps.getHint());
            textBox.flagOne = this.sectionProps.isReadOnly();
            if (textBox.kind == 0)
            {
                textBox.first = this.sectionProps.getLeftMargin();
                textBox.second = this.sectionProps.getRightMargin();
            }
        }
        textBox.write(this.output);
        flags = 0;
        flags |= !this.sectionProps.isHidden() ? 0 : 1;
        // The sort order is read as one-based and written zero-based from bit 1. For example, sort
        // order 3 gives index 2 and adds 4 to flags.
        int sortIndex = this.sectionProps.getSortOrder() - 1;
        flags |= sortIndex << 1;
        flags |= !this.sectionProps.isLocked() ? 128 : 0;
        this.output.writeShort((short) flags);
        this.output.writeShort((short) 18080);
        // The tooltip is cut to 255 characters, and its length prefix is the byte count from
        // TextCodec rather than the character count. An empty tooltip writes only a zero length.
        if (Strings.isNotEmpty(this.sectionProps.getTooltip()))
        {
            String tooltip = truncateTo255(this.sectionProps.getTooltip());
            this.output.writeShort((short) TextCodec.unicodeByteLength(tooltip));
            TextCodec.writeUnicodeString(tooltip, this.output);
        }
        else
        {
            this.output.writeShort((short) 0);
        }
        // The list always starts with four strings, the second being an empty placeholder; the
        // order here is the order StringListTable writes them.
        ArrayList list = new ArrayList();
        ListUtils.add(list, this.sectionProps.getAuthor());
        ListUtils.add(list, "");
        ListUtils.add(list, this.sectionProps.getLabel());
        ListUtils.add(list, this.sectionProps.getTitle());
        if (flag)
        {
            ListUtils.add(list, "");
        }
        StringListTable.writeList(this.output, list);
        if (flag)
        {
            this.output.writeInt(this.sectionProps.getCount());
        }
        return (int) this.output.getOutput().getPosition() - start;
    }

    /**
     * Returns the first 255 characters and leaves shorter strings unchanged. For example, a
     * 300-character string becomes 255 characters.
     */
    private static String truncateTo255(String s)
    {
        return s.length() > 255 ? s.substring(0, 255) : s;
    }

    /**
     * headerRange.left gets the table's start offset and headerRange.top its total byte length.
     * Options 0 to 2 are skipped when empty, options 16 to 18 are always written, and the 21 and
     * 22 blocks appear only when their lists are non-empty.
     */
    private void writeSectionTable() throws java.io.IOException
    {
        this.document.reviewInfo.headerRange.left = (int) this.output.getOutput().getPosition();
        OdsoSettings settings = this.sectionProps.getShading();
        this.writeStringOption(0, settings.getLabel());
        this.writeStringOption(1, settings.getSuffix());
        this.writeStringOption(2, settings.getPrefix());
        this.writeIntValue(16, settings.getMaxDigits());
        this.writeShortOption(17, (short) settings.getSeparator());
        this.writeIntValue(18, !settings.isStrict() ? 0 : 1);
        this.writeListEntries();
        this.writeStyleEntries();
        this.document.reviewInfo.headerRange.top = (int) this.output.getOutput()
                .getPosition() - this.document.reviewInfo.headerRange.left;
    }

    private void writeByteOption(int optionId, byte value) throws java.io.IOException
    {
        this.output.writeShort((short) optionId);
        this.output.writeShort((short) 1);
        this.output.writeByte(value);
    }

    /**
     * Seeks back to the four-byte slot, writes the number of bytes from base to the current end,
     * then seeks back to the end so later writes append. For example, slot 100, base 104 and end
     * 160 write 56.
     */
    private void patchOffset(int slot, int base) throws java.io.IOException
    {
        int end = (int) this.output.getOutput().getPosition();
        this.output.getOutput().seek(slot);
        this.output.writeInt(end - base);
        this.output.getOutput().seek(end);
    }

    /**
     * Writes nothing, not even the id, when Strings.isNotEmpty rejects the string. The length is
     * the byte count of the encoded text after it is cut to 255 characters.
     */
    private void writeStringOption(int optionId, String s) throws java.io.IOException
    {
        if (Strings.isNotEmpty(s))
        {
            this.output.writeShort((short) optionId);
            String text = truncateTo255(s);
            byte[] bytes = TextEncoding.getUnicodeEncoding().getBytes(text);
            this.output.writeShort((short) bytes.length);
            this.output.writeBytes(bytes);
        }
    }

    private void writeShortOption(int optionId, short s) throws java.io.IOException
    {
        this.output.writeShort((short) optionId);
        this.output.writeShort((short) 2);
        this.output.writeShort(s);
    }

    private void writeBytesOption(int optionId, byte[] b) throws java.io.IOException
    {
        this.output.writeShort((short) optionId);
        this.output.writeShort((short) b.length);
        this.output.writeBytes(b);
    }

    /**
     * The level is always written. Option 1 appears only for a disabled item, option 3 only for a
     * non-zero offset and option 4 only when data is present. Each entry ends with the four-byte
     * terminator.
     */
    private void writeListEntry(ImageOptions item) throws java.io.IOException
    {
        if (!item.isEnabled())
        {
            this.writeByteOption(1, (byte) 0);
        }
        this.writeIntValue(2, item.getLevel());
        if (item.getOffset() != 0)
        {
            this.writeIntValue(3, item.getOffset());
        }
        if (item.getData() != null)
        {
            this.writeBytesOption(4, item.getData());
        }
        this.writeEmptyTerminator();
    }

    /**
     * Only weight 0 writes fields. Any other weight writes just the terminator, so every entry
     * takes at least four bytes.
     */
    private void writeStyleEntry(LocaleSettings entry) throws java.io.IOException
    {
        switch (entry.getWeight())
        {
        case 0:
        {
            this.writeIntValue(1, 1);
            this.writeStringOption(2, entry.getSymbol());
            this.writeStringOption(3, entry.getDisplayName());
            this.writeIntValue(4, entry.getIndex());
            this.writeEmptyTerminator();
            break;
        }
        default:
            this.writeEmptyTerminator();
            break;
        }
    }

    /**
     * Like writeOffsetSlot but without the -1 short and with a two-byte slot; it pairs with
     * patchOffsetShort.
     */
    private int writeListOffset(int offset) throws java.io.IOException
    {
        this.output.writeShort((short) offset);
        int slotPosition = (int) this.output.getOutput().getPosition();
        this.output.writeShort((short) 0);
        return slotPosition;
    }

    /**
     * Writes option 21 with a four-byte length slot, then the record header from writeListRecord
     * with its own slot, then the entries. Both slots are patched after the last entry: the outer
     * one covers the header plus the entries, the inner one only the entries.
     */
    private void writeListEntries() throws java.io.IOException
    {
        OptionList groups = this.sectionProps.getShading().getGroups();
        if (groups.size() != 0)
        {
            int optionSlot = this.writeOffsetSlot(21);
            int optionStart = (int) this.output.getOutput().getPosition();
            int recordSlot = this.writeListRecord(groups.size());
            int entriesStart = (int) this.output.getOutput().getPosition();
            Iterator enumerator = groups.iterator();
            while (enumerator.hasNext())
            {
                ImageOptions item = (ImageOptions) enumerator.next();
                this.writeListEntry(item);
            }
            this.patchOffset(optionSlot, optionStart);
            this.patchOffset(recordSlot, entriesStart);
        }
    }

    /**
     * Same seek, write and return steps as patchOffset, but with a two-byte length, so a length
     * above 32767 wraps negative in the short cast.
     */
    private void patchOffsetShort(int slot, int base) throws java.io.IOException
    {
        int end = (int) this.output.getOutput().getPosition();
        this.output.getOutput().seek(slot);
        this.output.writeShort((short) (end - base));
        this.output.getOutput().seek(end);
    }

    /**
     * The header is two shorts, the item count and two more shorts, followed by a four-byte zero
     * slot whose position is returned.
     */
    private int writeListRecord(int count) throws java.io.IOException
    {
        this.output.writeShort((short) 0);
        this.output.writeShort((short) 4);
        this.output.writeInt(count);
        this.output.writeShort((short) 1);
        this.output.writeShort((short) -1);
        int slotPosition = (int) this.output.getOutput().getPosition();
        this.output.writeInt(0);
        return slotPosition;
    }

    /**
     * Mirrors writeListEntries for option 22, but both length slots are two bytes wide and are
     * patched with patchOffsetShort.
     */
    private void writeStyleEntries() throws java.io.IOException
    {
        GeometryList entries = this.sectionProps.getShading().getEntries();
        if (entries.size() != 0)
        {
            int optionSlot = this.writeListOffset(22);
            int optionStart = (int) this.output.getOutput().getPosition();
            int recordSlot = this.writeStyleOffset(entries.size());
            int entriesStart = (int) this.output.getOutput().getPosition();
            Iterator enumerator = entries.iterator();
            while (enumerator.hasNext())
            {
                LocaleSettings item = (LocaleSettings) enumerator.next();
                this.writeStyleEntry(item);
            }
            this.patchOffsetShort(optionSlot, optionStart);
            this.patchOffsetShort(recordSlot, entriesStart);
        }
    }

    private void writeIntValue(int optionId, int value) throws java.io.IOException
    {
        this.output.writeShort((short) optionId);
        this.output.writeShort((short) 4);
        this.output.writeInt(value);
    }

    /**
     * Same layout as writeListRecord without the -1 short and with a two-byte slot.
     */
    private int writeStyleOffset(int count) throws java.io.IOException
    {
        this.output.writeShort((short) 0);
        this.output.writeShort((short) 4);
        this.output.writeInt(count);
        this.output.writeShort((short) 1);
        int slotPosition = (int) this.output.getOutput().getPosition();
        this.output.writeShort((short) 0);
        return slotPosition;
    }

    private void writeEmptyTerminator() throws java.io.IOException
    {
        this.output.writeShort((short) 0);
        this.output.writeShort((short) 0);
    }

    /**
     * Writes the section properties record and its option table.
     * @param sectionProps the section properties
     * @param document the file information block
     * @param fontTable the entry table for referenced names
     * @param output the target writer
     */
    void write(MailMergeSettings sectionProps, FileInformationBlock document, EntryTable fontTable, ByteWriter output) throws IOException
    {
        // Settings reporting isEmpty write nothing and leave the fields and review ranges
        // untouched. Otherwise sectionRange.left gets the record start and sectionRange.top its
        // byte length, and the option table follows directly after the record.
        if (!sectionProps.isEmpty())
        {
            this.sectionProps = sectionProps;
            this.document = document;
            this.fontTable = fontTable;
            this.output = output;
            this.document.reviewInfo.sectionRange.left = (int) this.output.getOutput().getPosition();
            this.document.reviewInfo.sectionRange.top = this.writeSectionRecord(true);
            this.writeSectionTable();
        }
    }
}
