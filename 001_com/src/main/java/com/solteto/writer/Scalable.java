/*
 * Rescales the implementing object to the int width passed to scaleTo.
 */
package com.solteto.writer;

interface Scalable
{
    void scaleTo(int width);
}
