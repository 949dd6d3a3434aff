/*
 * Turns annotations and text into TextSink values that all write into one fixed ElementTarget.
 */
package com.solteto.writer;

import app.chart.ElementTarget;
import app.chart.NamedElement;

class DirectHandler implements Resolver2
{
    private DocContext context;
    private ElementTarget target;

    public DirectHandler(DocContext context, ElementTarget target)
    {
        this.context = context;
        this.target = target;
    }

    @Override
    public ValueSource open(AnnotationNode annotation)
    {
        // The annotation becomes a named element that is added to the target at once; the returned
        // sink later adds its empty text inside that element, not in the target.
        NamedElement field = TokenMapper.fromAnnotation(annotation);
        this.target.add(field);
        return new TextSink(field, "");
    }

    @Override
    public ValueSource openWith(TextBase text)
    {
        // Plain text gets no wrapper, so the sink adds the looked-up string straight to the target
        // when its value is taken.
        return new TextSink(this.target, ValueMaps.lookupLocaleName(text.getLength(), true));
    }
}
