/*
 * Writes the RTF header in a fixed order. First come fixed control words and the default font
 * indexes from the character defaults. The style sheet and list table are then rendered into a
 * buffer. Next come the font, color and file tables, then that buffer, the protected ranges, the
 * revision and rsid tables, and optionally the paragraph group table and the generator text.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ByteArrayBuffer;

class RtfDocumentWriter
{
    static void writeDocument(StyleContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        RtfBuilder writer = ctx.getWriter();
        writer.writeIfValid("\\rtf1");
        writer.writeIfValid("\\ansi");
        writer.writeIfValid("\\ansicpg1252");
        writer.writeIfValid("\\uc0");

        StyleCollection coll = ctx.getDocument().getSections();
        // Keys 235, 230, 240 and 270 feed the four \stshf words; \deff reuses key 230, the same
        // font as \stshfloch.
        writer.writeControlWord("\\stshfdbch", ctx.fontIndex((FontName) coll.getCharacterDefaults().getValueOrDefault(235)));
        writer.writeControlWord("\\stshfloch", ctx.fontIndex((FontName) coll.getCharacterDefaults().getValueOrDefault(230)));
        writer.writeControlWord("\\stshfhich", ctx.fontIndex((FontName) coll.getCharacterDefaults().getValueOrDefault(240)));
        writer.writeControlWord("\\stshfbi", ctx.fontIndex((FontName) coll.getCharacterDefaults().getValueOrDefault(270)));
        writer.writeControlWord("\\deff", ctx.fontIndex((FontName) coll.getCharacterDefaults().getValueOrDefault(230)));
        writer.writeIfValid("\\adeff0");
        ByteArrayBuffer stylebuf = writeHeaderSection(ctx);
        RtfFontTableWriter.writeFontTable(ctx);
        ColorTableWriter.writeColorTable(ctx);
        FileTableWriter.writeFileTable(ctx);
        // Flushing first makes the builder's pending output reach the sink before the buffered
        // style bytes are written straight to it.
        writer.flush();
        writer.getSink().writeNode(stylebuf);
        ProtectionWriter.writeProtectedRanges(ctx);
        RtfTableWriter.writeRevisionTable(ctx);
        RtfTableWriter.writeRsidTable(ctx);

        // The paragraph group table is written only when the pre-pass found a paragraph in a group.
        if (ctx.getRenderState().isPrinting)
            ParagraphGroupTableWriter.writeParagraphGroups(ctx);

        if (ctx.getPageInfo().isGeneratorEnabled())
        {
            writer.newlineIfEnabled();
            writer.writeGroupValue("\\*\\generator", "Sample.Docs for Android 1.7");
            writer.newlineIfEnabled();
        }
    }

    // Writes the style sheet and lists into a separate buffer so they can be placed after the font and color tables.
    private static ByteArrayBuffer writeHeaderSection(StyleContext ctx) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        RtfBuilder writer = ctx.getWriter();
        // Pending output is flushed to the real sink before the swap, and again into the buffer
        // before the sink is restored, so no text lands in the wrong stream.
        writer.flush();
        RtfSink destStream = writer.getSink();
        ByteArrayBuffer styleBuffer = new ByteArrayBuffer();
        writer.setSink(new BufferedStyleWriter(styleBuffer));
        new StyleSheetWriter().write(ctx);
        new RtfListTableWriter().write(ctx);
        writer.flush();
        writer.setSink(destStream);

        return styleBuffer;
    }
}
