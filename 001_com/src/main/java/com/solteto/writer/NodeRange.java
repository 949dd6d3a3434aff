package com.solteto.writer;

/**
 * A mail merge data source, handed in by the library's caller: a named table read one record at a
 * time, whose records may hold nested tables for nested regions and dotted field paths.
 */
public interface NodeRange {
    /** The table's name, as the region or the field path names it. */
    String getName();

    /** Moves to the next record; false when there is none, before the first one too. */
    boolean hasNext();

    /**
     * Puts the current record's value of the named field in value[0], and returns false when the
     * record has no such field.
     */
    boolean resolve(String fieldName, Object[] value);

    /**
     * The nested table of that name in the current record, or null. fromPath is true when the name
     * is a prefix of a dotted field path and false when it names a nested region.
     */
    NodeRange find(String tableName, boolean fromPath);

    /**
     * True when merged values take their text direction from their own text (see MergeFieldCache);
     * false leaves the direction to each field.
     */
    boolean hasValue();
}
