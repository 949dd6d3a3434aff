/*
 * Holds per-index state kept on the reader during conversion: element and derived source/template
 * names, section style-name, field type code, field code text, and a flag for unsupported kinds.
 */
package com.solteto.writer;

class IndexSettings {

    private String indexName;
    private String styleName;
    /**
     * 13 for a table of contents and 8 for an alphabetical index, as set by IndexSectionConverter;
     * 0 until set.
     */
    private int indexType;
    private String title;
    /**
     * Read by isSectionContext to select page format 2.
     */
    private boolean flagged;
    private String sourceName;
    private String entryTemplate;

    String getIndexName()            { return indexName; }
    void   setIndexType(int v)       { indexType = v; }
    void   setIndexName(String v)    { indexName = v; }
    void   setFlagged(boolean v)     { flagged = v; }
    String getStyleName()            { return styleName; }
    void   setStyleName(String v)    { styleName = v; }
    int    getIndexType()            { return indexType; }
    void   setTitle(String v)        { title = v; }
    String getTitle()                { return title; }
    void   setSourceName(String v)   { sourceName = v; }
    boolean isFlagged()              { return flagged; }
    void   setEntryTemplate(String v){ entryTemplate = v; }
    String getSourceName()           { return sourceName; }
    String getEntryTemplate()        { return entryTemplate; }
}
