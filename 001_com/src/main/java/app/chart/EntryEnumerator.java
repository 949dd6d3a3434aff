/*
 * Walks the entry slots of an Encoding in index order and exposes the current key and value. index
 * is -1 before the first moveNext and after the last one. The modCount captured at creation makes
 * moveNext throw once the map has been changed.
 */
package app.chart;

public class EntryEnumerator {

    private Encoding source;
    private int modCount;
    private int index;
    final Encoding map;


    EntryEnumerator(Encoding map, Encoding source) {
        this.map = map;
        this.source = source;
        this.modCount = source.modCount;
        this.index = -1;
    }

    private void checkModification() {
        if (modCount != source.modCount) {
            throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
        }
    }

    private void checkStarted() {
        if (index == -1) {
            throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
        }
    }

    public boolean moveNext() {
        checkModification();

        // Slots with a negative stored hash code are skipped. On reaching used, index goes back to
        // -1, so the current accessors throw.
        while (++index < source.used) {
            if (source.hashCodes[index] >= 0) {
                return true;
            }
        }

        index = -1;

        return false;
    }

    public Object currentKey() {
        checkStarted();

        return source.keys[index];
    }

    public int currentValue() {
        checkStarted();

        return source.values[index];
    }

}
