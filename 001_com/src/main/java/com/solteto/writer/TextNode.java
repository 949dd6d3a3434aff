/*
 * A leaf node of type 21 holding a non-null string plus the run properties it inherits from
 * TextElement. splitBefore and splitAfter insert a sibling carrying part of the text and a
 * cloneObject of the style, then cut this node down with trimText. The remaining getters are
 * aliases for getRunProps or getRunCache.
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

import app.chart.CharUtils;
import app.chart.Strings;

public class TextNode extends TextElement
{

    static int[] sizeLimits = { 30, 40 };
    private String text;

    public TextNode(DocumentBase document)
    {
        this(document, "");
    }

    public TextNode(DocumentBase document, String text)
    {
        this(document, text, new TextStyle());
    }

    TextNode(DocumentBase document, String text, TextStyle style)
    {
        super(document, style);

        // An empty string is allowed; only null is rejected, here and in setText.
        if (text == null) {
            throw new IllegalArgumentException("text");
        }
        this.text = text;
    }

    static boolean isWordText(String value)
    {
        // True only when the string is non-empty and its first character passes
        // CharUtils.isPrivateUse.
        return (Strings.isNotEmpty(value)) && (CharUtils.isPrivateUse(value.charAt(0)));
    }

    TextNode splitBefore(int index)
            throws IOException
    {
        TextNode result = null;

        // Returns null and changes nothing when index is 0 or at least the text length. Example:
        // "abcdef" at 2 inserts "ab" before this node and leaves "cdef" here.
        if ((index > 0) && (index < getText().length()))
        {
            result = (TextNode)getParentNode().insertBefore(new TextNode(getDocument(), getText().substring(0, index + 0), (TextStyle)getRunProps().cloneObject()), this);

            trimText(index, getText().length() - index, false);
        }

        return result;
    }

    /**
     * With flag true, a deepClone(false) is changed and returned and this node keeps its text.
     * Example: "abcdef" with start 1 and length 3 gives "bcd". Length 0 gives an empty string
     * whatever start is.
     */
    TextNode trimText(int start, int length, boolean flag) throws IOException
    {
        TextNode rt = this;
        if (flag) {
            rt = (TextNode)deepClone(false);
        }
        if (length == 0) {
            rt.setText("");
        } else {
            rt.setText(rt.getText().substring(start, start + length));
        }
        return rt;
    }

    public void setText(String value)
    {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        text = value;
    }

    @Override
    public boolean accept(DrawingVisitor visit) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The visitor's result code is turned into a boolean by isVisitorContinue.
        return isVisitorContinue(visit.visit(this));
    }

    TextNode splitAfter(int index) throws IOException { TextNode result = null;

        // Same bounds as splitBefore. Example: "abcdef" at 2 inserts "cdef" after this node and
        // leaves "ab" here.
        if ((index > 0) && (index < getText().length()))
        {
            // The end argument reduces to getText().length(), so the new node takes everything
            // from index onward.
            result = (TextNode)getParentNode().insertAfter(new TextNode(getDocument(), getText().substring(index, getText().length() - index + index), (TextStyle)getRunProps().cloneObject()), this);

            trimText(0, index, false);
        }

        return result;
    }

    boolean isWhitespace()
    {
        boolean bool = false;
        // An empty string returns false. Otherwise this returns true only when every character
        // passes CharUtils.isPrivateUse.
        if (text.length() != 0)
        {
            for (int i = 0; i < text.length(); i++) {
                if (!CharUtils.isPrivateUse(text.charAt(i))) {
                    return bool;
                }
            }
            bool = true;
        }

        return bool;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public int getNodeType() { return 21; }

    // The run properties of this node under the names its users read them by.

    TextStyle getAttributes()
    {
        return getRunProps();
    }

    TextStyle getProperties()
    {
        return getRunProps();
    }

    TextStyle getTextStyle()
    {
        return getRunProps();
    }

    TextStyle getCharFormat()
    {
        return getRunProps();
    }

    TextStyle getFormat()
    {
        return getRunProps();
    }


    void setStyle(TextStyle style)
    {
        setRunProps(style);
    }

    TextStyle buildAttributes(int flags) throws IOException
    {
        return loadRunAt(flags);
    }

    // The resolved character properties (the node's Run view).

    Run getCharacterProperties()
    {
        return getRunCache();
    }

    Run getRunProperties()
    {
        return getRunCache();
    }
}
