package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Subclasses recolour graphics by overriding transformPaint, which is applied to both fill and
 * stroke.
 */
public abstract class ElementTransformer
{
    public ElementTransformer()
    {
    }

    /*
     * Returns the paint unchanged by default.
     */
    
    protected Brush transformPaint(Brush paint)
    {
        return paint;
    }

    /*
     * Apply a transformation to graphics object coloring.
     */
    
    void transformElement(AffineTransform run)
    {
        // The stroke's brush is replaced on its pen, while the fill brush is replaced on the run
        // itself. A null fill or stroke is left alone.
        if (run.getPen() != null)
            run.getPen().setBrush(transformPaint(run.getPen().getBrush()));
        if (run.getBrush() != null)
            run.setBrush(transformPaint(run.getBrush()));

    }

    /*
     * Hook for subclasses; does nothing by default.
     */
    
    void onDocumentStart(Pipeline renderer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
    }
}
