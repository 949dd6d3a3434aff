package com.solteto.writer;

import java.io.IOException;

/**
 * Base of the formatting attribute sets (run, paragraph, section, row and cell properties): an
 * int-keyed map whose values are stored locally, with defaults read from the subclass's shared
 * default set. Each subclass names that default set through one of defaults, getDefaults,
 * getProps, getPropertyTable or defaultStore. Tracked changes sit under keys 12 to 15
 * (deletion, move from, insertion, move to) and 10010 (format change, a Revision).
 */
abstract class AttributeSet extends AttributeSet2 {

    static final int DELETION_KEY = 12;
    static final int MOVE_FROM_KEY = 13;
    static final int INSERTION_KEY = 14;
    static final int MOVE_TO_KEY = 15;
    static final int FORMAT_CHANGE_KEY = 10010;

    private static final int[] CHANGE_KEYS = {DELETION_KEY, MOVE_FROM_KEY, INSERTION_KEY, MOVE_TO_KEY,
            FORMAT_CHANGE_KEY};

    // The default set. Each step hands on to the next name, so a subclass overrides whichever one
    // it uses.

    @Override
    protected AttributeSet2 defaults() {
        return getDefaults();
    }

    protected AttributeSet2 getDefaults() {
        return getProps();
    }

    protected AttributeSet2 getProps() {
        return getPropertyTable();
    }

    protected AttributeSet2 getPropertyTable() {
        return defaultStore();
    }

    protected AttributeSet2 defaultStore() {
        throw new IllegalStateException("This attribute set has no default values.");
    }

    // Storing a value. setProperty is SpacingWriter's name, which ParagraphProperties implements.

    public void setProperty(int key, Object value) {
        setValue(key, value);
    }

    public void putValue(int key, Object value) {
        setValue(key, value);
    }

    public void setAttribute(int key, Object value) {
        setValue(key, value);
    }

    public void putProperty(int key, Object value) {
        setValue(key, value);
    }

    public void writeValue(int key, Object value) {
        setValue(key, value);
    }

    /**
     * Sets every value that source holds here, over any value already set under the same key.
     */
    public void copyFrom(AttributeSet2 source) {
        for (int i = 0; i < source.count(); i++) {
            setValue(source.keyAt(i), source.valueAt(i));
        }
    }

    /**
     * Sets every value held here in target, over any value target holds under the same key.
     */
    public void mergeInto(AttributeSet2 target) {
        for (int i = 0; i < count(); i++) {
            target.setValue(keyAt(i), valueAt(i));
        }
    }

    /**
     * Returns the key to its default by dropping the local value.
     */
    void setValue(int key) {
        remove(key);
    }

    // Reading the local value only; null when the key is not set here.

    public Object getValue(int key) {
        return getRawValue(key);
    }

    Object getProperty(int key) {
        return getRawValue(key);
    }

    public Object getAttribute(int key) {
        return getRawValue(key);
    }

    public Object getRaw(int key) {
        return getRawValue(key);
    }

    public Object getOwnAttribute(int key) {
        return getRawValue(key);
    }

    // Reading the local value, or the default when the key is not set here.
    public Object resolveAttribute(int key) {
        return getValueOrDefault(key);
    }

    public Object getOrDefault(int key) {
        return getValueOrDefault(key);
    }

    // Reading the default only.

    public Object getDefault(int key) {
        return getDefaultValue(key);
    }

    public Object getDefaultAttribute(int key) {
        return getDefaultValue(key);
    }

    public Object lookupDefault(int key) {
        return getDefaultValue(key);
    }

    public Object getValueByKey(int key) {
        return getDefaultValue(key);
    }

    // Presence of a local value.

    boolean hasProperty(int key) {
        return indexOfKey(key) >= 0;
    }

    boolean isSet(int key) {
        return indexOfKey(key) >= 0;
    }



    boolean hasValue(int key) {
        return indexOfKey(key) >= 0;
    }

    boolean hasAttributes() {
        return count() > 0;
    }

    // Removing.
    public void removeKey(int key) {
        remove(key);
    }

    public void resetAttributes() {
        clearAttributes();
    }

    public void resetValues() {
        clearAttributes();
    }

    public void update() {
        resetValues();
    }

    void reset() throws IOException {
        clearAttributes();
    }

    // Entries by index, in key order.

    public int attributeCount() {
        return count();
    }

    public int getVersion() {
        return count();
    }

    /**
     * Puts the key and the value of the entry at index into index 0 of the two arrays.
     */
    public void getAttribute(int index, int[] keys, Object[] values) {
        keys[0] = keyAt(index);
        values[0] = valueAt(index);
    }

    public void fillTypes(int index, int[] keys, Object[] values) {
        keys[0] = keyAt(index);
        values[0] = valueAt(index);
    }

    // Copies. Chained values are copied too, so the copy can change on its own.

    AttributeSet copy() throws IOException {
        return (AttributeSet) copyAttributes();
    }

    AttributeSet deepClone() throws IOException {
        return (AttributeSet) copyAttributes();
    }

    AttributeSet duplicate() throws IOException {
        return (AttributeSet) copyAttributes();
    }

    AttributeSet copyProperties() throws IOException {
        return (AttributeSet) copyAttributes();
    }

    AttributeSet get() throws IOException {
        return (AttributeSet) copyAttributes();
    }

