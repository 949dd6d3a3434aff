package com.solteto.writer;

/**
 * Reads an attribute together with its state: index 0 of states and values is filled.
 */
interface NodeParent {
    void getAttribute(int key, int[] states, Object[] values);
}
