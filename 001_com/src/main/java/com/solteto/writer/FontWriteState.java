package com.solteto.writer;

/**
 * What the enclosing elements already say about the font: each flag is true while that property
 * is at its normal value, so a nested element writes it only when it changes.
 */
class FontWriteState
{
    boolean weightNormal = true;
    boolean styleNormal = true;
    boolean variantNormal = true;
    boolean transformNone = true;
    boolean spacingNormal = true;
    boolean colorDefault = true;
}
