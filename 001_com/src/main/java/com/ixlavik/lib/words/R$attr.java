/*
 * Declares no attribute resource IDs and has no members.
 */
package com.ixlavik.lib.words;

public final class R$attr {
}
