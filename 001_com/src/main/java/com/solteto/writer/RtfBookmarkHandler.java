/*
 * Reads the four bookmark-move destinations (type values 55 to 58) of an RTF body into document
 * nodes. Entering one of these destinations creates a node, adds it through the writer and keeps
 * it in one of four fields. Text and attribute tokens that arrive later in the same destination
 * then fill in that node. Values 55 and 57 carry a title, a hex key and optional
 * \bkmkcolf/\bkmkcoll numbers, the same layout RtfMoveWriter.writeFieldMove emits, while 56 and 58
 * carry only a title that is resolved to an existing field's index. Each node must therefore be
 * created by enterDestination before handleText or handleAttribute reach it.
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
import app.chart.DateTimeValue;
import app.chart.StringUtils;

class RtfBookmarkHandler extends BodyHandler
{
    /**
     * Order matters: case 0 and case 1 in readBookmarkAttr are positions in this list.
     */
    private static final AttributeIndex bookmarkKeywords = new AttributeIndex(
        "\\bkmkcolf",
        "\\bkmkcoll");

    /**
     * Null until destination 55 is entered, and replaced each time it is entered again; the other
     * three fields follow the same pattern for 56, 57 and 58.
     */
    private FieldBase firstBookmark;
    private CountedNode firstBookmarkRef;
    private FieldBase lastBookmark;
    private CountedNode lastBookmarkRef;

    RtfBookmarkHandler(RtfWriterContext context)
    {
        super(context);
    }

    private static void readBookmarkAttr(RtfToken token, FieldBase node)
    {
        // Keywords other than the two listed are ignored, leaving the node's level and depth as
        // constructed.
        switch (bookmarkKeywords.indexOf(token.getString()))
        {
        case 0: // \bkmkcolf
            node.setLevel(token.readNumber());
            break;
        case 1: // \bkmkcoll
            node.setDepth(token.readNumber());
            break;
        }
    }

    private void readBookmarkValue(String value, FieldBase node)
    {
        // Only a result of exactly two parts, title then hex key, is used; any other count leaves
        // the node as it was built in enterDestination.
        String[] nodes = StringUtils.split(value, null);
        if (nodes.length == 2)
        {
            node.setTitle(nodes[0]);

            // read the author index and the date
            HexStringReader reader = new HexStringReader(nodes[1]);
            // The key is read as a short then an int, the same order RtfMoveWriter.encodeKey
            // writes them; the local reader shadows the field of the same name, which is why the
            // author lookup goes through this.reader.
            short name = reader.readShort();
            // The short is the author's index in the revision table, as RtfMoveWriter packs it.
            node.setName(this.reader.getAuthors().getAuthor(name));
            node.setProps(RtfValues.unpackDate(reader.readInt()));
        }
    }

    private void applyBookmark(
        String title,
        CountedNode node,
        int isFirst) throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        // isFirst is 1 for destination 56 and 0 for 58; when no field with this title is found,
        // the node's count stays at the 0 it was built with.
        FieldBase move = FieldFinder.findByText(getDocument(), title, isFirst);

        if (move != null)
        {
            node.setCount(move.getIndex());
        }
    }

    @Override
    DestinationHandler findHandler(Keyword type) throws IOException
    {
        DestinationHandler result;
        switch (type.getValue())
        {
        case 55:
        case 56:
        case 57:
        case 58:
            result = this;
            break;
        default:
            result = super.findHandler(type);
            break;
        }
        return result;
    }

    @Override
    void enterDestination(RtfToken token) throws IOException
    {
        // Nodes are added to the writer as soon as the destination opens, before any of its text
        // is read, so the text handlers below fill in a node already placed in the output.
        switch (currentType().getValue())
        {
        case 55:
            this.firstBookmark = new ParagraphFieldOpen(getDocument(), 0, "", "", DateTimeValue.DEFAULT);
            getWriter().addNode(this.firstBookmark);
            break;
        case 56:
            this.firstBookmarkRef = new ParagraphFieldClose(getDocument(), 0);
            getWriter().addNode(this.firstBookmarkRef);
            break;
        case 57:
            this.lastBookmark = new ParagraphFieldStart(getDocument(), 0, "", "", DateTimeValue.DEFAULT);
            getWriter().addNode(this.lastBookmark);
            break;
        case 58:
            this.lastBookmarkRef = new ParagraphFieldEnd(getDocument(), 0);
            getWriter().addNode(this.lastBookmarkRef);
            break;
        default:
            super.enterDestination(token);
        }
    }

    @Override
    void handleText(RtfToken token) throws IOException, IllegalAccessException,
        InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        // 55 and 57 parse the title and key into their node; 56 and 58 resolve the text to a field
        // index.
        switch (currentType().getValue())
        {
        case 55:
            readBookmarkValue(token.getText(), this.firstBookmark);
            break;
        case 56:
            applyBookmark(token.getText(), this.firstBookmarkRef, 1);
            break;
        case 57:
            readBookmarkValue(token.getText(), this.lastBookmark);
            break;
        case 58:
            applyBookmark(token.getText(), this.lastBookmarkRef, 0);
            break;
        default:
            super.handleText(token);
        }
    }

    @Override
    void handleAttribute(RtfToken token) throws IOException
    {
        // Only 55 and 57 take attributes here; attributes inside 56 and 58 fall through to the
        // base handler.
        switch (currentType().getValue())
        {
        case 55:
            readBookmarkAttr(token, this.firstBookmark);
            break;
        case 57:
            readBookmarkAttr(token, this.lastBookmark);
            break;
        default:
            super.handleAttribute(token);
        }
    }
}