    /**
     * Stores every entry of source here, over any value this set has for the same key.
     */
    void addAll(AttributeSet2 source) {
        for (int i = 0; i < source.count(); i++) {
            set(source.keyAt(i), source.valueAt(i));
        }
    }

    /**
     * Inherits from source: each of its values whose key is not set here is stored, except
     * skipKey (the style key), so the values set here stay as they are.
     */
    void mergeFrom(AttributeSet2 source, int skipKey) {
        for (int i = 0; i < source.count(); i++) {
            int key = source.keyAt(i);
            if (key != skipKey && indexOfKey(key) < 0) {
                set(key, source.valueAt(i));
            }
        }
    }

    /**
     * A copy that also holds the default value of every key this set does not set itself.
     */
    AttributeSet flatten() {
        AttributeSet result = (AttributeSet) cloneMap();
        AttributeSet2 defaults = defaults();
        for (int i = 0; i < defaults.count(); i++) {
            int key = defaults.keyAt(i);
            if (result.indexOfKey(key) < 0) {
                result.set(key, defaults.valueAt(i));
            }
        }
        return result;
    }

    /**
     * Drops the entries that hold nothing to write: null values and terminal chained values.
     */
    void normalize() {
        for (int i = count() - 1; i >= 0; i--) {
            Object value = valueAt(i);
            if (value == null || (value instanceof Chainable && ((Chainable) value).isTerminal())) {
                removeAt(i);
            }
        }
    }

    /**
     * Replaces each chained value by its own copy, so changing this set leaves the set it was
     * copied from as it was.
     */
    void makeWritable() throws IOException {
        for (int i = 0; i < count(); i++) {
            Object value = valueAt(i);
            if (value instanceof Chainable && !((Chainable) value).isTerminal()) {
                set(keyAt(i), ((Chainable) value).advance());
            }
        }
    }

    /**
     * Stores the default value of every key that is not set here, so each value reads the same
     * as before but is now held by this set. The style key and the skipped keys are left as they
     * are.
     */
    void setDefaults(int styleKey, int[] skippedKeys) {
        AttributeSet2 defaults = defaults();
        for (int i = 0; i < defaults.count(); i++) {
            int key = defaults.keyAt(i);
            if (key != styleKey && !isListed(skippedKeys, key) && indexOfKey(key) < 0) {
                set(key, defaults.valueAt(i));
            }
        }
    }

    void loadDefaults() throws IOException {
        setDefaults(-1, CHANGE_KEYS);
    }

    private static boolean isListed(int[] keys, int key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return true;
            }
        }
        return false;
    }

    // Tracked changes.

    Revision getRevision() {
        return (Revision) getRawValue(FORMAT_CHANGE_KEY);
    }

    boolean hasRevision() {
        return indexOfKey(FORMAT_CHANGE_KEY) >= 0;
    }

    /**
     * Rejects a format change: the set's own values are the formatting from before the change, so
     * they stay and only the change is dropped.
     */
    void clearPending() {
        remove(FORMAT_CHANGE_KEY);
    }

    void setRevision(Revision revision) {
        set(FORMAT_CHANGE_KEY, revision);
    }

    /**
     * Accepts a format change: the formatting the change records (the new formatting) replaces the
     * set's own. Insertion, deletion and move marks of this set stay as they are.
     */
    void accept() {
        Revision revision = getRevision();
        if (revision == null) {
            return;
        }
        AttributeSet changed = revision.getRevisionProperties();
        Object[] marks = new Object[4];
        for (int key = DELETION_KEY; key <= MOVE_TO_KEY; key++) {
            marks[key - DELETION_KEY] = getRawValue(key);
        }
        clear();
        if (changed != null) {
            for (int i = 0; i < changed.count(); i++) {
                set(changed.keyAt(i), changed.valueAt(i));
            }
        }
        for (int key = DELETION_KEY; key <= MOVE_TO_KEY; key++) {
            setOrRemove(key, marks[key - DELETION_KEY], marks[key - DELETION_KEY] != null);
        }
        remove(FORMAT_CHANGE_KEY);
    }

    /**
     * True when the set carries any tracked change: an insertion, deletion, move or format change.
     */
    boolean hasChanges() {
        for (int i = 0; i < CHANGE_KEYS.length; i++) {
            if (indexOfKey(CHANGE_KEYS[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The format change holds the properties as they were before it; the views of a set with a
     * format change go through it.
     */
    NamedStyle getBaseStyle() {
        return (NamedStyle) getRawValue(INSERTION_KEY);
    }

    boolean hasBaseStyle() {
        return indexOfKey(INSERTION_KEY) >= 0;
    }

    NamedStyle getNextStyle() {
        return (NamedStyle) getRawValue(DELETION_KEY);
    }

    boolean hasNextStyle() {
        return indexOfKey(DELETION_KEY) >= 0;
    }
    NamedStyle getListStyle() {
        return (NamedStyle) getRawValue(MOVE_FROM_KEY);
    }

    boolean hasListStyle() {
        return indexOfKey(MOVE_FROM_KEY) >= 0;
    }

    NamedStyle getOverrideStyle() {
        return (NamedStyle) getRawValue(MOVE_TO_KEY);
    }

    boolean hasOverrideStyle() {
        return indexOfKey(MOVE_TO_KEY) >= 0;
    }
}
