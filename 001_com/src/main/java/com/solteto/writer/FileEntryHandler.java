/*
 * Reads the entries of a file table. Each nested destination 132 yields one file, whose \fid
 * number and path text are stored as an id-to-name pair in the reader's style map when the entry
 * closes. The path text is resolved against the document's base URI.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.UriUtils;

class FileEntryHandler extends DestinationHandler
{
    private static final AttributeIndex FILE_KEYWORDS = new AttributeIndex (

        "\\fid"
    ) ;

    /**
     * This field is not reset on entry, so an entry without \fid reuses the previous entry's id.
     */
    private int fileId ;

    private String fileName ;

    FileEntryHandler (RtfWriterContext props)
    {
        super (props) ;
    }

    @Override
    DestinationHandler findHandler (Keyword type)
    {
        // Every value except 132 returns null, so nested destinations of any other type get no
        // handler here.
        DestinationHandler handler = null;

        switch (type.getValue ()) {

            case 132:

                handler = this ;

                break ;
        }

        return handler ;
    }

    @Override
    void exitDestination ()
    {
        switch (currentType ().getValue ()) {

            case 132:

                reader.getStyleMap ().put (
                    fileId,
                    fileName
                ) ;

                break ;
        }
    }

    @Override
    void enterDestination (RtfToken token)
    {
        switch (currentType ().getValue ()) {

            case 132:

                fileName = null ;

                break ;
        }
    }

    @Override
    void handleText (RtfToken token)
    {
        switch (currentType ().getValue ()) {

            case 132:

                fileName = UriUtils.resolveRelativeTo (
                    reader.getDocument ().getBaseUri (),
                    token.getText ()
                ) ;

                break ;
        }
    }

    @Override
    void handleAttribute (RtfToken token)
    {
        switch (FILE_KEYWORDS.indexOf (token.getString ())) {

            case 0:

                fileId = token.readNumber () ;

                break ;
        }
    }
}
