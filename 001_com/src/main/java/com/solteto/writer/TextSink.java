/*
 * Value source that, each time getValue is called, creates a text element holding the stored
 * string, adds it to the target and returns it.
 */
package com.solteto.writer;

import app.chart.ElementGroup;
import app.chart.ElementTarget;
import app.chart.TextElement;

class TextSink implements ValueSource
{
    private ElementTarget target;
    private String text;

    public TextSink(ElementTarget target, String text)
    {
        this.target = target;
        this.text = text;
    }

    @Override
    public ElementGroup getValue()
    {
        // Each call adds another element, so calling getValue twice adds the text twice.
        TextElement element = new TextElement(this.text);
        this.target.add(element);
        return element;
    }
}
