package com.solteto.writer;

import app.chart.BiIntMap;
import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Strings;
import app.chart.TextEncoding;
import java.io.IOException;

/**
 * Helper class to simplify work with strings within binary file formats.
 */
class TextCodec
{
    /** The encoding to read/write unicode strings as a byte array. */
    private static TextEncoding unicodeCodec = TextEncoding.getUnicodeEncoding();
    /** The encoding to read/write ansi strings as a byte array. */
    private static TextEncoding ansiCodec = TextEncoding.getEncoding(1252);

    private static BiIntMap langIds = new BiIntMap();
    private static BiIntMap flagIds = new BiIntMap();

    static {
        langIds.put(0, 0);
        langIds.put(1, 1041);
        langIds.put(2, 4100);
        langIds.put(3, 1042);
        langIds.put(4, 1028);

        flagIds.put(0x0000, 6);
        flagIds.put(0xFEFF, 1);
        flagIds.put(0xFDFF, 2);
        flagIds.put(0xFAFF, 3);
        flagIds.put(0xFBFF, 4);
        flagIds.put(0xFFFF, 5);
        flagIds.put(0xFCFF, 7);
    }

    /**
     * Converts document's subdocument type to subdocument property type.
     *
     * @param   type    the current subdocument type.
     *
     * @return  a subdocument property type.
     */
    static int subdocTextType(int type) {
        switch (type) {
            case 0:
                return 5;
            case 2:
                return 6;
            default:
                throw new IllegalStateException("Requested text box subdocument type for " +
                    "invalid current subdocument type.");
        }
    }

    /**
     * Returns number of bytes required to read/write string.
     *
     * @param   source  the string value to calculate length in bytes.
     *
     * @return  a number of bytes occupied by the string.
     */
    static int unicodeByteLength(String source) {
        return charCount(source) * 2;
    }

    /**
     * Writes a string value using unicode or ansi text encoding with a terminating 0.
     * A string value is limited to specified count of the characters.
     *
     * @param   source              the string value to write.
     * @param   maxLength           a max string length in characters.
     * @param   writer              the writer to write a string to.
     * @param   castUnicode         the unicode cast flag.
     * @param   longTerminator      the long terminator flag for unicode strings.
     *
     * @return  a number of bytes written to stream.
     *
     * @throws IOException if an I/O error has occurred.
     */
    static int writeLimitedString(String source, int maxLength, ByteWriter writer, boolean castUnicode, boolean longTerminator) throws IOException {
        int startPos = (int)writer.getOutput().getPosition();

        if (source == null)
            source = "";

        // trim string value to fit maximum length in characters.
        if (source.length() > maxLength)
            source = source.substring(0, maxLength + 0);

        if (castUnicode) {
            writer.writeShort(source.length());
            // write unicode string
            writer.writeBytes(codecFor(true).getBytes(source));
            // write unicode string terminator
            if (longTerminator)
                writer.writeShort(0x0000);
        }
        else {
            // determine number of written characters
            int count = (byte)Math.min(source.length(), 255) & 0xFF;

            writer.writeByte((byte)count);
            // write ansi string
            writer.writeBytes(codecFor(false).getBytes(source), 0, count);
            // write ansi string terminator
            if (longTerminator)
                writer.writeByte((byte)0);
        }

        return (int)writer.getOutput().getPosition() - startPos;
    }

    /**
     * Writes unicode string value to the output stream. This method never writes string
     * length and zero terminator.
     *
     * @param  source    a string value to write.
     * @param  writer    a binary writer to write to.
     * @return  a number of bytes written to stream.
     *
     * @throws  IOException if an I/O error occurs.
     */
    static int writeUnicodeString(String source, ByteWriter writer) throws IOException {
        byte[] bytes = new byte[unicodeByteLength(source)];
        TextCodec.unicodeCodec.encodeString(source, 0, source.length(), bytes, 0);

        // write bytes to output
        writer.writeBytes(bytes);

        return bytes.length;
    }

    /**
     * Returns predefined and shared text encoding to read/write strings.
     *
     * @param   unicode     the unicode flag.
     *
     * @return  the predefined text encoding for specified unicode flag.
     */
    static TextEncoding codecFor(boolean unicode) {
        return unicode ? unicodeCodec : ansiCodec;
    }

    /**
     * Reads unicode string in textual property record. A string consists of the
     * number of bytes and unicode characters itself.
     *
     * @param   reader  the reader to read a string value.
     *
     * @return  a string value read from stream.
     */
    static String readString(BinaryReader reader) {
        // read a number of bytes in the string.
        int sizeInBytes = reader.readInt();
        return readUnicodeStringOf(reader, sizeInBytes);
    }

