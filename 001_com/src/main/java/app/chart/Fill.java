/*
 * Abstract fill that can be unwrapped, rendered to a brush, applied to a color resolver and
 * reduced to one color.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class Fill implements GlyphConsumer {
    public abstract Fill unwrap();

    /**
     * The default yields a transparent brush; subclasses override it to produce a real one.
     */
    public Brush render(RenderContext2 context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return Brush.transparent();
    }

    @Override
    public abstract void applyTo(ColorResolver glyph);

    public abstract ArgbColor computeColor(RenderContext2 renderContext);
}
