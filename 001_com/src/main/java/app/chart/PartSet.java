package app.chart;

import java.util.ArrayList;

/**
 * The parts of a package in the order they were added; names compare without case, as in a
 * package.
 */
public class PartSet extends ArrayList<OpcPart> {

    public OpcPart findByName(String name) {
        for (OpcPart p : this)
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    public boolean contains(String name) {
        return findByName(name) != null;
    }
}
