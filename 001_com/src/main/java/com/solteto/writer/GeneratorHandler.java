/*
 * Reads generator text and, when splitting it on space, dot and semicolon gives exactly six parts
 * that start with "Microsoft" and "Word", packs parts 2 and 4 into the document version. Any other
 * text leaves the version unchanged.
 */
package com.solteto.writer;

import app.chart.Formats;
import app.chart.StringUtils;

class GeneratorHandler extends DestinationHandler
{
    private static char[] DELIMITERS = new char[]{' ', '.', ';'};

    GeneratorHandler(RtfWriterContext doc)
    {
        super(doc);
    }

    @Override
    void handleText(RtfToken token)
    {
        String[] components = StringUtils.split(token.getText(), DELIMITERS);
        if (components.length != 6 || !"Microsoft".equals(components[0]) || !"Word".equals(components[1]))
            return;

        int major = Formats.parseIntTrimmed(components[2]);
        int minor = Formats.parseIntTrimmed(components[4]);
        // Major version goes into the high word, minor into the low word.
        int nowrap = minor | (major << 16);
        getDocument().getDocumentProperties().setVersion(nowrap);
    }
}
