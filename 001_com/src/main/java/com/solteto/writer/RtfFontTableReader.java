/*
 * Reads the font table destination into DocumentFont entries. Each \f keyword or nested
 * destination 3 commits the font being built and starts a new one with the number it reads. Name,
 * alternative name, panose bytes and the family, charset and pitch keywords then fill the current
 * entry. A font is stored only when it has an index and a non-empty name. Closing destination 2
 * commits the last font and sets the document's character defaults from the header's default font
 * index and \stshf properties.
 */
package com.solteto.writer;

import app.chart.FontNameMapper;
import app.chart.Strings;
import app.chart.AttributeIndex;

class RtfFontTableReader extends DestinationHandler
{
    private static final AttributeIndex FONT_KEYWORDS = new AttributeIndex (
        "\\f",
        "\\fcharset",
        "\\fnil",
        "\\froman",
        "\\fswiss",
        "\\fmodern",
        "\\fscript",
        "\\fdecor",
        "\\fprq"
    ) ;

    private DocumentFont currentFont = new DocumentFont () ;

    /**
     * A value of -1 means no \f has been read yet, so commitFont ignores any name given before the
     * first index.
     */
    private int fontIndex = -1 ;

    RtfFontTableReader (RtfWriterContext context)
    {
        super (context) ;
    }

    private static void fillCharset (DocumentFont entry)
    {
        // A pitch of 0, whether it was never set or was read from \fcharset0, is replaced by the
        // value FontNameMapper derives from the name.
        if (entry.getPitch () == 0) {

            entry.setPitch (
                FontNameMapper.charsetForName (
                    entry.getName ()
                )
            ) ;
        }
    }

    private void startFont (RtfToken token)
    {
        commitFont () ;

        currentFont = new DocumentFont () ;
        fontIndex = token.readNumber () ;
    }

    private void commitFont ()
    {
        if (fontIndex > -1
                && Strings.isNotEmpty (currentFont.getName ()))
        {
            fillCharset (currentFont) ;

            reader.getPictures ().putFont (
                fontIndex,
                currentFont
            ) ;
        }
    }

    private void appendFontName (RtfToken token)
    {
        if (! token.isSemicolon ()) {

            // setName replaces the name, so when there are several text tokens the last one that
            // is not a lone semicolon is kept.
            currentFont.setName (token.getTextNoSemi ()) ;
        }
    }

    @Override
    DestinationHandler findHandler (Keyword type)
    {
        // Only nested destinations 3, 4 and 5 are handled here; any other value gets null.
        DestinationHandler handler = null;

        switch (type.getValue ()) {

            case 3:
            case 4:
            case 5:

                handler = this ;

                break ;
        }

        return handler ;
    }

    @Override
    void exitDestination () throws java.io.IOException
    {
        switch (currentType ().getValue ()) {

            case 2:

                commitFont () ;

                // commitFont has to run first so that the last font is stored before the default
                // index is looked up.
                TextStyle fonts = (TextStyle) getDocument ().getSections ().getCharacterDefaults () ;

                fonts.setFontName (
                    reader.getPictureData (
                        reader.getHeaderWriter ().getIndex ()
                    )
                ) ;

                TextStyle latentFonts = reader.getHeaderWriter ().getProperties () ;

                for (int i = 0 ; i < latentFonts.size () ; i++)
                {
                    Object latentFont = latentFonts.getValue (i) ;

                    // Each \stshf key stored by the header handler is copied over, with its font
                    // index turned into a FontName.
                    fonts.put (
                        latentFonts.keyAt (i),
                        FontName.ofName (
                            reader.getPictureData (
                                ((Integer) latentFont).intValue ()
                            )
                        )
                    ) ;
                }
                break ;

            default:

                break ;
        }
    }

    @Override
    void enterDestination (RtfToken token)
    {
        switch (currentType ().getValue ()) {

            case 3:

                startFont (token) ;

                break ;
        }
    }

    @Override
    void handleText (RtfToken text)
    {
        switch (currentType ().getValue ()) {

            case 2:

                if ((currentFont != null)
                        && ! Strings.isEmpty (text.getText ()))
                {
                    appendFontName (text) ;
                }

                break ;

            case 3:

                appendFontName (text) ;

                break ;

            case 4:

                currentFont.setAltName (text.getText ()) ;

                break ;

            case 5:

                byte[] panose = text.hexToBytes () ;

                // Panose data of any length other than exactly 10 bytes is dropped.
                if (panose.length == 10) {

                    currentFont.setPanose (panose) ;
                }

                break ;
        }
    }

    @Override
    void handleAttribute (RtfToken token)
    {
        switch (FONT_KEYWORDS.indexOf (token.getString ())) {

            case 0:

                startFont (token) ;

                break ;

            case 1:

                currentFont.setPitch (token.readNumber ()) ;

                break ;

            case 2:

                // Family codes run from 0 for \fnil to 5 for \fdecor, in keyword order.
                currentFont.setFamily (0) ;

                break ;

            case 3:

                currentFont.setFamily (1) ;

                break ;

            case 4:

                currentFont.setFamily (2) ;

                break ;

            case 5:

                currentFont.setFamily (3) ;

                break ;

            case 6:

                currentFont.setFamily (4) ;

                break ;

            case 7:

                currentFont.setFamily (5) ;

                break ;

            case 8:

                // \fprq is stored with setCharset, while \fcharset above is stored with setPitch.
                currentFont.setCharset (token.readNumber ()) ;

                break ;
        }
    }
}
