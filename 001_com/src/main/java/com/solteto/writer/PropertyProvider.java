package com.solteto.writer;

/**
 * The section and table formatting a builder applies. fetch resolves through defaults, get reads
 * only what was set directly.
 */
interface PropertyProvider {
    Object fetchSectionProp(int key);

    Object getSectionProp(int key);

    void setSectionProp(int key, Object value);

    void clearSectionProps();

    Object fetchTableProperty(int key);

    Object getTableProperty(int key);

    void setTableProperty(int key, Object value);

    void resetTableProps();

    void resetTableDefaults();
}
