/*
 * Accent properties of kind 15, kept in the base property store: a character under key 15280 and
 * integers under 15290 and 15300. Each setter passes a flag that is false only at '⏟', 1 or 0
 * respectively.
 */
package com.solteto.writer;

class AccentElement extends MathProperties {
    void setChar(char value) {
        setOrRemove(15280, Character.valueOf(value), (value != '⏟'));
    }

    @Override
    int getKind() {
        return 15;
    }

    char getChar() {
        return ((Character)getValueOrDefault(15280)).charValue();
    }

    int getSpan() {
        return ((Integer)getValueOrDefault(15290)).intValue();
    }

    void isIgnoredKey(int value) {
        setOrRemove(15290, Integer.valueOf(value), value != 1);
    }

    void setPosition(int value) {
        setOrRemove(15300, Integer.valueOf(value), (value != 0));
    }
}
