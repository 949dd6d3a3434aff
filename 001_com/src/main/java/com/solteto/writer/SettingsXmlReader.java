package com.solteto.writer;

import app.chart.DataStream;
import app.chart.DocumentPart2;

/**
 * part stays null when the reader is built from a bare stream.
 */
class SettingsXmlReader extends WordmlElementReader
{
    private DocumentPart2 part;
    private ModeFlags relationships;

    SettingsXmlReader(DataStream stream,
        ModeFlags relationships)
    {
        // No element store, cache size 10; same as the part-based shortcut.
        super(stream, null, 10);
        this.part = null;
        this.relationships = relationships;
    }

    SettingsXmlReader(
        DocumentPart2 part,
        ModeFlags relationships)
    {
        this(part, null, 10, relationships);
    }

    SettingsXmlReader(
        DocumentPart2 part,
        ElementHandler store,
        int cacheSize,
        ModeFlags relationships)
    {
        super(part.getStream(), store, cacheSize);
        this.part = part;
        this.relationships = relationships;
    }

    DocumentPart2 getPart()
    {
        return part;
    }

    @Override
    protected int isAtEnd()
    {
        // Returns the current value converted by MathValues.toInt.
        return MathValues.toInt(getValue());
    }

    ModeFlags getRelationships()
    {
        return relationships;
    }

    /** The text of the current element; the reader moves past its end. */
    String readString()
    {
        return getTextValue();
    }

    int readInt()
    {
        return getIntText();
    }

    /** True at each start tag inside the element name, false at its end tag. */
    boolean atElement(String name)
    {
        return findElement(name);
    }

    boolean atElement(String name, int flags)
    {
        return findElementFlagged(name, flags);
    }

    boolean isInside(String name)
    {
        return findElement(name);
    }

    boolean readChild(String name)
    {
        return findElement(name);
    }

    boolean moveToNextChild(String name)
    {
        return findElement(name);
    }

    String getName()
    {
        return getElementName();
    }

    /** Moves to the next attribute of the current element, passing over xmlns ones. */
    public boolean nextAttribute()
    {
        return advance();
    }

    boolean hasNextAttribute()
    {
        return advance();
    }

    boolean hasChildElement()
    {
        return advance();
    }

    /** The value of the attribute the reader is on. */
    String getValue()
    {
        return getAttributeValue();
    }

    String getValueText()
    {
        return getAttributeValue();
    }

    String getRelationshipId()
    {
        return getAttributeValue();
    }

    int getAttributeIntValue()
    {
        return getIntAttr();
    }
}
