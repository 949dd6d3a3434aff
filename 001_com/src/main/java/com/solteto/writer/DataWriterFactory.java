/*
 * Creates a DataWriter; the creation itself may throw IOException.
 */
package com.solteto.writer;

import java.io.IOException;

interface DataWriterFactory
{
    DataWriter create() throws IOException;
}
