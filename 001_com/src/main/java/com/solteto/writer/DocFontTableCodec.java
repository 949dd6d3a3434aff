/*
 * Reads and writes a document's font list and its embedded-font data. writeFontTables writes the
 * font list, then the embedded block, into the data writer and records each part's start position
 * (left) and byte length (top) in the file information block; readFontTables seeks to those
 * positions to read them back. Each font record starts with a length byte that is filled in after
 * the record is written. Each embedded font has an index entry holding its data offset, font
 * index, charset and a 64-bit marker; the header count and the entries both skip null blocks.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Strings;

class DocFontTableCodec
{
    /**
     * All-zero fillers written in place of a missing panose (10 bytes) or signature (24 bytes).
     */
    private static byte[] panoseBytes = new byte[10];
    private static byte[] zeroBytes = new byte[24];

    private static int countEmbeddedFonts(DocumentFontTable fontTable)
    {
        // Counts only non-null blocks from getBlocks(0), skipping them exactly as writeFontTable
        // does, so the header count matches the number of index entries written.
        int blockCount = 0;
        for (DocumentFont entry : (Iterable<DocumentFont>)fontTable)
        {
            EmbeddedFontEntry[] blocks = entry.getBlocks(0);
            if (blocks != null)
            {
                for (EmbeddedFontEntry block : blocks)
                {
                    if (block != null)
                        blockCount++;
                }
            }
        }

        return blockCount;
    }

    private static int writeFonts(DocumentFontTable fontTable, ByteWriter writer) 
        throws IOException
    {
        // The result is the number of bytes written from here, including the leading count int.
        long startPosition = writer.getOutput().position();
        writer.writeInt(fontTable.size());

        for (DocumentFont entry : (Iterable<DocumentFont>)fontTable)
            writeFont(entry, writer);

        return (int)(writer.getOutput().position() - startPosition);
    }

    private static int writeFontTable(DocumentFontTable fontTable, ByteWriter dataWriter, ByteWriter indexWriter) 
        throws IOException
    {
        long startPosition = dataWriter.getOutput().position();
        // The header is two shorts, an int and a short; readEmbeddedFontData skips the same four
        // fields and keeps only the count.
        dataWriter.writeShort((short)0);
        dataWriter.writeShort((short)countEmbeddedFonts(fontTable));
        dataWriter.writeInt(64);
        dataWriter.writeShort((short)26);

        // blockIndex runs over non-null blocks across every font, while i is the owning font's
        // position in the table.
        int blockIndex = 0;
        for (int i = 0; i < fontTable.size(); i++)
        {
            DocumentFont font = fontTable.getAt(i);
            EmbeddedFontEntry[] blocks = font.getBlocks(0);
            if (blocks != null)
            {
                for (EmbeddedFontEntry block : blocks)
                {
                    if (block != null)
                    {
                        writeEmbeddedFont(block, i, blockIndex, dataWriter, indexWriter);
                        blockIndex++;
                    }
                }
            }
        }

        return (int)(dataWriter.getOutput().position() - startPosition);
    }

    private static DocumentFont readFont(BinaryReader reader, ElementHandler errors)
    {
        DocumentFont entry = new DocumentFont();
        long position = reader.getStream().position();
        
        // A zero length byte marks an empty slot: null is returned, and readFontList adds nothing
        // but still counts the slot.
        int length = reader.readByte() & 255;
        if (length == 0)
            return null;

        // Bits 0-1 hold the charset, bit 2 the enabled flag and bits 4-6 the weight, which
        // writeFont packs the same way; 0x25 gives charset 1, enabled, weight 2.
        int flags1 = reader.readByte() & 255;
        entry.setCharset(flags1 & 3);
        entry.setEnabled((flags1 & 4) != 0);
        entry.setWeight((flags1 & 112) >> 4);

        entry.setFamily(reader.readShort());
        entry.setPitch(reader.readByte());

        // This reads past the byte that writeFont fills with the name length plus 1; the name and
        // the alternative name are split on NUL below.
        int flags2 = reader.readByte() & 255;

        entry.setPanose(new byte[10]);
        reader.readBytes(entry.getPanose(), 0, entry.getPanose().length);

        entry.setSignature(new byte[24]);
        reader.readBytes(entry.getSignature(), 0, entry.getSignature().length);

        // position now counts the bytes consumed: 1+1+2+1+1+10+24 = 40. A record spans length+1
        // bytes, so length - 40 + 1 is exactly what remains of it.
        position = (int)(reader.getStream().position() - position);
        String nameText = "";
        if (length > 41)
            nameText = TextCodec.readUnicodeStringOf(reader, length - (int)position + 1);

        int separator = nameText.indexOf(0);
        if (separator < 0)
        {
            // An empty name is replaced by a default and reported with code 11.
            if (!Strings.isNotEmpty(nameText))
            {
                nameText = "Times New Roman";
                ReportLogger.addMessageWithCode(
                    errors,
                    11,
                    "Invalid font name, replaced with '{0}'.",
                    new Object[] { nameText });
            }

            entry.setName(nameText);
        }
        else
        {
            String actualName = nameText.substring(0, separator + 0);
            String altName = nameText.substring(separator + 1);
            // When the part before the NUL is empty, the alternative name is used if it is
            // present, otherwise the default.
            if (!Strings.isNotEmpty(actualName))
            {
                nameText = Strings.isNotEmpty(altName) ? altName : "Times New Roman";
                ReportLogger.addMessageWithCode(
                    errors,
                    11,
                    "Invalid font name, replaced with '{0}'.",
                    new Object[] { nameText });

                actualName = nameText;
            }
            entry.setName(actualName);
            entry.setAltName(altName);
        }

        return entry;
    }

    private static void writeFont(DocumentFont fontEntry, ByteWriter writer)
        throws IOException
    {
        int startPosition = (int)writer.getOutput().position();
        // This placeholder length byte is patched once the record's size is known.
        writer.writeByte((byte)0);

        byte flags = (byte)fontEntry.getCharset();
        flags |= (fontEntry.isEnabled()) ? 4 : 0;
        flags |= fontEntry.getWeight() << 4;
        writer.writeByte(flags);
        writer.writeShort((short)fontEntry.getFamily());
        writer.writeByte((byte)fontEntry.getPitch());
        // The byte holds the name length plus 1 when there is an alternative name, and 0
        // otherwise.
        writer.writeByte(
            (byte)(Strings.isNotEmpty(fontEntry.getAltName())
                ? fontEntry.getName().length() + 1
                : 0));
        writer.writeBytes(fontEntry.getPanose() != null ? fontEntry.getPanose() : panoseBytes);
        writer.writeBytes(fontEntry.getSignature() != null ? fontEntry.getSignature() : zeroBytes);
        TextCodec.writeUnicodeString(fontEntry.getName(), writer);
        if (Strings.isNotEmpty(fontEntry.getAltName()))
            TextCodec.writeUnicodeString(fontEntry.getAltName(), writer);

        // Go back and store the record length in its leading byte.
        int endPosition = (int)writer.getOutput().position();
        writer.getOutput().copyRange(startPosition, 0);
        // The stored length leaves out the length byte itself: a 60-byte record stores 59, which
        // matches how readFont sizes the name.
        writer.writeByte((byte)(endPosition - startPosition - 1));
        // Returns to the record's end so the next record follows it.
        writer.getOutput().copyRange(endPosition, 0);
    }

    private static void readEmbeddedFontData(DocumentFontTable fontTable, BinaryReader indexReader, int indexLength, BinaryReader dataReader, ElementHandler errors)
    {
        if (indexLength == 0)
            return;

        // The header fields other than the count are read and dropped.
        indexReader.readShort();
        short count = indexReader.readShort();
        indexReader.readInt();
        indexReader.readShort();

        for (int i = 0; i < count; i++)
        {
            int offset = indexReader.readInt();
            int fontIndex = indexReader.readShort();
            int charset = indexReader.readShort() & 3;
            // Only the low 32 bits are tested: all ones, as writeEmbeddedFont writes for
            // non-primary blocks, gives false; anything else gives true.
            boolean compressed = (indexReader.readLong() & 4294967295L) != 4294967295L;
            if (offset < 0)
            {
                ReportLogger.addMessageWithCode(
                    errors,
                    11,
                    "Invalid embedded font offset {0}.",
                    new Object[]{ offset });
                continue;
            }

            // Reads the length stored at the offset, then seeks back so the slice starts at the
            // offset itself.
            dataReader.getStream().seek(offset);
            int length = dataReader.readInt();
            dataReader.getStream().seek(offset);
            if (length < 0)
            {
                ReportLogger.addMessageWithCode(
                    errors,
                    11,
                    "Invalid embedded font length {0}.",
                    new Object[]{ length });
                continue;
            }

            // An index out of range is reported and clamped to the last font; with an empty table
            // the entry is skipped.
            if (fontIndex < 0 || fontIndex > fontTable.size() - 1)
            {
                ReportLogger.addMessageWithCode(
                    errors,
                    11,
                    "Invalid embedded font index {0}.",
                    new Object[]{ fontIndex });

                fontIndex = fontTable.size() - 1;
                if (fontIndex < 0)
                    continue;
            }
            
            fontTable.getAt(fontIndex).addData(dataReader.slice(length), 0, charset, compressed);
        }
    }

    private static void readFontList(DocumentFontTable fontTable, BinaryReader reader, int length, ElementHandler errors)
    {
        if (length == 0)
            return;

        long startPosition = reader.getStream().position();
        long endPosition = startPosition + (long)length;
        int count = reader.readInt();

        int i = 0;
        while (true)
        {
            long limit = reader.getStream().position();
            // The loop continues until both count records have been read and the end position has
            // been reached, so it may read past either limit.
            if (i >= count && limit >= endPosition)
                break;

            DocumentFont font = readFont(reader, errors);
            if (font != null)
                fontTable.add(font);

            i++;
        }
    }

    static void writeFontTables(DocumentFontTable fontTable, FileInformationBlock mainParts, ByteWriter dataWriter, ByteWriter indexWriter) 
        throws IOException
    {
        // The font list is written first and the embedded block directly after it, and
        // readFontTables seeks to them in the same order.
        mainParts.mainInfo.fontTableInfo.left = (int)dataWriter.getOutput().position();
        mainParts.mainInfo.fontTableInfo.top = writeFonts(fontTable, dataWriter);
        mainParts.mainInfo.embeddedInfo.left = (int)dataWriter.getOutput().position();
        mainParts.mainInfo.embeddedInfo.top = writeFontTable(fontTable, dataWriter, indexWriter);
    }

    static void readFontTables(DocumentFontTable fontTable, FileInformationBlock mainParts, BinaryReader dataReader, BinaryReader indexReader, ElementHandler errors)
    {
        dataReader.getStream().seek(mainParts.mainInfo.fontTableInfo.left);
        readFontList(fontTable, dataReader, mainParts.mainInfo.fontTableInfo.top, errors);
        dataReader.getStream().seek(mainParts.mainInfo.embeddedInfo.left);
        readEmbeddedFontData(fontTable, dataReader, mainParts.mainInfo.embeddedInfo.top, indexReader, errors);
    }

    private static void writeEmbeddedFont(EmbeddedFontEntry fontBlock, int fontIndex, int blockIndex, ByteWriter indexWriter, ByteWriter dataWriter)
        throws IOException
    {
        // For each block the entry holds its data offset, the font index, the block's column and a
        // long that is blockIndex for a primary block and all ones otherwise.
        indexWriter.writeInt((int)dataWriter.getOutput().position());
        indexWriter.writeShort((short)fontIndex);
        indexWriter.writeShort((short)fontBlock.getColumn());
        indexWriter.writeLong(fontBlock.isPrimary() ? 4294967295L & blockIndex : 4294967295L);
        dataWriter.writeBytes(fontBlock.getData());
    }

}
