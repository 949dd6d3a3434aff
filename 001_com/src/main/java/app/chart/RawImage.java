package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A hatch pattern: its 8 by 8 bitmap repeated as a tiling pattern.
 */
class RawImage extends WrappedBrush
{
    RawImage(PdfDocument context, FlagMasks hatch)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        super(context, new ImageBrush(HatchPatternCache.getPatternBytes(hatch)), new FloatRect(0, 0, 8, 8));
    }
}
