/*
 * Holds raw image bytes and decodes them into a ChartElement on the first getImage call, caching
 * the result. Subclasses supply decode.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class LazyImage
{
    private ChartElement image;
    private byte[] data;

    protected LazyImage(byte[] data)
    {
        this.data = data;
    }

    protected abstract ChartElement decode() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    public byte[] getData()
    {
        return data;
    }

    public ChartElement getImage() throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        // A null decode result is not cached, so decode runs again on the next call.
        if (image == null)
        {
            image = decode();
        }

        return image;
    }
}
