/*
 * Holds the integer resource ID of the single application theme style.
 */
package com.ixlavik.lib.words;

public final class R$style {
    public static final int AppTheme=0x7f040000;
}
