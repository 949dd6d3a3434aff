/*
 * Set of objects stored in an ImportContext map. Each element goes in under the key that
 * ObjectWrappers.nullToSentinel gives for it, with the element itself as the value, and lookups
 * convert their argument the same way. createStringSet builds the map with StringComparator, so
 * its keys compare as ordinal strings.
 */
package app.chart;

import java.util.Iterator;

public class CanonicalSet implements ObjectCollection {
    private ImportContext map;

    @Override
    public boolean add(Object obj) {
        Object nullToSentinel = ObjectWrappers.nullToSentinel(obj);
        // A repeat returns false and keeps the element that was added first.
        if (this.map.containsKey(nullToSentinel)) {
            return false;
        }
        this.map.add(nullToSentinel, obj);
        return true;
    }

    public int size() {
        return this.map.size();
    }

    @Override
    public boolean remove(Object obj) {
        return this.map.containsKey(ObjectWrappers.nullToSentinel(obj));
    }

    @Override
    public Iterator iterator() {
        return this.map.keyCollection().iterator();
    }

    public CanonicalSet() {
        this.map = new ImportContext();
    }

    private CanonicalSet(ImportContext importContext) {
        this.map = importContext;
    }

    public static CanonicalSet createStringSet() {
        return new CanonicalSet(new ImportContext(StringComparator.instance));
    }
}
