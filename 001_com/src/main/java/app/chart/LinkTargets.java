package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * The links of a document and the named destinations they may point at. Links are written once
 * every page has registered its destinations, so each resolves its target by name.
 */
class LinkTargets
{
    private ArrayList<DeferredLink> links = new ArrayList<DeferredLink>();
    private StringKeyMap destinations = new StringKeyMap();

    void add(LinkAnnotation link)
    {
        links.add(link);
    }

    /**
     * A name registered twice keeps the destination given last.
     */
    void add(String name, ExplicitDestination destination)
    {
        destinations.put(name, destination);
    }

    void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        for (DeferredLink link : links)
        {
            link.apply(writer, destinations);
        }
    }
}
