/*
 * Places the group character, at the run's font size, in one part of a LimitsLayout and every
 * kind-8 child in the other; the glyph's part is added first when span is not 1.
 */
package com.solteto.writer;

class GroupCharLayout extends LimitsLayout {
    GroupCharLayout(RunElement context) {
        super(context,
                ((AccentElement) context.getParamProps()).getSpan() != 1);

        AccentElement gcpp = (AccentElement) context.getParamProps();

        Box glyph = new MathTextElement(Character.toString(gcpp.getChar()), context.getRunPropsRaw(), false);
        super.addLower(glyph);
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 8:
                super.addUpper(child);
                break;
            default:
                throw new IllegalArgumentException("Cannot add child of this type to Group Char element.");
        }
    }
}
