/*
 * Writes or reads a FieldCode; both directions may throw IOException.
 */
package com.solteto.writer;

import java.io.IOException;

interface Serializer
{
    void serializeField(FieldCode wzFormat) throws IOException;

    void deserializeField(FieldCode wzFormat) throws IOException;
}
