package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Bakes image filters into the pixels of a bitmap image element.
 */
public class CollectionPart
{
    /**
     * Each filter registers its colour transforms on a pipeline over the decoded image; the result
     * is encoded again and replaces the element's bytes. With no filters the image stays as it is.
     */
    public static void addTo(ElementFilter element, Collection filters)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        if (filters == null || filters.isEmpty())
            return;
        Pipeline pipeline = new Pipeline(element.getData());
        try
        {
            for (Object filter : filters)
                ((ElementTransformer) filter).onDocumentStart(pipeline);
            pipeline.dispose();
            element.setData(pipeline.encode());
        }
        finally
        {
            pipeline.release();
        }
    }

    public static void collect(ElementFilter element, Collection filters)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        addTo(element, filters);
    }
}
