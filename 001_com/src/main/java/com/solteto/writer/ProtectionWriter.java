/*
 * Writes RTF protection markup: the table of user names that protected ranges refer to, and the
 * start and end groups of each range. The payload of each group is a token built from the range's
 * editor reference and its level. Building a token can add a name to the context's string table,
 * so that table grows as ranges are written.
 */
package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ProtectionWriter {

    static void writeProtectedRanges (StyleContext writerProps)
        throws IOException
    {
        DistinctStringList strings = writerProps.getStringTable () ;

        RtfBuilder writer = writerProps.getWriter () ;

        // Nothing is written for an empty string table; otherwise each name becomes one plain
        // group inside \protusertbl.
        if (strings.size () >= 1) {

            writer.newlineIfEnabled () ;

            writer.writeGroupText ("\\*\\protusertbl") ;

            // The names are written in table order, the same order that the indexes returned by
            // indexOrAdd refer to.
            for (int i = 0 ; i < strings.size () ; i++) {

                writer.openGroup () ;

                writer.writeEscapedText (strings.get (i)) ;

                writer.closeGroup () ;
            }

            writer.endGroup () ;
            writer.newlineIfEnabled () ;
        }
    }

    static void writeProtectionEnd (
            StyleContext writerProps,
            CounterNode nodes
        )
        throws IOException,
               IllegalAccessException,
               InstantiationException,
               InterruptedException,
               NoSuchMethodException,
               InvocationTargetException,
               URISyntaxException,
               InvalidKeyException,
               NoSuchAlgorithmException,
               BadPaddingException,
               IllegalBlockSizeException,
               NoSuchPaddingException
    {
        EditableRangeStartNode result = nodes.createResult () ;

        RtfBuilder writer = writerProps.getWriter () ;

        // createResult can return null, and then no end group is written.
        if (result != null) {

            writer.openGroup () ;

            writer.writeIfValid ("\\*\\protend") ;

            writer.writeEscapedText (
                buildProtectionToken (
                    writerProps,
                    result
                )
            ) ;

            writer.closeGroup () ;
        }
    }

    static void writeProtectionStart (
            StyleContext writerProps,
            EditableRangeStartNode result
        )
        throws IOException
    {
        RtfBuilder writer = writerProps.getWriter () ;

        writer.openGroup () ;

        writer.writeIfValid ("\\*\\protstart") ;

        writer.writeEscapedText (
            buildProtectionToken (
                writerProps,
                result
            )
        ) ;

        // The \bkmkcolf and \bkmkcoll pair is written only when the start node has the style flag.
        if (result.hasStyleFlag ()) {

            writer.writeControlWord (
                "\\bkmkcolf",
                result.getStyleIndex ()
            ) ;

            writer.writeControlWord (
                "\\bkmkcoll",
                result.getStyleId ()
            ) ;
        }

        writer.closeGroup () ;
    }

    // editor reference (user table index or fixed value), then "0100", the level and "0000"
    private static String buildProtectionToken (
            StyleContext writerProps,
            EditableRangeStartNode result
        )
    {
        // The level is cut to 16 bits before it is split into two bytes.
        String securityLevel = toHexShort (
            (short)result.getLevel ()
        ) ;

        String range ;

        if (Strings.isNotEmpty (result.getText5 ())) {

            int tableId
                = writerProps.getStringTable ().indexOrAdd (
                    result.getText5 ()
                ) ;

            // The table index is shifted by one and cut to a byte, so index 0 becomes byte 1 and
            // index 255 wraps to byte 0. Two zeros follow it.
            range = toHexByte (
                (byte)(tableId + 1)
            ) + "00" ;
        }
        else {

            // When there is no name, the reference comes from KeywordValueTables.unicodeBomName
            // for the node's position.
            range = KeywordValueTables.unicodeBomName (
                result.getPosition ()
            ) ;
        }

        return range + "0100" + securityLevel + "0000" ;
    }

    private static String toHexByte (byte b)
    {
        return new String (
            Strings.toAsciiBytes (
                (byte)(b & 0xff & 0xff)
            )
        ) ;
    }

    private static String toHexShort (short s)
    {
        // The high byte comes first: a level of 3 gives byte 0 and then byte 3, each converted
        // through Strings.toAsciiBytes.
        return new String (
            Strings.toAsciiBytes ((byte)(s >> 8))
        ) + new String (
                Strings.toAsciiBytes ((byte)(s & 0xff))
            ) ;
    }
}
