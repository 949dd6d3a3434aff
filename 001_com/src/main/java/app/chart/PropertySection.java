/*
 * Reads and writes one section of an OLE property set. The reading constructor makes three passes
 * over the id/offset table. It reads the code page first, then the name dictionary, then every
 * other property, because string decoding depends on the code page and each entry's name comes
 * from the dictionary. getBytes works the other way round: it writes the code page property, then
 * the dictionary when any entry has a name, then each entry, recording offsets as it fills a body
 * buffer and adding the header once the body length is known. Strings are written with a trailing
 * NUL and read with trailing NULs trimmed, so text round-trips.
 */
package app.chart;

import java.io.IOException;
import java.util.HashMap;

/**
 * A section of an OLE property set: a format id and its properties. Property 0 holds the names
 * of named properties and property 1 the code page of the strings; both are read into the section
 * and written again from it, so the entry list holds only the other properties.
 */
public class PropertySection
{
    public static final BlipHeader SUMMARY_FORMAT_ID = new BlipHeader("F29F85E0-4FF9-1068-AB91-08002B27B3D9");
    public static final BlipHeader DOC_SUMMARY_FORMAT_ID = new BlipHeader("D5CDD502-2E9C-101B-9397-08002B2CF9AE");
    public static final BlipHeader USER_FORMAT_ID = new BlipHeader("D5CDD505-2E9C-101B-9397-08002B2CF9AE");

    /** Ticks from 0001-01-01 to 1601-01-01, where file times start. */
    private static final long FILE_TIME_TICKS = 504911232000000000L;

    private BlipHeader formatId;
    /**
     * Decides how non-Unicode strings and dictionary names are encoded and decoded; 1200 switches
     * both to the Unicode encoding, where dictionary lengths count two-byte units.
     */
    private int codePage;
    /**
     * Holds every property except ids 0 and 1, which getBytes rebuilds from codePage and the entry
     * names.
     */
    private EntryList entries = new EntryList();

    public PropertySection(BlipHeader formatId, int codePage)
    {
        this.formatId = formatId;
        this.codePage = codePage;
    }

