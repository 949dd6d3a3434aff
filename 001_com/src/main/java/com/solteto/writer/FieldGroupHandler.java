package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

/**
 * Handles the field group of a note, turning destination type 78 into a NoteElement note on
 * the writer.
 */
class FieldGroupHandler extends BodyHandler {

    private NoteElement fieldGroup ;

    private boolean hasResult ;

    FieldGroupHandler (RtfWriterContext context, boolean hasResult) {

        super (context) ;

        this.hasResult = hasResult ;
    }

    @Override
    void exitDestination ()
        throws IOException
    {
        // Leaving type 78 closes the note's open paragraph and pops the note, as leaving a comment
        // does; every other destination keeps the BodyHandler handling.
        switch (currentType ().getValue ()) {

            case 78:

                getWriter ().closeAndRelease () ;

                break ;

            default:

                super.exitDestination () ;

                break ;
        }
    }

    @Override
    void enterDestination (RtfToken token)
        throws IOException
    {
        switch (currentType ().getValue ()) {

            case 78:

                // The note is built and registered on entering type 78, so fieldGroup exists
                // before any \ftnalt attribute in the same group reaches handleAttribute.
                fieldGroup
                    = new NoteElement (
                        getDocument (),
                        0,
                        hasResult,
                        null,
                        getState ().resolveSectionProps ()
                    ) ;

                getWriter ().addNote (fieldGroup) ;

                if (! hasResult) {

                    // the note mark is taken from the text node that precedes it
                    TextNode textNode
                        = (TextNode) fieldGroup.getPreviousNode () ;

                    fieldGroup.setText (textNode.getText ()) ;

                    // A one-character mark that Strings.isCharText rejects takes the font named by
                    // the preceding run's style.
                    if (
                           (fieldGroup.getText6 ().length () == 1)
                        && ! Strings.isCharText ((int) fieldGroup.getText6 ().charAt (0))
                    ) {

                        fieldGroup.getTableHelper ().setFontName (
                            textNode.getRunProps ().getFontName ()
                        ) ;
                    }

                    // The preceding text node is removed once its text and style have been copied
                    // into the note.
                    textNode.removeFromParent () ;
                }

                break ;

            default:

                super.enterDestination (token) ;

                break ;
        }
    }

    @Override
    void handleAttribute (RtfToken token)
        throws IOException
    {
        // fieldGroup is null unless type 78 was entered first.
        if ("\\ftnalt".equals (token.getString ())) {

            fieldGroup.setType (1) ;
        }
        else {

            super.handleAttribute (token) ;
        }
    }
}
