package com.solteto.writer;

import java.io.IOException;

/**
 * Attributes held under integer keys: a shape's properties or a run's character properties.
 */
interface AttributeStore {
    Object get(int key) throws IOException;

    void put(int key, Object value) throws IOException;
}
