/*
 * Handles the destinations and control words of an RTF document header. findHandler maps each
 * destination keyword value to a dedicated handler, keeps a few short text destinations in this
 * handler, and passes the rest to BodyHandler. For the destinations it keeps, handleText stores
 * their text in the document settings, the reader's author list or the page background.
 * handleAttribute maps header control words to the header writer's code page, default font index
 * and \stshf properties. RtfFontTableReader reads that index and those properties back when the
 * font table closes, so these words only affect fonts if they come before the end of the font
 * table.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.IntObjectMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class DocumentHeaderHandler extends BodyHandler
{
    /**
     * The position of each keyword in this list is the case label used in handleAttribute, so
     * inserting or reordering entries shifts every case after it.
     */
    private static final AttributeIndex HEADER_KEYWORDS = new AttributeIndex (

        "\\ansi",
        "\\mac",
        "\\pc",
        "\\pca",
        "\\ansicpg",
        "\\deff",
        "\\stshfloch",
        "\\stshfdbch",
        "\\stshfhich",
        "\\stshfbi"
    ) ;

    /**
     * The first text token of destination 27; tableNameB holds the second. Both are reset on entry
     * and handed to the page background on exit.
     */
    private String tableNameA ;

    private String tableNameB ;

    /**
     * One map is passed to both the ListTemplateParser and the ListOverrideParser that this
     * handler creates, so state written while one list destination is read stays visible to the
     * other for the rest of the header.
     */
    private IntObjectMap docState = new IntObjectMap () ;

    DocumentHeaderHandler (RtfWriterContext props)
    {
        super (props) ;
    }

    @Override
    DestinationHandler findHandler (Keyword type)
        throws IOException
    {
        // Because the handler starts as this, any case that only breaks keeps that destination's
        // text and attributes in this handler.
        DestinationHandler handler = this ;

        switch (type.getValue ()) {

            case 1:

                handler = new ColorTableReader (reader) ;

                break ;

            case 2:

                handler = new RtfFontTableReader (reader) ;

                break ;

            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 108:
            case 109: {

                handler = new DocInfoHandler (reader) ;

                break ;
            }

            // KeywordTable: \stylesheet 28, \generator 7, the userprops keyword 21 (StyleHandler tests 28, CustomPropertyHandler 21).
            case 28:

                handler = new StyleHandler (reader) ;

                break ;

            case 7:

                handler = new GeneratorHandler (reader) ;

                break ;

            // These destinations stay with this handler and handleText stores their text, except
            // 101, which reaches BodyHandler.handleText through the default branch.
            case 25:
            case 26:
            case 27:
            case 86:
            case 101:
            case 110:
            case 111:

                break ;

            case 21:

                handler = new CustomPropertyHandler (reader) ;

                break ;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39: {

                handler = new NoteDestinationHandler (reader) ;

                break ;
            }

            case 61:

                handler = new ListTemplateParser (reader, docState) ;

                break ;

            case 67:

                handler = new ListOverrideParser (reader, docState) ;

                break ;

            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84: {

                handler = new ListDestinationHandler (reader) ;

                break ;
            }

            case 112:

                handler = new ParagraphGroupElement (reader) ;

                break ;

            case 117:

                handler = new LatentStylesParser (reader) ;

                break ;

            case 131:

                handler = new FileEntryHandler (reader) ;

                break ;

            case 261:

                handler = new StyleRecord (reader) ;

                break ;

            default:

                handler = super.findHandler (type) ;

                break ;
        }

        return handler ;
    }

    @Override
    void exitDestination () throws IOException {

        switch (currentType ().getValue ()) {

            case 27: {

                // Either name can still be null here if the destination held fewer than two text
                // tokens.
                getDocument ().getPageBackground ().setValue (tableNameA, tableNameB) ;

                break ;
            }

            default: {

                super.exitDestination () ;

                break ;
            }
        }
    }

    @Override
    void enterDestination (RtfToken token) throws IOException {

        switch (currentType ().getValue ()) {

            case 27: {

                // Clearing both names on entry stops names from an earlier destination 27 from
                // carrying over into this one.
                tableNameA = null ;
                tableNameB = null ;

                break ;
            }

            default: {

                super.enterDestination (token) ;

                break ;
            }
        }
    }

    @Override
    void handleText (RtfToken token)
        throws IOException, IllegalAccessException, InstantiationException,
               InterruptedException, NoSuchMethodException, InvocationTargetException,
               URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
               BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        switch (currentType ().getValue ()) {

            case 0:

                super.handleText (token) ;

                break ;

            case 25:

                getDocument ().getDocumentSettings ().attachedTemplate = token.getText () ;

                break ;

            case 26:

                getDocument ().getDocumentSettings ().saveThroughXslt = token.getText () ;

                break ;

            case 27:
                {
                // The first text token fills tableNameA and every later one overwrites tableNameB,
                // so with three tokens only the first and the last are kept.
                if (tableNameA == null) {

                    tableNameA = token.getText () ;
                }
                else {

                    tableNameB = token.getText () ;
                }

                break ;
            }

            case 86:

                // Each text token adds one author, with its trailing semicolon removed by
                // getTextNoSemi.
                reader.getAuthors ().add (token.getTextNoSemi ()) ;

                break ;

            case 110: {

                // The text is parsed by BinaryParser against the crypto state object of the
                // document's protection settings.
                BinaryParser.parseBinary (
                    token.getText (),
                    getDocument ().getDocumentSettings ().protection.getCryptoState ()
                ) ;

                break ;
            }

            case 111: {

                // The text is read as hex, and one short value is taken from it.
                HexStringReader hexReader = new HexStringReader (token.getText ()) ;

                getDocument ().getDocumentSettings ().stylePaneFormatFilter = hexReader.readShort () ;

                break ;
            }

            default: {

                super.handleText (token) ;
            }
        }
    }

    @Override
    void handleAttribute (RtfToken token)
        throws IOException
    {
        // indexOf gives the keyword's position in HEADER_KEYWORDS; any keyword not in the list
        // lands in default and is passed to BodyHandler.
        switch (HEADER_KEYWORDS.indexOf (token.getString ())) {

            case 0:

                // \ansi, \mac, \pc and \pca each set a fixed code page: 1252, 10000, 437 and 850
                // respectively.
                reader.getHeaderWriter ().setCodePage (1252) ;

                break ;

            case 1:

                reader.getHeaderWriter ().setCodePage (10000) ;

                break ;

            case 2:

                reader.getHeaderWriter ().setCodePage (437) ;

                break ;

            case 3:

                reader.getHeaderWriter ().setCodePage (850) ;

                break ;

            case 4:

                int codePage = token.readNumber () ;

                // The \ansicpg number must fit in an unsigned 16-bit range. For example,
                // \ansicpg1251 sets 1251, while a negative number or one above 65535 falls back to
                // 1252.
                if ((codePage >= 0) && (codePage <= 65535)) {

                    reader.getHeaderWriter ().setCodePage (codePage) ;
                }
                else {

                    reader.getHeaderWriter ().setCodePage (1252) ;
                }

                break ;

            // RtfFontTableReader turns this index into the default font name only when the font
            // table destination closes, by calling getHeaderWriter().getIndex().
            case 5:

                // The \deff number is the default font index.
                reader.getHeaderWriter ().setIndex (
                    token.readNumber ()
                ) ;

                break ;

            case 6:

                // The four \stshf keywords store Integer values under keys 230, 235, 240 and 270;
                // RtfFontTableReader casts these values back to Integer.
                reader.getHeaderWriter ().getProperties ().put (
                    230,
                    Integer.valueOf (token.readNumber ())
                ) ;

                break ;

            case 7:

                reader.getHeaderWriter ().getProperties ().put (
                    235,
                    Integer.valueOf (token.readNumber ())
                ) ;

                break ;

            case 8:

                reader.getHeaderWriter ().getProperties ().put (
                    240,
                    Integer.valueOf (token.readNumber ())
                ) ;

                break ;

            case 9:

                reader.getHeaderWriter ().getProperties ().put (
                    270,
                    Integer.valueOf (token.readNumber ())
                ) ;

                break ;

            default: {

                super.handleAttribute (token) ;
            }
        }
    }
}
