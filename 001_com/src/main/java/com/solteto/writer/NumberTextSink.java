/*
 * Receives number text as characters or strings; can report and cut its length.
 */
package com.solteto.writer;

interface NumberTextSink {
    void appendChar(char c);

    void truncate(int i);

    void appendString(String str);

    int length();
}
