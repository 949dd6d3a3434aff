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
        // The border style code of the current w:val (readBorderProperties).
        return MathValues.toInt(getAttributeValue());
    }

    ModeFlags getRelationships()
    {
        return relationships;
    }
}
