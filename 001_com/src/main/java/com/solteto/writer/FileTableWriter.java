/*
 * Writes the file table group from the context's item list, with one \file group per item, and
 * writes nothing at all when the list is empty.
 */
package com.solteto.writer;

import java.io.IOException;

class FileTableWriter {

    static void writeFileTable (StyleContext confProps)
        throws IOException
    {
        if (confProps.getItems ().size () != 0) {

            RtfBuilder writer = confProps.getWriter () ;

            writer.writeDoubleNewline () ;

            writer.writeGroupText (
                "\\*\\filetbl"
            ) ;

            for (int i = 0 ; i < confProps.getItems ().size () ; i++) {

                writer.writeGroupText (
                    "\\file"
                ) ;

                // Ids are positions counted from 1, so the item at index 0 is written as \fid1.
                writer.writeControlWord ("\\fid", i + 1) ;
                writer.writeEscapedText ((String) confProps.getItems () .get (i)) ;
                writer.endGroup () ;
                writer.newlineIfEnabled () ;
            }

            writer.endGroup () ;
            writer.newlineIfEnabled () ;
        }
    }
}
