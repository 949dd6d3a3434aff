/*
 * Produces a TextStyle on each supply call, which may throw IOException.
 */
package com.solteto.writer;

import java.io.IOException;

interface Supplier
{
    TextStyle supply() throws IOException;
}
