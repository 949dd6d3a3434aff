/*
 * Produces a pen by asking the context's label factory to resolve a colour for that context, then
 * rendering that colour with the same context.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class Renderer implements PenSource {
	@Override
	public Pen render(RenderContext2 p) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {		
		StyleProperties text = p.getLabelFactory();
		return text.resolveColor(p).render(p);
	}
}
