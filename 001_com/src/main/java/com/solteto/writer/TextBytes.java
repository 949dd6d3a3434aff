/*
 * Exposes text as a String and data as a byte array, each with a getter and a setter.
 */
package com.solteto.writer;

interface TextBytes
{
    String getText();

    void setText(String text);

    void setBytes(byte[] value);

    byte[] getBytes();
}
