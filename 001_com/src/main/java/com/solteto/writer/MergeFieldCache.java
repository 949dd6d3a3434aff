package com.solteto.writer;

import java.util.HashMap;

/**
 * The text direction of the merged values of a region's current record, worked out once per field
 * path: 0 when the value's first strong character is left-to-right, 1 when it is right-to-left, and
 * -1 when it has none or the field was not found. resetCache drops the entries for the next record.
 */
class MergeFieldCache {
    private final NodeRange range;
    private final HashMap levels = new HashMap();

    MergeFieldCache(ParseState context, NodeRange range) {
        this.range = range;
    }

    int lookupIndex(NodeRange scope, String path, boolean found) {
        if (!found) {
            return -1;
        }
        NodeRange source = scope != null ? scope : this.range;
        String key = source.getName() + "\u0000" + path;
        Integer level = (Integer) this.levels.get(key);
        if (level == null) {
            Object[] value = { null };
            level = source.resolve(path, value) && value[0] != null ? levelOf(value[0].toString()) : -1;
            this.levels.put(key, level);
        }
        return level;
    }

    void resetCache() {
        this.levels.clear();
    }

    private static int levelOf(String text) {
        for (int i = 0; i < text.length(); i++) {
            int cls = CharTypes.bidiClass(text.charAt(i));
            if (cls == 0) {
                return 0;
            }
            // R and AL
            if (cls == 3 || cls == 4) {
                return 1;
            }
        }
        return -1;
    }
}
