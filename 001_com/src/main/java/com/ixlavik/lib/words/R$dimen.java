/*
 * Holds integer resource IDs for the two activity margin dimensions.
 */
package com.ixlavik.lib.words;

public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f020000;
    public static final int activity_vertical_margin=0x7f020001;
}