    /**
     * Reads unicode string in textual property record. A string consists of the
     * characters count and unicode characters itself.
     *
     * @param   reader      the reader to read a string value.
     * @param   sizeInBytes specifies a number of bytes to read including a necessary terminator.
     *
     * @return  a string value read from stream.
     */
    static String readStringOfLength(BinaryReader reader, int sizeInBytes) {
        int pos = (int)reader.getStream().getPosition();

        // read a count of characters in the string.
        short count = reader.readShort();
        // read unicode string
        byte[] bytes = readCheckedBytes(reader, Math.min((count &0xFFFF) * 2, sizeInBytes - 2));
        // replace with unicode text encoding
        String result = unicodeCodec.getString(bytes);

        // skip terminator and remaining bytes
        reader.getStream().seekTo(pos + sizeInBytes);
        return result;
    }

    /**
     * Reads a string from the stream but last terminates byte is skipped.
     *
     * @param   reader      the source binary stream.
     * @param   sizeInBytes a string size in bytes, including terminator.
     * @param   codepage    a codepage to use during parsing.
     *
     * @return  a string value.
     */
    static String readCodepageString(BinaryReader reader, int sizeInBytes, int codepage) {
        // read the string bytes without the terminator
        byte[] bytes = readCheckedBytes(reader, sizeInBytes - 1);
        // skip ansi string terminator
        reader.readByte();
        return TextEncoding.getEncoding(codepage).getString(bytes);
    }

    /**
     * Reads a string prefixed by the length. The string length is specified in number of characters.
     *
     * @param   reader          the stream to read a string from.
     * @param   unicode         the unicode flag, if this value is false an ansi codec is used.
     * @param   longTerminator  the long terminator flag, if this value is true a terminator
     *                          is skipped after the string.
     *
     * @return  a string value read from stream.
     */
    static String readPrefixedString(BinaryReader reader, boolean unicode, boolean longTerminator) {
        String result;
        if (unicode) {
            // read a count of characters in the string.
            int lengthInBytes = (reader.readShort() &0xffff) * 2;
            // read unicode string
            byte[] bytes = reader.readBytes(Strings.fitsInside(reader, lengthInBytes)
                ? lengthInBytes : 0);
            result = codecFor(unicode).getString(bytes);

            // skip string terminator
            if (longTerminator)
                reader.readShort();
        }
        else {      // string in ANSI format
            // read a count of characters in the string.
            int lengthInBytes = reader.readByte() & 0xFF;
            // read a string
            byte[] bytes = reader.readBytes(lengthInBytes);
            result = codecFor(unicode).getString(bytes);

            // skip string pseudo terminator
            if (longTerminator)
                reader.readByte();
        }
        return result;
    }

    /**
     * Writes a string to the output stream in the specified code page.
     *
     * @param   writer      the writer to write a string to.
     * @param   source      the source string to be written.
     * @param   codepage    the codepage to use with source.
     * @param   length      specifies to write a size of the string in bytes.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    static void writeCodepageString(ByteWriter writer, String source, int codepage, boolean length) throws IOException {
        byte[] bytes = TextEncoding.getEncoding(codepage).getBytes(source);
        if (length)
            writer.writeShort((short)(bytes.length + 1));

        // write ansi string
        writer.writeBytes(bytes);
        // write ansi string terminator
        writer.writeByte((byte)0);
    }


    /**
     * Writes fixed length unicode string.
     *
     * @param   source          the string to write.
     * @param   writer          the stream to write string to.
     * @param   sizeInBytes     a number of bytes a string occupies.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    static void writeFixedString(String source, ByteWriter writer, int sizeInBytes) throws IOException {
        int maxLength = (sizeInBytes / 2) - 1;
        int length = Math.min(source.length(), maxLength);

        // write the size of string
        writer.writeShort(length);
        byte[] bytes = unicodeCodec.getBytes(source);
        // write string bytes
        writer.writeBytes(bytes, 0, length * 2);
        // write terminator and rest of bytes
        writer.writeBytes(new byte[sizeInBytes - length * 2 - 2]);
    }

    /**
     * Reads character array prefixed by the length from the file.
     *
     * @param   reader      the stream to read a string from.
     * @param   unicode     the unicode flag, if <code>true</code> then all characters are unicode
     *                      otherwise ANSI.
     * @param   length      a length of the string in characters.
     *
     * @return  an array of characters read from stream.
     */
    static char[] readCharArray(BinaryReader reader, boolean unicode, int length) {
        // read count of the bytes occupied by the characters
        byte[] bytes = readCheckedBytes(reader, unicode ? length * 2 : length);
        // decode characters from read bytes
        return codecFor(unicode).getChars(bytes);
    }

