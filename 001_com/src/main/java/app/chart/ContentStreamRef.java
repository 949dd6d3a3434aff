package app.chart;

import java.io.IOException;

/**
 * A font drawn on PostScript pages: the characters shown with it, each given its glyph in the
 * Type 42 subset that is written ahead of the pages under the name AW plus the resource name.
 */
class ContentStreamRef
{
    private FontFile font;
    private String resourceName;
    private CharMap chars = new CharMap();
    private CharMap glyphIds = new CharMap();

    ContentStreamRef(FontFile font, String resourceName)
    {
        this.font = font;
        this.resourceName = resourceName;
        // The subset keeps .notdef as glyph 0.
        glyphIds.add((char)0, Integer.valueOf(0));
    }

    /**
     * Keeps the characters of the text that the font draws and that the Latin-1 encoding of a
     * Type 42 font can address, and records each of them for the subset.
     */
    String encode(String text)
    {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            CmapEntry glyph = c < 256 ? font.getCharMap().findGlyph(c) : null;
            if (glyph == null)
                continue;
            if (!chars.hasKey(c))
            {
                char id = (char)glyph.getGlyphId();
                if (!glyphIds.hasKey(id))
                    glyphIds.add(id, Integer.valueOf(glyphIds.size()));
                chars.add(c, glyphIds.get(id));
            }
            result.append(c);
        }
        return result.toString();
    }

    /** Writes the subset, then defines it again under the name the pages select. */
    void write(SubsetWriter subsets, DataStream output) throws IOException
    {
        subsets.write(font, chars, glyphIds, output);
        String fontName = Strings.isNotEmpty(font.getFullName()) ? font.getFullName().replace(" ", "") : font.getPostScriptName();
        PsWriter writer = new PsWriter(output);
        writer.writeLineFormatted("/AW{0} /{1} findfont definefont pop", resourceName, fontName);
        writer.flush();
    }
}
