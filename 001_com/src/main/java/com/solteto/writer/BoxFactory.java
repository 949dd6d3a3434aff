/*
 * Builds the layout box for a run element by mapping its parameter kind to a Box subclass, with a
 * plain Box for every unlisted kind, and attaches the box to the given parent. Attachment goes
 * through the parent's addChild, so subclasses such as fraction, bracket or matrix boxes decide
 * where the new box ends up.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Implementation of Factory pattern for instantiating all necessary elements/layouts.
 */
class BoxFactory
{
    static Box create(RunElement element, Box parent) throws IOException
    {
        Box newBox = null;

        switch (element.getParamProps().getKind())
        {
            case 2:
                newBox = new StackedBox(element);

                break;

            case 6:
                newBox = new BracketBox(element);

                break;

            case 9:
                newBox = new MatrixBox(element);

                break;

            case 10:
                newBox = new FractionBox(element);

                break;

            case 13:
                newBox = new FunctionLayout(element);

                break;

            case 15:
                newBox = new GroupCharLayout(element);

                break;

            case 17:
                newBox = new LimitsLayout(element, true);

                break;

            case 18:
                newBox = new LimitsLayout(element, false);

                break;

            case 19:
                newBox = new MathGridLayout(element);

                break;

            case 20:
                // A non-null parent of any type other than MathGridLayout makes this cast throw
                // ClassCastException.
                newBox = new TableRow((MathGridLayout)parent, element);

                break;

            case 21:
                newBox = new NaryBox(element);

                break;

            case 23:
                newBox = new RadicalElement(element);

                break;

            // Kinds 26 to 29 all share one box type.
            case 26:
            case 27:
            case 28:
            case 29:
                newBox = new FractionElement(element);

                break;

            default:
                newBox = new Box(element);

                break;
        }

        return linkToParent(parent, newBox);
    }

    /**
     * A null parent leaves the box detached. Otherwise the parent's addChild is used, and an
     * override may wrap, reroute or reject the child, as FractionBox does for every kind other
     * than 11 and 12.
     */
    private static Box linkToParent(Box parent, Box child)
    {
        if (parent != null)
        {
            parent.addChild(child);
        }

        return child;
    }
}
