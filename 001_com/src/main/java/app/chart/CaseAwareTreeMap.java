/*
 * Map built on ImportContext whose constructor picks the key comparator: true, which the
 * no-argument constructor passes, gives StringComparator's ordinal string order, and false gives
 * NaturalOrderComparator. getKey and getValue read the entry at a position through keyAt and
 * valueAt, and set, replace and setProperty all go through put.
 */
package app.chart;

public class CaseAwareTreeMap extends ImportContext {
    public CaseAwareTreeMap() {
        this(true);
    }

    public CaseAwareTreeMap(boolean z) {
        super(z ? StringComparator.instance : NaturalOrderComparator.instance);
    }

    // The values, in key order.
    public java.util.Collection values() {
        return keyCollection();
    }

    public java.util.Collection entries() {
        return keyCollection();
    }

    public java.util.Collection getSubsets() {
        return keyCollection();
    }

    public Object getKey(int index) {
        return keyAt(index);
    }

    public Object getValue(int index) {
        return valueAt(index);
    }

    // Adds the entry or replaces the value of an existing key.
    public void set(Object key, Object value) {
        put(key, value);
    }

    public void replace(Object key, Object value) {
        put(key, value);
    }

    public void setProperty(Object key, Object value) {
        put(key, value);
    }
}
