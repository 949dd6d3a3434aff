package com.solteto.writer;

/**
 * An item of a document converter, found by its index and sub-index.
 */
class IndexedItem {
}
