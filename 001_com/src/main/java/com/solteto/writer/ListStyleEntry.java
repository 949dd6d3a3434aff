package com.solteto.writer;

/**
 * One custom XML element definition of the ListTable, decoded: its kind, element name, placeholder
 * text and namespace, and its attributes.
 */
class ListStyleEntry
{
    private final int type;
    private final String source;
    private final String title;
    private final String name;
    private final XmlAttributeMap attributes = new XmlAttributeMap();

    ListStyleEntry(int type, String source, String title, String name)
    {
        this.type = type;
        this.source = source;
        this.title = title;
        this.name = name;
    }

    /**
     * The table keeps the element kind of the node as it is.
     */
    static int mapType(int kind)
    {
        return kind;
    }

    int getType()
    {
        return this.type;
    }

    String getSource()
    {
        return this.source;
    }

    String getTitle()
    {
        return this.title;
    }

    String getName()
    {
        return this.name;
    }

    XmlAttributeMap getAttributes()
    {
        return this.attributes;
    }
}
