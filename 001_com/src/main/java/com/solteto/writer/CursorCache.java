/*
 * Keeps one ElementCursor per sheet offset and creates it on the first request, so later calls for
 * a sheet with the same offset reuse the cursor and keep advancing the same counters.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.IntObjectMap;

class CursorCache
{
    private IntObjectMap cursors = new IntObjectMap();

    ElementCursor getCursor(DataStyle sheet) throws IOException
    {
        ElementCursor cursor = (ElementCursor)this.cursors.get(sheet.getOffsetValue());

        if (cursor == null)
        {
            cursor = new ElementCursor(sheet);
            this.cursors.add(sheet.getOffsetValue(), cursor);
        }

        return cursor;
    }

    ElementCursor advanceCursor(DataStyle sheet, int level) throws IOException
    {
        ElementCursor cursor = this.getCursor(sheet);
        // moveTo also replaces the cursor's source with this sheet and commits the level.
        cursor.moveTo(sheet, level);
        return cursor;
    }
}
