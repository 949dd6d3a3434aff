package com.solteto.writer;

import app.chart.FloatSize;

/**
 * Book fold printing: pages are placed two to a sheet side so that the printed sheets, folded in
 * the middle, make booklets. A page index at or past the page count stands for a blank page.
 */
class ImageLayoutUtil
{
    /**
     * One range per sheet side, its first page on the left and its last on the right (swapped
     * when reverse is set, for right-to-left booklets). sheetsPerBooklet 0 puts all pages in one
     * booklet; each booklet holds four pages per sheet. Example: 4 pages in one booklet give
     * (3, 0) and (1, 2).
     */
    static PageRange[] buildGridCells(int pageCount, boolean reverse, int sheetsPerBooklet)
    {
        int perBooklet = sheetsPerBooklet > 0 ? sheetsPerBooklet * 4 : Math.max(4, (pageCount + 3) / 4 * 4);
        int booklets = Math.max(1, (pageCount + perBooklet - 1) / perBooklet);
        PageRange[] sides = new PageRange[booklets * perBooklet / 2];
        int n = 0;
        for (int b = 0; b < booklets; b++)
        {
            int first = b * perBooklet;
            int last = first + perBooklet - 1;
            for (int i = 0; i < perBooklet / 2; i += 2)
            {
                sides[n++] = side(last - i, first + i, reverse);
                sides[n++] = side(first + i + 1, last - i - 1, reverse);
            }
        }
        return sides;
    }

    private static PageRange side(int left, int right, boolean reverse)
    {
        return reverse ? new PageRange(right, left) : new PageRange(left, right);
    }

    /**
     * The size of a sheet side: two pages of the first section side by side, in points.
     */
    static FloatSize computeBounds(Document2 document)
    {
        BoxStyle page = document.getFirstSection().getBoxStyle();
        return new FloatSize((float) page.getWidth() * 2, (float) page.getHeight());
    }
}
