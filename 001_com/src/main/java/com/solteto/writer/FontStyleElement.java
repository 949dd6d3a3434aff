/*
 * Font style properties of kind 22, with each flag stored under its own key. Bold passes a true
 * flag when value is false, while the other four setters pass the value itself.
 */
package com.solteto.writer;

class FontStyleElement extends MathProperties {
    void setBold(boolean value) {
        setOrRemove(15310, Boolean.valueOf(value), (value == false));
    }

    void setItalic(boolean value) {
        setOrRemove(15320, Boolean.valueOf(value), value);
    }

    void setUnderline(boolean value) {
        setOrRemove(15330, Boolean.valueOf(value), value);
    }

    void setStrikeThrough(boolean value) {
        setOrRemove(15340, Boolean.valueOf(value), value);
    }

    void setDoubleStruck(boolean value) {
        setOrRemove(15450, Boolean.valueOf(value), value);
    }

    @Override
    int getKind() {
        return 22;
    }
}
