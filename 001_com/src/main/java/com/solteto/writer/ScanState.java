package com.solteto.writer;

/**
 * Holds position and flag state for a layout scan.
 */
class ScanState
{
    int left,right,top,bottom;
    int x,y;
    boolean wrap,fit;
    boolean dirty;

    /**
     * A new instance has fit and wrap false; only reset sets them true.
     */
    void reset()
    {
     left = 0;
     top = 0;
     right = 0;
     bottom = 0;
     x = 0;
     y = 0;
     fit = true;
     wrap = true;
     dirty = false;

    }
}
