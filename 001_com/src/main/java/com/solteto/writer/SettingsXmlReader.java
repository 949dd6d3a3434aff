/*
 * Element reader over a settings part or a bare stream that also carries the load's ModeFlags. The
 * stream constructor leaves the part null, so getPart then returns null. The part constructors
 * read from the part's stream, by default with a null store and a cache size of 10.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.OpcPart;

class SettingsXmlReader extends WordmlElementReader
{
    private OpcPart part;
    private ModeFlags relationships;

    SettingsXmlReader(DataStream stream,
        ModeFlags relationships)
    {
        super(stream, null, 10);
        this.part = null;
        this.relationships = relationships;
    }

    SettingsXmlReader(
        OpcPart part,
        ModeFlags relationships)
    {
        this(part, null, 10, relationships);
    }

    SettingsXmlReader(
        OpcPart part,
        ElementHandler store,
        int cacheSize,
        ModeFlags relationships)
    {
        super(part.getStream(), store, cacheSize);
        this.part = part;
        this.relationships = relationships;
    }

    OpcPart getPart()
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
