/*
 * Reads the RTF info destination into the document's properties and settings. findHandler keeps
 * this handler for the sub-destinations with keyword values 8–20, 108 and 109, and returns null
 * for any other. Text of the string destinations goes to matching DocumentProperties setters.
 * Numeric control words go to the count fields under destination 6 and to the date parts under
 * 18–20. The date parts live in fields that enterDestination zeroes and exitDestination assembles
 * into a DateTimeValue. Hex text under 108 becomes the password key, and text under 109 is parsed
 * into the password hash.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeUtils;
import app.chart.DateTimeValue;

class DocInfoHandler extends DestinationHandler
{
    /**
     * Positions matter: indexes 0–5 are read by applyDocInfoValue and 6–11 by readDateField, so
     * inserting or reordering a key shifts both switches.
     */
    private static final AttributeIndex DOC_INFO_KEYS = new AttributeIndex("\\version", "\\edmins", "\\nofpages",
            "\\nofwords", "\\nofchars", "\\nofcharsws", "\\yr", "\\mo", "\\dy", "\\hr", "\\min", "\\sec");
    /**
     * Date parts shared by the token calls of one date group; a part the group never sets stays 0
     * from enterDestination.
     */
    private int year, month, day, hour, minute, second;

    DocInfoHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    /**
     * Takes the first four bytes of the hex text as a little-endian int, so "01000000" gives 1.
     * Past the end of the text, each missing byte reads as 0xFF, because readNibble returns -1.
     */
    private void applyHexData(String data)
    {
        HexStringReader reader = new HexStringReader(data);
        getDocument().getDocumentSettings().borderSettings.setPasswordKey(reader.readInt());
    }

    /**
     * Acts only on keys 0–5 of DOC_INFO_KEYS; any other control word, the date keys included,
     * falls through with no effect.
     */
    private void applyDocInfoValue(RtfToken token)
    {
        switch (DOC_INFO_KEYS.indexOf(token.getString()))
        {
            case 0:
                getDocInfo().setVersion(token.readNumber());
                break;

            case 1:
                getDocInfo().setTotalTime(token.readNumber());
                break;

            case 2:
                getDocInfo().setPages(token.readNumber());
                break;

            case 3:
                getDocInfo().setWords(token.readNumber());
                break;

            case 4:
                getDocInfo().setCharacters(token.readNumber());
                break;

            case 5:
                getDocInfo().setCharactersWithSpaces(token.readNumber());
                break;
        }
    }

    private DateTimeValue buildDateTime()
    {
        // Milliseconds are fixed at 0; the other parts are passed exactly as collected.
        return DateTimeUtils.createDate(year, month, day, hour, minute, second, 0);
    }

    /**
     * Acts only on keys 6–11; other words, such as \version inside a date group, are ignored.
     */
    private void readDateField(RtfToken token)
    {
        switch (DOC_INFO_KEYS.indexOf(token.getString()))
        {
            case 6:
                year = token.readNumber();
                break;

            case 7:
                month = token.readNumber();
                break;

            case 8:
                day = token.readNumber();
                break;

            case 9:
                hour = token.readNumber();
                break;

            case 10:
                minute = token.readNumber();
                break;

            case 11:
                second = token.readNumber();
                break;
        }
    }

    private DocumentProperties getDocInfo()
    {
        return getDocument().getDocumentProperties();
    }

    @Override
    DestinationHandler findHandler(Keyword type)
    {
        DestinationHandler h;
        switch (type.getValue())
        {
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
            case 109:
                h = this;
                break;

            default:
                h = null;
        }

        return h;
    }

    @Override
    void exitDestination()
    {
        switch (currentType().getValue())
        {
            case 18:
                getDocInfo().setCreatedTime(buildDateTime());
                break;

            case 19:
                getDocInfo().setLastPrinted(buildDateTime());
                break;

            case 20:
                getDocInfo().setLastSavedTime(buildDateTime());
                break;
        }
    }

    @Override
    void enterDestination(RtfToken token)
    {
        switch (currentType().getValue())
        {
            case 18:
            case 19:
            case 20:
                year = month = day = hour = minute = second = 0;
                break;
        }
    }

    @Override
    void handleText(RtfToken token)
    {
        switch (currentType().getValue())
        {
            case 8:
                getDocInfo().setTitle(token.getText());
                break;

            case 9:
                getDocInfo().setSubject(token.getText());
                break;

            case 10:
                getDocInfo().setAuthor(token.getText());
                break;

            case 11:
                getDocInfo().setManager(token.getText());
                break;

            case 12:
                getDocInfo().setCompany(token.getText());
                break;

            case 13:
                getDocInfo().setHyperlinkBase(token.getText());
                break;

            case 14:
                getDocInfo().setLastSavedBy(token.getText());
                break;

            case 15:
                getDocInfo().setCategory(token.getText());
                break;

            case 16:
                getDocInfo().setKeywords(token.getText());
                break;

            case 17:
                getDocInfo().setComments(token.getText());
                break;

            case 108:
                applyHexData(token.getText());
                break;

            case 109:
                BinaryParser.parseBinary(token.getText(),
                        getDocument().getDocumentSettings().borderSettings.getPasswordHash());
                break;
        }
    }

    @Override
    void handleAttribute(RtfToken token)
    {
        switch (currentType().getValue())
        {
            case 6:
                applyDocInfoValue(token);
                break;

            case 18:
            case 19:
            case 20:
                readDateField(token);
                break;
        }
    }
}
