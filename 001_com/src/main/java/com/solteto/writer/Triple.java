/*
 * Holds three mutable int fields with no behaviour of its own.
 */
package com.solteto.writer;

class Triple {
    int first;
    int second;
    int third;
}
