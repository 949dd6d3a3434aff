/*
 * Glyph properties of kind 21. Setters store a character, flags and an integer under numeric keys,
 * and accepts also admits kind-24 and kind-25 runs beyond what the base class allows.
 */
package com.solteto.writer;

class GlyphElement extends MathProperties {
    void setChar(char value) {
        // The flag is false only for '∫'.
        setOrRemove(15045, Character.valueOf(value), (value != '∫'));
    }

    void setPrefix(boolean value) {
        setOrRemove(15210, Boolean.valueOf(value), value);
    }

    @Override
    boolean accepts(AbstractNode node) {
        boolean result = false;
        if (super.accepts(node)) {
            result = true;
        } else if ((node.getNodeType() == 35)) {
            int kind = ((RunElement)node).getParamProps().getKind();
            if (((kind == 24) || (kind == 25))) {
                result = true;
            }
        }
        return result;
    }

    void setMovable(boolean value) {
        setOrRemove(15520, Boolean.valueOf(value), value);
    }

    void setAccent(boolean value) {
        setOrRemove(15530, Boolean.valueOf(value), value);
    }

    @Override
    int getKind() {
        return 21;
    }

    char getChar() {
        return ((Character)getValueOrDefault(15045)).charValue();
    }

    void isIgnoredKey(int value) {
        // The flag is false only for -1; getChar reads key 15045, not this key.
        setOrRemove(15510, Integer.valueOf(value), value != -1);
    }
}
