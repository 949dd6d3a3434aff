/*
 * Builds an index-entry field from destination 128 on top of EntryFieldHandler. Entering 128 calls
 * handleDefault and leaving it calls createField, each next to the base-class step.
 * Sub-destinations 129 and 130 collect tab and range text. Control words set bold, italic, a
 * one-character font name and a year text. writeContent turns these into switches in the order \b,
 * \i, \f, \t, \r, \y, using " XE " as the instruction.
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

import app.chart.AttributeIndex;
import app.chart.Strings;
import app.chart.StringUtils;

class IndexEntryHandler extends EntryFieldHandler
{
    private static final AttributeIndex INDEX_KEYS = new AttributeIndex("\\bxe", "\\ixe", "\\xef", "\\yxe",
            "\\*\\pxe");
    private boolean bold, italic;
    private String fontName;
    private String tabText;
    private String rangeText;
    private String yearText;

    IndexEntryHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    @Override
    DestinationHandler findHandler(Keyword type) throws IOException
    {
        DestinationHandler h;
        switch (type.getValue())
        {
            case 129:
            case 130:
                h = this;
                break;

            default:
                h = super.findHandler(type);
        }

        return h;
    }

    @Override
    void exitDestination() throws IOException
    {
        // createField runs before the base exitDestination.
        if (currentType().getValue() == 128)
            createField();

        super.exitDestination();
    }

    @Override
    void enterDestination(RtfToken token) throws IOException
    {
        if (currentType().getValue() == 128)
            handleDefault(token);

        super.enterDestination(token);
    }

    @Override
    void handleText(RtfToken token) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException
    {
        switch (currentType().getValue())
        {
            case 129:
                tabText = token.getText();
                break;

            case 130:
                rangeText = token.getText();
                break;

            default:
                super.handleText(token);
                break;
        }
    }

    @Override
    protected void writeContent() throws IOException
    {
        if (bold)
            getWriter().appendText("\\b ");

        if (italic)
            getWriter().appendText("\\i ");

        // Null or empty values write no switch; each value is put inside double quotes.
        if (Strings.isNotEmpty(fontName))
            getWriter().appendText(StringUtils.format("\\f \"{0}\" ", fontName));

        if (Strings.isNotEmpty(tabText))
            getWriter().appendText(StringUtils.format("\\t \"{0}\" ", tabText));

        if (Strings.isNotEmpty(rangeText))
            getWriter().appendText(StringUtils.format("\\r \"{0}\" ", rangeText));

        if (Strings.isNotEmpty(yearText))
            getWriter().appendText(StringUtils.format("\\y \"{0}\" ", yearText));
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException
    {
        // The base class gets the token only outside 128, but the key switch below runs in every
        // destination.
        if (currentType().getValue() != 128)
            super.handleAttribute(token);

        switch (INDEX_KEYS.indexOf(token.getString()))
        {
            case 0:
                bold = true;
                break;

            case 1:
                italic = true;
                break;

            case 2:
                // The number is taken as one character code, so 65 gives "A".
                fontName = Character.toString((char) token.readNumber());
                break;

            case 3:
            // \yxe and \*\pxe both store the token text in yearText.
            case 4:
                yearText = token.getText();
                break;
        }
    }

    @Override
    protected String getInstruction()
    {
        return " XE ";
    }

}
