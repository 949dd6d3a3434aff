/*
 * Decodes the raw image bytes once to learn their pixel size. It then wraps the same bytes in an
 * ElementFilter at a default Point2 with that size.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ImageSourceReader extends LazyImage
{
    public ImageSourceReader( byte[] data )
    {
        super( data );
    }

    private FloatSize readSize()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        PixelImage image = new PixelImage( getData() );
        try
        {
            return new FloatSize( image.getWidth(), image.getHeight() );
        }
        finally
        {
            // The finally block releases the decoded bitmap even if reading its size throws; only
            // the dimensions are kept.
            if( image != null )
            {
                image.recycleBitmap();
            }
        }
    }

    @Override
    protected ChartElement decode()
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        return new ElementFilter( new Point2(), this.readSize(), this.getData() );
    }
}
