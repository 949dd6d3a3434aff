package com.solteto.writer;

import java.io.IOException;

/**
 * A holder of formatting attributes whose values apply with inheritance, such as a table cell,
 * its style or a shape's graphics state.
 */
interface PropertySource extends AttributeSource {

    /**
     * The value that applies under key: the one set here or, failing that, the inherited one.
     */
    default Object get(int key) throws IOException {
        return lookup(key);
    }
}
