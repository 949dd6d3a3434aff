package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Makes the pen that draws a line in the given context.
 */
interface PenSource
{
    Pen render(RenderContext2 context)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
