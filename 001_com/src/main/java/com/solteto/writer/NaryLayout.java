/*
 * Stacks three boxes in a MatrixBox: subscripts, the operator glyph and superscripts, in that
 * order. The operator holds the GlyphElement's character at double font size. addChild sends kind
 * 24 to the superscripts and kind 25 to the subscripts, and anything else throws. Each script is
 * laid out and shifted before the matrix lays out.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

class NaryLayout extends MatrixBox {
    private Box subscripts;

    private Box superscripts;

    private Box operator;

    NaryLayout(RunElement context) throws IOException {
        super(context);

        subscripts = new Box(context);
        superscripts = new Box(context);
        operator = new Box(context);
        super.addChild(subscripts);
        super.addChild(operator);
        super.addChild(superscripts);

        TextStyle fmd = (TextStyle) context.getRunPropsRaw().deepClone();

        // The operator glyph is drawn at twice the run's font size, so 12 becomes 24. The size is
        // changed on a copy, so the run keeps its own size.
        fmd.setFontSize(fmd.getFontSize() * 2);

        // The parameter properties must be a GlyphElement; any other type fails the cast.
        GlyphElement gpp = (GlyphElement) context.getParamProps();
        Box glyph = new MathTextElement(Character.toString(gpp.getChar()), fmd, false);

        operator.addChild(glyph);
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 24:
                superscripts.addChild(child);
                break;
            case 25:
                subscripts.addChild(child);
                break;
            default:
                throw new IllegalArgumentException("Cannot add child of this type to the NAry function. "
                        + "Only subscript and superscript parts are allowed.");
        }
    }

    @Override
    void layoutChildren() {
        for (Box script : (ArrayList<Box>) subscripts.getChildren()) {
            script.layout();
            script.shift(0.75f, 0.75f);
        }

        for (Box script : (ArrayList<Box>) superscripts.getChildren()) {
            script.layout();
            script.shift(0.75f, 0.75f);
        }

        super.layoutChildren();

        // The axis is the operator's axis offset by the height of the subscript box, so a height
        // of 8 and an axis of 12 give 20.
        setAxis(subscripts.bounds.getHeight() + operator.getAxis());
    }
}