    /**
     * Returns subdocument collection index by subdocument type.
     *
     * @param   type    the subdocument type.
     *
     * @return  a subdocument index.
     */
    static int subdocIndex(int type) {
        switch (type) {
            case 0:
                return 0;
            case 2:
                return 1;
            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    /**
     * Returns number of characters in string plus terminating zero.
     *
     * @param   source  the string to calculate characters in.
     *
     * @return  a number of characters.
     */
    static int charCount(String source) {
        return source.length() + 1;
    }

    /**
     * Reads textual string in Word format.
     *
     * @param   reader      the reader to read string from.
     *
     * @return  a textual string.
     */
    static String readUnicodeString(BinaryReader reader) {
        // read number of characters in text
        int count = reader.readInt();
        return readUnicodeStringOf(reader, count * 2);
    }

    /**
     * Reads unicode string occupied particular number of bytes.
     *
     * @param   reader      the reader to read string from.
     * @param   sizeInBytes a number of bytes occupied by the string including terminator.
     *
     * @return  a textual string.
     */
    static String readUnicodeStringOf(BinaryReader reader, int sizeInBytes) {
        String result;
        if (sizeInBytes == 0)
            result = "";
        else {
            byte[] bytes = readCheckedBytes(reader, sizeInBytes);

            // decode bytes as unicode characters
            result = unicodeCodec.getString(bytes, 0, sizeInBytes - 2);
        }
        return result;
    }

    /**
     * Writes textual string prefixed by the number of characters in string.
     *
     * @param   source  the source string to write.
     * @param   writer  the writer to write a string to.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    static void writeUnicodeWithLength(String source, ByteWriter writer) throws IOException {
        // write number of characters in string
        writer.writeInt(charCount(source));
        // write unicode string
        writeUnicodeString(source, writer);
    }

    /**
     * Writes textual string prefixed by the number of bytes in string.
     *
     * @param   source  the source string to write.
     * @param   writer  the writer to write a string to.
     *
     * @throws  IOException if an I/O error has occurred.
     */
    static void writeAnsiWithLength(String source, ByteWriter writer) throws IOException {
        // write number of bytes in string
        writer.writeInt(unicodeByteLength(source));
        // write unicode string
        writeUnicodeString(source, writer);
    }

    /**
     * Reads ansi string in textual property record. A string consists of the
     * number of bytes and ansi characters itself.
     *
     * @param   reader      the reader to read string from.
     *
     * @return  a textual string.
     */
    static String readAnsiString(BinaryReader reader) {
        // read number of bytes in text
        int sizeInBytes = reader.readInt();
        return readAnsiStringOf(reader, sizeInBytes);
    }

    /**
     * Reads ansi string from stream specified a number of bytes.
     *
     * @param   reader      the reader to read characters from.
     * @param   sizeInBytes the number of bytes as string prefix, includes string terminator,
     *
     * @return  a textual string.
     */
    static String readAnsiStringOf(BinaryReader reader, int sizeInBytes) {
        String result;
        if (sizeInBytes == 0)
            result = "";
        else {
            byte[] bytes = readCheckedBytes(reader, sizeInBytes);

            // decode bytes as ansi characters
            result = ansiCodec.getString(bytes, 0, sizeInBytes - 1);
        }
        return result;
    }

    /**
     * Returns language id by specified format code.
     *
     * @param   code    the language format code.
     *
     * @return the language id.
     */
    static int toLangId(int code) {
        return langIds.getValueOrDefault(code, 0);
    }

    /**
     * Reads counted textual string using the specified code page.
     *
     * @param   reader      the reader to read a string from.
     * @param   codepage    the codepage to use with source.
     *
     * @return  a string value read from the stream.
     */
    static String readStringFromCodepage(BinaryReader reader, int codepage) {
        return readCodepageString(reader, reader.readCount(), codepage);
    }

    /**
     * Reads the specified number of bytes, checking that the stream holds that many.
     *
     * @param   reader      the reader to read bytes from.
     * @param   count       the number of bytes to read.
     *
     * @return  the bytes read from the stream.
     */
    private static byte[] readCheckedBytes(BinaryReader reader, int count) {
        if (count < 0 || !Strings.fitsInside(reader, count))
            throw new IllegalStateException("String length exceeds the stream size.");
        return reader.readBytes(count);
    }

    static int fromLangId(int languageId) {
        return langIds.findKeyOrDefault(languageId, 0);
    }

    static int flagCode(int flags) {
        return flagIds.getValue(flags);
    }

    static int flagValue(int code) {
        return flagIds.getKey(code);
    }
}
