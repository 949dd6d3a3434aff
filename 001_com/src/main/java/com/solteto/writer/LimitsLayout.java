/*
 * Stacks an argument part and a limit part in a MatrixBox, in an order fixed at construction.
 * addChild sends kind-8 parts to the argument box and kind-16 parts to the limit box, and anything
 * else throws. On layout, each limit is laid out and shifted, then the matrix lays out, and the
 * axis follows the argument part.
 */
package com.solteto.writer;

import java.util.ArrayList;

class LimitsLayout extends MatrixBox {
    private Box limitPart;

    private Box lowerOrUpperPart;

    private boolean upperFirst;

    LimitsLayout(RunElement context, boolean upperFirst) {
        super(context);
        this.upperFirst = upperFirst;

        lowerOrUpperPart = new Box(context);
        limitPart = new Box(context);

        // With upperFirst, the argument part is added before the limit part; otherwise the limit
        // part comes first.
        if (upperFirst) {
            super.addChild(lowerOrUpperPart);
            super.addChild(limitPart);
        } else {
            super.addChild(limitPart);
            super.addChild(lowerOrUpperPart);
        }
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 8:
                addLower(child);
                break;
            case 16:
                addUpper(child);
                break;
            default:
                throw new IllegalArgumentException("Cannot add child of this type to the UpperLimit/LowerLimit element. " +
                        "Only Argument and Limit parts are allowed.");
        }
    }

    @Override
    void layoutChildren() {
        for (Box limit : (ArrayList<Box>) limitPart.getChildren()) {
            limit.layout();
            limit.shift(0.75f, 0.75f);
        }
        super.layoutChildren();
        // When the limit part comes first, its height is added to the argument's axis, so height 6
        // and axis 4 give 10.
        setAxis(upperFirst
                ? lowerOrUpperPart.getAxis()
                : limitPart.bounds.getHeight() + lowerOrUpperPart.getAxis());
    }

    void addLower(Box child) {
        lowerOrUpperPart.addChild(child);
    }

    void addUpper(Box child) {
        limitPart.addChild(child);
    }
}
