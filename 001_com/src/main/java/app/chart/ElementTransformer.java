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
        // The fill brush is replaced on the fill object, while the stroke is replaced on the run
        // itself. A null fill or stroke is left alone.
        if (run.getBrush() != null)
            run.getBrush().setBrush(transformPaint(run.getBrush().getBrush()));
        if (run.getPen() != null)
            run.setStroke(transformPaint(run.getPen()));

    }

    /*
     * Hook for subclasses; does nothing by default.
     */
    
    void onDocumentStart(Pipeline renderer) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
    }
}
