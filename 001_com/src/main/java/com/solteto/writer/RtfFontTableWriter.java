/*
 * Writes the document's font table, one group per DocumentFont in table order, each numbered by
 * its position, so the first entry is \f0. For each font it writes a family keyword from
 * getWeight, a \fcharset value, an optional \fprq keyword from getCharset, optional panose bytes,
 * an optional \*\falt name and the escaped name.
 */
package com.solteto.writer;

import app.chart.CodePages;
import app.chart.FontNameMapper;
import app.chart.Strings;
import java.io.IOException;

class RtfFontTableWriter {

    static void writeFontTable (StyleContext confProps)
        throws IOException
    {
        RtfBuilder writer = confProps.getWriter () ;

        writer.writeDoubleNewline () ;

        writer.writeGroupText ("\\fonttbl") ;

        DocumentFontTable fontTable
            = confProps.getDocument ().getSettings () ;

        for (int i = 0 ; i < fontTable.size () ; i++) {

            writer.newlineIfEnabled () ;
            writer.openGroup () ;

            DocumentFont entry = fontTable.getAt (i) ;

            writer.writeControlWord ("\\f", i) ;

            writeFontFamily (
                writer,
                entry
            ) ;

            int charset
                = CodePages.codePageOrDefault (
                    entry.getPitch (),
                    1252
                ) ;

            // The value from codePageOrDefault only chooses the branch. Unless it is 932, an ASCII
            // name writes 0; otherwise the entry's own pitch value is written. For example, a name
            // with a non-ASCII character keeps its pitch.
            if ((charset != 932)
                    && isAsciiName (entry.getName ()))
            {
                charset = 0 ;
            }
            else {

                charset = entry.getPitch () ;
            }

            // A pitch of 2, or a name that FontNameMapper reports as a symbol font, overrides both
            // branches with 2.
            if ((entry.getPitch () == 2) || FontNameMapper.isSymbolFont (entry.getName ())) {

                charset = 2 ;
            }

            writer.writeControlWord (
                "\\fcharset",
                charset
            ) ;

            writeFontPitch (writer, entry) ;
            writePanose (writer, entry) ;

            String fontName
                = entry.getName () ;

            String altName
                = entry.getAltName () ;

            // a non-ASCII name is kept as the alternative when the alternative is plain ASCII
            if (! isAsciiName (entry.getName ())
                    && isAsciiName (entry.getAltName ()))
                {

                fontName
                    = entry.getAltName () ;

                altName
                    = entry.getName () ;
            }

            // An empty alternative name writes no \*\falt group.
            if (Strings.isNotEmpty (altName)) {

                writer.writeGroupString (
                    "\\*\\falt",
                    altName
                ) ;
            }

            writer.writeEscapedText (fontName) ;
            writer.endControl () ;
            writer.closeGroup () ;
        }

        writer.endGroup () ;
        writer.newlineIfEnabled () ;
    }

    private static void writeFontFamily (
            RtfBuilder writer,
            DocumentFont entry
        )
        throws IOException
    {
        // Any weight outside 1 to 5, including 0, writes \fnil.
        switch (entry.getWeight ()) {

            case 1:

                writer.writeIfValid ("\\froman") ;

                break ;

            case 2:

                writer.writeIfValid ("\\fswiss") ;

                break ;

            case 3:

                writer.writeIfValid ("\\fmodern") ;

                break ;

            case 4:

                writer.writeIfValid ("\\fscript") ;

                break ;

            case 5:

                writer.writeIfValid ("\\fdecor") ;

                break ;

            default:

                writer.writeIfValid ("\\fnil") ;

                break ;
        }
    }

    private static boolean isAsciiName (String name)
    {
        // Returns true only when every character lies between space and 0x7F. An empty name counts
        // as ASCII, while a tab or any accented letter does not.
        boolean bool = false ;

        for (int i = 0 ; i < name.length () ; i++) {

            if (' ' > name.charAt (i)
                    || name.charAt (i) >= '\u0080')
            {
                return bool ;
            }
        }

        bool = true ;

        return bool;
    }

    private static void writeFontPitch (RtfBuilder writer, DocumentFont entry)
        throws IOException
    {
        // Only the values 1 and 2 produce \fprq; any other value writes no pitch keyword.
        switch (entry.getCharset ()) {

            case 1:

                writer.writeIfValid ("\\fprq1") ;

                break ;

            case 2:

                writer.writeIfValid ("\\fprq2") ;

                break ;

            default:

                break ;
        }
    }

    private static void writePanose (
            RtfBuilder writer,
            DocumentFont entry
        )
        throws IOException
    {
        // The panose group is skipped when there are no bytes; RtfFontTableReader only stores arrays
        // of exactly 10 bytes.
        if (entry.getPanose () != null) {

            writer.writeGroupText ("\\*\\panose") ;
            writer.writeBytes (entry.getPanose ()) ;
            writer.endGroup () ;
        }
    }
}
