/*
 * Gives a GraphicFrame its image access. Each call delegates to a ShapeImageData built from the
 * document context and a PictureLinkAccessor over the same frame.
 */
package com.solteto.writer;

import android.graphics.Bitmap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

// <summary>
// An image manager for drawing objects.
// </summary>
public class FrameRenderer
{
    private GraphicFrame shape;
    private ShapeImageData renderer;

    FrameRenderer (GraphicFrame shape, Document2 docContext)
    {
        this.shape = shape;
        // The accessor wraps this frame, so the image data reads links from the frame that owns
        // this renderer.
        this.renderer = new ShapeImageData (docContext,
                new PictureLinkAccessor (this.shape));
    }

    public void setImage (Bitmap value)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {
        this.renderer.setImage (value);
    }

    public byte [] getImageBytes ()
    {
        return this.renderer.getImageBytes ();
    }

    public boolean isLoaded ()
    {
        return this.renderer.isLoaded ();
    }

    boolean hasBytes ()
    {
        // Calls getImageBytes twice, and gives false for a null or zero-length array.
        return getImageBytes () != null && getImageBytes ().length > 0;
    }
}
