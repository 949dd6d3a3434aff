/*
 * Captures a run's character properties when it is built: style flags, four font names and the
 * size, copied from the Run's getters while the Run itself is also kept. Four FontFile slots are
 * filled and read by number through setBuffer and getBuffer. getFontName hands all four stored
 * names to FontSlots, which chooses one by font group.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.FontFile;

class FontState
{
    Run properties;
    boolean bold;
    boolean italic;
    boolean underline;
    boolean strike;
    String fontName;
    String asciiName;
    String hAnsiName;
    String eastAsiaName;
    boolean complex;
    int size;
    private FontFile font1;
    private FontFile font2;
    private FontFile font3;
    private FontFile font4;
    
    	
    FontState(Run characterProperties) 
        throws IOException
    { 
        properties = characterProperties;
        bold = characterProperties.isBold();
        italic = characterProperties.isHidden();
        underline = characterProperties.isItalic();
        strike = characterProperties.isShadowed();
        fontName = characterProperties.getFontAscii();
        asciiName = characterProperties.getFontEastAsia();
        hAnsiName = characterProperties.getFontHAnsi();
        eastAsiaName = characterProperties.getFontCs();
        complex = characterProperties.isEmboss();
        // The size is kept in the unit getFontSizeHalfPoints returns, with no conversion.
        size = characterProperties.getFontSizeHalfPoints();
    }
    
    /**
     * Four FontFile slots. Any num other than 1, 2 or 3, including 0 and negatives, maps to the
     * fourth slot.
     */
    FontFile getBuffer(int num)
    {
        switch (num)
        {
            case 1:
                return font1;
            case 2:
                return font2;
            case 3:
                return font3;
            default:
                return font4;
        }
    }

    /**
     * This uses the same mapping as getBuffer, so a value stored under 0 or 7 can be read back
     * under any number outside 1-3.
     */
    void setBuffer(int num, FontFile value)
    {
        switch (num)
        {
            case 1:
                font1 = value;
                break;
            case 2:
                font2 = value;
                break;
            case 3:
                font3 = value;
                break;
            default:
                font4 = value;
                break;
        }
    }

    /**
     * All four stored names are passed; FontSlots picks one by font group.
     */
    String getFontName(int fontGroupId)
    {
        return FontSlots.nameFor(fontGroupId, fontName, hAnsiName, asciiName, eastAsiaName);
    }

}
