/*
 * Holds integer resource IDs for three string resources in consecutive values.
 */
package com.ixlavik.lib.words;

public final class R$string {
    public static final int action_settings=0x7f030000;
    public static final int app_name=0x7f030001;
    public static final int hello_world=0x7f030002;
}
