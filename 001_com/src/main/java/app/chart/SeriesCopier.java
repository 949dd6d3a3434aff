/*
 * A Fill with no colour of its own: both rendering and colour computation delegate to the fill
 * that the context's label factory resolves for that context. unwrap returns a fresh instance, and
 * applyTo does nothing.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class SeriesCopier extends Fill {

	@Override
	public Fill unwrap () {
		return new SeriesCopier ();
	}

	@Override
	public Brush render (RenderContext2 context) throws IOException,
	IllegalAccessException, InstantiationException,
	NoSuchMethodException, InvocationTargetException {
		return context.getLabelFactory().resolveFill(context).render(context);
	}

	@Override
	public ArgbColor computeColor (RenderContext2 source) {
		return source.getLabelFactory().resolveFill(source).computeColor(source);
	}

	@Override
	public void applyTo (ColorResolver glyph) {}
}
