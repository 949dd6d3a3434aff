/*
 * Caches font names and pitch values by font index, and adds each registered font to the document
 * font table.
 */
package com.solteto.writer;

import app.chart.IndexMap;

class FontCache {

    private IndexMap fontNames = new IndexMap () ;
    private IndexMap fontCharsets = new IndexMap () ;

    private DocumentFontTable fonts ;

    private int defaultFontIndex ;

    FontCache (DocumentFontTable fontTable, int index)
    {
        this.fonts = fontTable ;

        this.defaultFontIndex = index ;
    }

    String getFontName (int index)
    {
        Object value = fontNames.get (index) ;

        // falls back to the default font, then registers Times New Roman
        if (value == null) {

            value = fontNames.get (defaultFontIndex) ;
        }

        if (value == null) {

            putFont (index, new DocumentFont ("Times New Roman")) ;

            value = fontNames.get (index) ;
        }

        return (String) value ;
    }

    void putFont (int index, DocumentFont entry)
    {
        fonts.add (entry) ;

        fontNames.put (index, entry.getName ()) ;

        // The map named fontCharsets stores the entry's pitch value. Each call also calls
        // fonts.add, even when the index was registered before.
        fontCharsets.put (index, Integer.valueOf (entry.getPitch ())) ;
    }

    int getCharset (int index)
    {
        Object value = fontCharsets.get (index) ;

        // Integer.MIN_VALUE is returned for any index that was never passed to putFont.
        return (value == null) ? Integer.MIN_VALUE : ((Integer) value).intValue () ;
    }
}
