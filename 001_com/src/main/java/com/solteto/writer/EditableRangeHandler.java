/*
 * Reads the destination types 52, 53 and 54 into editable-range nodes. findHandler keeps this
 * handler for them, and enterDestination creates and adds a start node for 53 or an end node for
 * 54. handleText and handleAttribute then fill the node created last. Type 52 text is appended to
 * the reader's bookmark table, which type 53 text reads by index, so a 52 entry must arrive before
 * the range start that points to it.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class EditableRangeHandler extends BodyHandler
{
    /**
     * Position 0 sets the start's style index and position 1 its style id; the order given here
     * must match the cases in handleDefault.
     */
    private static final AttributeIndex colKeywords = new AttributeIndex("\\bkmkcolf", "\\bkmkcoll");
    /**
     * Replaced on each type 53 destination; writeText and handleDefault write into it, so
     * enterDestination must have run first.
     */
    private EditableRangeStartNode rangeStart;
    private CounterNode rangeEnd;

    EditableRangeHandler(RtfWriterContext context)
    {
        super(context);
    }

    /**
     * Expects exactly 16 characters. When parseUnicodeBom of the first four gives
     * Integer.MIN_VALUE, the position becomes 0 and the text comes from the bookmark table at the
     * first byte minus one, so a first byte of 3 picks entry 2. Otherwise the parsed value is the
     * position and the text is empty.
     */
    private void writeText(String value)
    {
        if(value.length() != 16)
            throw new IllegalArgumentException("incorrect EditableRangeStartValue format");
        int position = KeywordValueTables.parseUnicodeBom(value.substring(0, 0 + 4));
        HexStringReader hexReader = new HexStringReader(value);
        int keywordIndex = (hexReader.readByte() & 0xFF) - 1;
        // The three bytes after the first are skipped; only the short that follows is kept as the
        // level value.
        hexReader.readBytes(3);
        short levelValue = hexReader.readShort();
        if(position != Integer.MIN_VALUE)
        {
            rangeStart.setPosition(position);
            rangeStart.setText("");
        } else
        {
            rangeStart.setPosition(0);
            rangeStart.setText(reader.getBookmarks().get(keywordIndex));
        }
        rangeStart.setLevelValue(levelValue);
    }

    /**
     * Also demands 16 characters; the leading int is read only to move past it, and the short
     * after it becomes value2 of the end node.
     */
    private void parseRangeEnd(String value)
    {
        if(value.length() != 16)
            throw new IllegalArgumentException("incorrect EditableRangeEndValue format");
        HexStringReader hexReader = new HexStringReader(value);
        hexReader.readInt();
        short endValue = hexReader.readShort();
        rangeEnd.setValue2(endValue);
    }

    /**
     * Keywords outside colKeywords fall through the switch and are ignored.
     */
    private void handleDefault(RtfToken token)
    {
        switch(colKeywords.indexOf(token.getString()))
        {
        case 0:
            rangeStart.setStyleIndex(token.readNumber());
            break;

        case 1:
            rangeStart.setStyleId(token.readNumber());
            break;
        }
    }

    @Override
    DestinationHandler findHandler(Keyword keyword)
        throws IOException
    {
        DestinationHandler handler = this;
        switch(keyword.getValue())
        {
        case 52:
        case 53:
        case 54:
            break;
        default:
            handler = super.findHandler(keyword);
            break;
        }
        return handler;
    }

    @Override
    void enterDestination(RtfToken token)
        throws IOException
    {
        switch(currentType().getValue())
        {
        case 53:
            rangeStart = new EditableRangeStartNode(getDocument());
            getWriter().addNode(rangeStart);
            break;

        case 54:
            rangeEnd = new CounterNode(getDocument());
            getWriter().addNode(rangeEnd);
            break;

        default:
            super.enterDestination(token);
            break;
        }
    }

    @Override
    void handleText(RtfToken token)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        switch(currentType().getValue())
        {
        // Type 52 text fills the user table that range starts later read by index.
        case 52:
            reader.getBookmarks().indexOrAdd(token.getText());
            break;

        case 53:
            writeText(token.getText());
            break;

        case 54:
            parseRangeEnd(token.getText());
            break;

        default:
            super.handleText(token);
            break;
        }
    }

    @Override
    void handleAttribute(RtfToken token)
        throws IOException
    {
        switch(currentType().getValue())
        {
        case 53:
            handleDefault(token);
            break;

        // Attributes inside a range end are dropped rather than passed to the base handler.
        case 54:
            break;

        default:
            super.handleAttribute(token);
            break;
        }
    }
}
