/*
 * Holds an index, a TextStyle that is created once and never replaced, and a code page that is
 * 1252 until setCodePage changes it.
 */
package com.solteto.writer;

class DocumentState
{
    private int index;
    private TextStyle properties = new TextStyle();
    private int codePage = 1252;

    int getIndex()
    {
        return index;
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    TextStyle getProperties()
    {
        return properties;
    }

    void setCodePage(int codePage)
    {
        this.codePage = codePage;
    }

    int getCodePage()
    {
        return codePage;
    }
}
