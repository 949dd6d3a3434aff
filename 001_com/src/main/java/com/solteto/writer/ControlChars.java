/*
 * Provides one shared string holding the backspace control character.
 */
package com.solteto.writer;

class ControlChars {
   static String backspace = Character.toString('\b');
}
