package com.solteto.writer;

import java.io.IOException;

/**
 * Creates a DataWriter; creation may fail with IOException.
 */
interface WriterFactory2
{
    DataWriter create() throws IOException;
}
