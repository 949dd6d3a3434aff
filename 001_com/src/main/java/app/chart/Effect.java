package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A shape effect (shadow, glow, reflection, blur, ...) that draws from a group of shapes.
 */
public interface Effect {

	/**
	 * Returns the shapes the effect draws for the group, or null when it draws nothing.
	 */
	DrawingGroup apply(DrawingGroup group) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException;

	/**
	 * Whether the effect draws anything.
	 */
	boolean isActive();

	/**
	 * The slot of the effect in the effect chain.
	 */
	int getType();
}