    /**
     * Reads the section that starts at the reader's position.
     */
    public PropertySection(BlipHeader formatId, BinaryReader reader) throws IOException
    {
        this.formatId = formatId;
        // Used when the section has no property 1.
        this.codePage = 1252;
        DataStream stream = reader.getBaseStream();
        // Table offsets are relative to the section start, so it is kept for every seek below.
        long start = stream.getPosition();
        // The section size is skipped because each property is reached through its own offset.
        reader.readInt32();
        int count = reader.readInt32();
        int[] ids = new int[count];
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++)
        {
            ids[i] = reader.readInt32();
            offsets[i] = reader.readInt32();
        }
        // The code page must be known before the dictionary or any string is decoded, so it gets
        // its own first pass.
        for (int i = 0; i < count; i++)
        {
            if (ids[i] == 1)
            {
                stream.seek(start + offsets[i], 0);
                // Skips the property's type word; the code page is the next two bytes.
                reader.readInt32();
                codePage = reader.readUnsignedShort();
            }
        }
        // Maps property id to name; ids missing from the dictionary get a null name in the Item.
        HashMap names = new HashMap();
        for (int i = 0; i < count; i++)
        {
            if (ids[i] == 0)
            {
                stream.seek(start + offsets[i], 0);
                readDictionary(reader, names);
            }
        }
        // Each remaining property is a type word followed by its value; a type readValue does not
        // know yields null and the property is dropped.
        for (int i = 0; i < count; i++)
        {
            if (ids[i] == 0 || ids[i] == 1)
                continue;
            stream.seek(start + offsets[i], 0);
            Object value = readValue(reader, reader.readInt32());
            if (value != null)
                entries.add(new Item(ids[i], (String) names.get(Integer.valueOf(ids[i])), value));
        }
    }

    public BlipHeader getFormatId()
    {
        return formatId;
    }

    public BlipHeader getHeader()
    {
        return formatId;
    }

    public EntryList getEntryList()
    {
        return entries;
    }

    private boolean isUnicode()
    {
        return codePage == 1200;
    }

    private void readDictionary(BinaryReader reader, HashMap names) throws IOException
    {
        // Each dictionary record is id, length, then the name bytes.
        int count = reader.readInt32();
        for (int i = 0; i < count; i++)
        {
            int id = reader.readInt32();
            int length = reader.readInt32();
            // The length counts characters for UTF-16 names, bytes otherwise.
            int byteCount = isUnicode() ? length * 2 : length;
            names.put(Integer.valueOf(id), decode(reader.readBytes(byteCount)));
            // Only Unicode names are padded to four bytes; a three-character name is 6 bytes plus
            // 2 of padding.
            if (isUnicode())
                skipPadding(reader, byteCount);
        }
    }

    /**
     * Maps a type word to a Java value: 2 and 18 are signed and unsigned shorts, 3, 19, 22 and 23
     * four-byte ints, 5 a double, 11 a boolean, 30 and 31 strings, 64 a DateTimeValue, 65 and 71
     * length-prefixed bytes, 0x101E and 0x101F string arrays, and 0x100C an array whose elements
     * each carry their own type word; any other type returns null.
     */
    private Object readValue(BinaryReader reader, int type) throws IOException
    {
        switch (type)
        {
            case 2:
                return Integer.valueOf(reader.readShort());
            case 3:
            case 19:
            case 22:
            case 23:
                return Integer.valueOf(reader.readInt32());
            case 18:
                return Integer.valueOf(reader.readUnsignedShort());
            case 5:
                return Double.valueOf(Double.longBitsToDouble(reader.readLong()));
            case 11:
                // Any nonzero short is true, which covers the -1 that writeValue stores.
                return Boolean.valueOf(reader.readShort() != 0);
            case 30:
                return readString(reader);
            case 31:
                return readUnicodeString(reader);
            case 64:
                return DateTimeValue.fromBinary(reader.readLong());
            case 65:
            case 71:
                return reader.readBytes(reader.readInt32());
            case 0x101E:
            case 0x101F:
            {
                String[] strings = new String[reader.readInt32()];
                for (int i = 0; i < strings.length; i++)
                    strings[i] = type == 0x101E ? readString(reader) : readUnicodeString(reader);
                return strings;
            }
            case 0x100C:
            {
                Object[] values = new Object[reader.readInt32()];
                for (int i = 0; i < values.length; i++)
                    values[i] = readValue(reader, reader.readInt32());
                return values;
            }
            default:
                return null;
        }
    }

    private String readString(BinaryReader reader) throws IOException
    {
        // The count is in bytes and includes any terminator, which decode trims.
        int byteCount = reader.readInt32();
        String text = decode(reader.readBytes(byteCount));
        skipPadding(reader, byteCount);
        return text;
    }

    private String readUnicodeString(BinaryReader reader) throws IOException
    {
        // Unicode strings give their length in characters, so 5 characters read 10 bytes.
        int byteCount = reader.readInt32() * 2;
        String text = TextEncoding.getUnicodeEncoding().getString(reader.readBytes(byteCount));
        skipPadding(reader, byteCount);
        return trimNulls(text);
    }

    private static void skipPadding(BinaryReader reader, int byteCount)
    {
        // Bytes needed to reach the next multiple of four: 5 bytes need 3, and 8 bytes need 0
        // because the outer modulo turns 4 into 0.
        int pad = (4 - byteCount % 4) % 4;
        if (pad > 0)
            reader.skip(pad);
    }

    private String decode(byte[] bytes)
    {
        TextEncoding encoding = isUnicode() ? TextEncoding.getUnicodeEncoding() : TextEncoding.getEncoding(codePage);
        return trimNulls(encoding.getString(bytes));
    }

    private static String trimNulls(String text)
    {
        int end = text.length();
        // Strips only trailing NUL characters, so a string made only of NULs becomes empty while
        // embedded NULs stay.
        while (end > 0 && text.charAt(end - 1) == 0)
            end--;
        return text.substring(0, end);
    }

    private byte[] encode(String text)
    {
        TextEncoding encoding = isUnicode() ? TextEncoding.getUnicodeEncoding() : TextEncoding.getEncoding(codePage);
        // The appended NUL is counted in the written length and is removed again by trimNulls when
        // read.
        return encoding.getBytes(text + '\0');
    }

    /**
     * The section as it is stored: size, count, the id and offset of each property, then the
     * properties, each starting on a four-byte boundary.
     */
    public byte[] getBytes() throws IOException
    {
        // Names are gathered first to decide whether a dictionary property is written at all.
        HashMap names = new HashMap();
        for (int i = 0; i < entries.size(); i++)
        {
            if (entries.get(i).name != null)
                names.put(Integer.valueOf(entries.get(i).id), entries.get(i).name);
        }
        // One table slot per entry, one for the code page, which is always written, and one for
        // the dictionary when any entry is named.
        int count = entries.size() + 1 + (names.isEmpty() ? 0 : 1);
        int[] ids = new int[count];
        int[] offsets = new int[count];
        ByteArrayBuffer body = new ByteArrayBuffer();
        ByteWriter writer = new ByteWriter(body);
        // Offsets count from the section start, past 8 bytes of size and count plus 8 per slot;
        // with three unnamed entries count is 4, the header is 40 bytes, the code page sits at 40
        // and, being 8 bytes long, puts the first entry at 48.
        int headerSize = 8 + count * 8;
        int n = 0;
        ids[n] = 1;
        offsets[n++] = headerSize;
        // Code page property: type 2, then the value as a short and two bytes of padding.
        writer.writeInt(2);
        writer.writeShort(codePage);
        writer.writeShort(0);
        if (!names.isEmpty())
        {
            ids[n] = 0;
            offsets[n++] = headerSize + (int) body.getLength();
            writer.writeInt(names.size());
            for (int i = 0; i < entries.size(); i++)
            {
                Item item = entries.get(i);
                if (item.name == null)
                    continue;
                byte[] bytes = encode(item.name);
                writer.writeInt(item.id);
                // The length field counts two-byte units in Unicode mode and bytes otherwise,
                // mirroring readDictionary.
                writer.writeInt(isUnicode() ? bytes.length / 2 : bytes.length);
                writer.writeBytes(bytes);
                if (isUnicode())
                    writePadding(writer, bytes.length);
            }
            // Pads the dictionary as a whole so the next property starts on a four-byte boundary.
            writePadding(writer, (int) body.getLength());
        }
        for (int i = 0; i < entries.size(); i++)
        {
            ids[n] = entries.get(i).id;
            offsets[n++] = headerSize + (int) body.getLength();
            // Passing true writes the type word that the reading constructor expects before each
            // value.
            writeValue(writer, entries.get(i).value, true);
        }
        ByteArrayBuffer section = new ByteArrayBuffer();
        ByteWriter out = new ByteWriter(section);
        // The size field can only be written once the body length is known, which is why header
        // and body go to separate buffers.
        out.writeInt(headerSize + (int) body.getLength());
        out.writeInt(count);
        for (int i = 0; i < count; i++)
        {
            out.writeInt(ids[i]);
            out.writeInt(offsets[i]);
        }
        out.writeBytes(body.toByteArray(), 0, (int) body.getLength());
        return section.toByteArray();
    }

    private void writeValue(ByteWriter writer, Object value, boolean typed) throws IOException
    {
        if (value instanceof String)
        {
            if (typed)
                writer.writeInt(30);
            writeString(writer, (String) value);
        }
        else if (value instanceof Boolean)
        {
            if (typed)
                writer.writeInt(11);
            // True is stored as -1, and the two padding bytes keep the value four bytes long.
            writer.writeShort(((Boolean) value).booleanValue() ? -1 : 0);
            writer.writeShort(0);
        }
        else if (value instanceof Integer || value instanceof Long)
        {
            if (typed)
                writer.writeInt(3);
            // Long values also go out as type 3 through intValue, so only their low 32 bits are
            // kept.
            writer.writeInt(((Number) value).intValue());
        }
        else if (value instanceof Double)
        {
            if (typed)
                writer.writeInt(5);
            writer.writeDouble(((Double) value).doubleValue());
        }
        else if (value instanceof DateTimeValue)
        {
            if (typed)
                writer.writeInt(64);
            // Subtracting FILE_TIME_TICKS moves the tick count to the epoch named on that
            // constant.
            writer.writeLong(((DateTimeValue) value).getTicks() - FILE_TIME_TICKS);
        }
        else if (value instanceof byte[])
        {
            byte[] bytes = (byte[]) value;
            if (typed)
                writer.writeInt(65);
            writer.writeInt(bytes.length);
            writer.writeBytes(bytes);
            writePadding(writer, bytes.length);
        }
        else if (value instanceof String[])
        {
            // This branch has to stay ahead of the Object[] test, because a String[] is also an
            // Object[] and would otherwise be written as type 0x100C.
            String[] strings = (String[]) value;
            if (typed)
                writer.writeInt(0x101E);
            writer.writeInt(strings.length);
            for (int i = 0; i < strings.length; i++)
                writeString(writer, strings[i]);
        }
        else if (value instanceof Object[])
        {
            Object[] values = (Object[]) value;
            if (typed)
                writer.writeInt(0x100C);
            writer.writeInt(values.length);
            for (int i = 0; i < values.length; i++)
                writeValue(writer, values[i], true);
        }
        else
        {
            // Any other value, null included, aborts the whole getBytes call.
            throw new IllegalArgumentException("Unsupported property value type.");
        }
    }

    private void writeString(ByteWriter writer, String text) throws IOException
    {
        byte[] bytes = encode(text);
        writer.writeInt(bytes.length);
        writer.writeBytes(bytes);
        writePadding(writer, bytes.length);
    }

    private static void writePadding(ByteWriter writer, int byteCount) throws IOException
    {
        for (int pad = (4 - byteCount % 4) % 4; pad > 0; pad--)
            writer.writeByte((byte) 0);
    }
}
