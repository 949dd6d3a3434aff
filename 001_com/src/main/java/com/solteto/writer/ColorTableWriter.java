/*
 * Writes the \colortbl group from the context's color table, one \red\green\blue triple per entry.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ArgbColor;

class ColorTableWriter {
    static void writeColorTable(StyleContext context) throws IOException {
        RtfBuilder writer = context.getWriter();
        writer.newlineIfEnabled();
        writer.writeGroupText("\\colortbl");
        writer.endControl();
        // Starts at index 1, so entry 0 gets no component words; endControl closes the header and
        // each written entry.
        for (int i = 1; i < context.getColorTable().size(); i++) {
            ArgbColor color = context.getColorTable().get(i);
            writer.writeControlWord("\\red", color.getRed());
            writer.writeControlWord("\\green", color.getGreen());
            writer.writeControlWord("\\blue", color.getBlue());
            writer.endControl();
        }
        writer.endGroup();
        writer.newlineIfEnabled();
    }
}
