package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A format that takes a color and makes the pen it draws with.
 */
public interface Copyable extends GlyphConsumer {

	Pen render(RenderContext2 context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException;
}
