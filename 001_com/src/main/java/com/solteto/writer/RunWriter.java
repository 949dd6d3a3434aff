/*
 * Writes one XAML Run element per call. The font properties come from the run and the style stack,
 * and the text passes through a shaping font looked up in the document settings. Empty text and
 * small-caps runs produce no output.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

/**
 * Writes XAML runs.
 */
class RunWriter
{
    /**
     * Creates a new instance.
     */
    RunWriter(Document2 document2, ElementWriter writer, ColorResolver listState)
    {
        mDocument = document2;
        mWriter = writer;
        mListState = listState;
    }

    private static boolean isWritable(Run properties, String text) throws IOException
    {
        return Strings.isNotEmpty(text)
                && !properties.isSmallCaps();
    }

    void writeRun(Run properties, String text) throws IOException
    {
        if (isWritable(properties, text))
        {
            mWriter.beginElement("Run");
            XamlPropertyWriter.writeFontProperties(mWriter, properties, mListState, false);

            // The shaping font is chosen from the run's font and flags, and the shaped result is
            // written in place of the raw text.
            String expected = mDocument.getSettings().getFontProvider().getShapingFont(properties.getFontByScheme(3), properties.getFlags(), null).shape(text);
            mWriter.writeText(expected);

            mWriter.endElement(); // End Run.
        }
    }

    private Document2 mDocument;
    private ColorResolver mListState;
    private ElementWriter mWriter;
}
