/*
 * Exposes a Document2 context and StringKeyMap metadata, formats a PlaceholderToken with a
 * FieldValueSource, and reads a name.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.StringKeyMap;

interface Descriptor
{
    Document2 getContext();

    StringKeyMap getMeta();

    String format(FieldValueSource context, PlaceholderToken token);

    String readName() throws IOException;
}
