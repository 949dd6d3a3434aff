/*
 * Lays out an accent over a body as a two-row matrix, with the accent character in the top row and
 * every added child in the bottom row.
 */
package com.solteto.writer;

import app.chart.FloatRect;

/**
 * Class which is responsible for accent layout.
 */
class StackedBox extends MatrixBox
{
    private Box label;
    private Box body;

    StackedBox(RunElement context)
    {
        super(context);
        label = new Box(context);
        super.addChild(label);
        body = new Box(context);
        super.addChild(body);

        AccentProps accentProps = (AccentProps)context.getParamProps();

        label.addChild(new MathTextElement(Character.toString(accentProps.getAccent()),
                context.
                getRunPropsRaw(), false));
    }

    @Override
    void addChild(Box child)
    {
        body.addChild(child);
    }

    @Override
    void layoutChildren()
    {
        label.layout();
        body.layout();
        // Cuts the label height to an eighth (16 becomes 2) and sets the axis to that plus the
        // body's axis, so the body's axis becomes the axis of the whole box.
        label.bounds = new FloatRect(label.bounds.getX(), label.bounds.getY(),
            label.bounds.getWidth(), label.bounds.getHeight() / 8.0F);
        setAxis(label.bounds.getHeight() + body.getAxis());
        super.layoutChildren();
    }
}
