/*
 * Writes field move markers out as RTF groups, the counterpart of what RtfBookmarkHandler reads.
 * writeFieldMove emits the title followed by a hex key that encodeKey builds from the author's
 * index and the packed date. writeTextMove emits only the title of the field that the node refers
 * to. Both write nothing when that title is empty.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Strings;

class RtfMoveWriter
{

    private static String encodeKey(short key, int value)
    {
        // Two key bytes then four value bytes, each lowest byte first: key 3 with value 0x01020304
        // gives the bytes 03 00 04 03 02 01 before hex conversion.
        byte[] buffer = new byte[6];

        for (int i = 0; i < 2; i++)
        {
            buffer[i] = (byte)(key);
            key = (short)(key >> 8);
        }

        for (int i = 0; i < 4; i++)
        {
            buffer[2 + i] = (byte)(value);
            value >>= 8;
        }

        return Strings.toHexString(buffer);
    }

    static void writeFieldMove(
        StyleContext context,
        FieldBase node,
        int type) throws IOException
    {
        RtfBuilder writer = context.getWriter();

        if (Strings.isNotEmpty(node.getTitle()))
        {
            writer.openGroup();
            // type 1 selects the mvto keyword; any other value selects mvfm.
            writer.writeIfValid(type == 1 ? "\\*\\mvtof" : "\\*\\mvfmf");

            // Level and depth are written only for marked nodes; without them RtfBookmarkHandler
            // leaves the values as constructed.
            if (node.isMarked())
            {
                writer.writeControlWord("\\bkmkcolf", node.getLevel());
                writer.writeControlWord("\\bkmkcoll", node.getDepth());
            }

            writer.writeEscapedText(node.getTitle());
            writer.writeSpace();
            // The author's index is cut to a short to fit the two key bytes.
            writer.writeEscapedText(
                encodeKey(
                    (short)context.getAuthorList().indexOfAuthor(node.getName()),
                    RtfValues.packDate(node.getProps())));
            writer.closeGroup();
        }
    }

    static void writeTextMove(
        StyleContext context,
        CountedNode node,
        int type) throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        // The node's value is only used to look up the field; it is that field's title, not the
        // node's own data, that gets written.
        FieldBase field = FieldFinder.find(node.getDocument(), node.getValue());

        String text = field.getTitle();

        RtfBuilder writer = context.getWriter();

        if (Strings.isNotEmpty(text))
        {
            writer.openGroup();
            writer.writeIfValid(type == 1 ? "\\*\\mvtol" : "\\*\\mvfml");
            writer.writeEscapedText(text);
            writer.closeGroup();
        }
    }
}
