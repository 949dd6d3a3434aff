package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Applies picture color effects to an image brush.
 */
public interface ImageEffectHandler {

	void apply(ImageBrush brush, RenderContext2 context, ArrayList effectList) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException;
}
