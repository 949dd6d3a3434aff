/*
 * Resolver that writes into one Heading: annotations become named elements added to it, and text
 * becomes a sink whose looked-up string is added directly to it.
 */
package com.solteto.writer;

import app.chart.NamedElement;
import app.chart.Heading;

class WrapHandler implements Resolver2
{
    private Heading target;
    private DocContext context;

    public WrapHandler(DocContext context, Heading target)
    {
        this.target = target;
        this.context = context;
    }

    @Override
    public ValueSource open(AnnotationNode annotation)
    {
        NamedElement field = TokenMapper.fromAnnotation(annotation);
        this.target.add(field);
        return new TextSink(field, "");
    }

    @Override
    public ValueSource openWith(TextBase text)
    {
        // Only the text's length decides the string, not its content.
        return new TextSink(this.target, ValueMaps.lookupLocaleName(text.getLength(), true));
    }
}
