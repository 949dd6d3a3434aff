/*
 * Maps non-null String keys to char values using parallel arrays instead of entry objects. A key's
 * slot is found by taking its non-negative hash modulo the bucket count, reading the first slot
 * from buckets and following next until -1. Cached hashes are compared before the strings. A new
 * key takes the next unused slot and becomes the head of its chain, and when all slots are used,
 * rehash grows every array. A missing key reads as the char 65535, so a stored 65535 reads the
 * same as absence.
 */
package app.chart;

/**
 * Same chained-bucket layout as StringIntHashMap, but the values are chars.
 */
public class StringCharHashMap {
    private boolean ignoreCase;
    /**
     * Per bucket, the index of the first slot in its chain, or -1. It stays null until the first
     * add or a positive capacity.
     */
    private int[] buckets;
    /**
     * Per slot, the cached hashKey of its key.
     */
    private int[] hashes;
    /**
     * Per slot, the next slot in the same chain, or -1 at the chain's end. It also links free
     * slots starting from freeHead.
     */
    private int[] next;
    private String[] keys;
    private char[] values;
    private int freeHead;
    private int freeCount;
    /**
     * Slots handed out so far; indices at or above it are untouched.
     */
    private int used;
    private int modCount;
    private static char noEntryValue = defaultNoEntryValue();

    public StringCharHashMap() {
        this(0);
    }

    public StringCharHashMap(int capacity) {
        // Capacity 0 leaves the arrays null until the first add makes them; a positive value sizes
        // them at once.
        Strings.checkNonNegative(capacity, "capacity");
        if (capacity > 0) {
            allocate(capacity);
        }
    }

    private void rehash() {
        int nextPrime = MathUtil.nextPrime(this.used * 2);
        int[] newBuckets = new int[nextPrime];
        fill(newBuckets);
        int[] newHashes = new int[nextPrime];
        System.arraycopy(this.hashes, 0, newHashes, 0, this.used);
        int[] newNext = new int[nextPrime];
        String[] newKeys = new String[nextPrime];
        System.arraycopy(this.keys, 0, newKeys, 0, this.used);
        char[] newValues = new char[nextPrime];
        System.arraycopy(this.values, 0, newValues, 0, this.used);
        // Every chain is rebuilt because a slot's bucket is its hash modulo the array length,
        // which has changed. Slot indices stay fixed, so keys and values keep their positions.
        for (int i = 0; i < this.used; i++) {
            int bucket = newHashes[i] % nextPrime;
            newNext[i] = newBuckets[bucket];
            newBuckets[bucket] = i;
        }
        this.buckets = newBuckets;
        this.hashes = newHashes;
        this.next = newNext;
        this.keys = newKeys;
        this.values = newValues;
    }

    private void allocate(int capacity) {
        int nextPrime = MathUtil.nextPrime(capacity);
        this.buckets = new int[nextPrime];
        fill(this.buckets);
        this.hashes = new int[nextPrime];
        this.next = new int[nextPrime];
        this.keys = new String[nextPrime];
        this.values = new char[nextPrime];
        this.freeHead = -1;
    }

    /**
     * When throwIfPresent is true a duplicate key throws. Otherwise the old char is replaced and the entry
     * keeps its place in the chain.
     */
    private void addEntry(String key, char value, boolean throwIfPresent) {
        checkKey(key);
        if (this.buckets == null) {
            // First add on a map built without capacity.
            allocate(0);
        }
        int hashKey = hashKey(key);
        for (int i = this.buckets[hashKey % this.buckets.length]; i >= 0; i = this.next[i]) {
            if (this.hashes[i] == hashKey && keysEqual(this.keys[i], key)) {
                if (throwIfPresent) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }
                this.values[i] = value;
                this.modCount++;
                return;
            }
        }
        int slot = -1;
        // Reuse the slot at the head of the free list, whose link is kept in next.
        if (this.freeCount > 0) {
            slot = this.freeHead;
            this.freeHead = this.next[slot];
            this.freeCount--;
        } else {
            // Grow before computing the bucket below, since rehash changes the bucket count.
            if (this.used == this.hashes.length) {
                rehash();
            }
            slot = this.used;
            this.used++;
        }
        int bucket = hashKey % this.buckets.length;
        this.hashes[slot] = hashKey;
        // The new slot becomes the chain head, pointing at the old head.
        this.next[slot] = this.buckets[bucket];
        this.keys[slot] = key;
        this.values[slot] = value;
        this.buckets[bucket] = slot;
        this.modCount++;
    }

    private void fill(int[] array) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            array[i] = -1;
        }
    }

    private static boolean isEqual(char value, char other) {
        return value == other;
    }

    private boolean keysEqual(String storedKey, String key) {
        return this.ignoreCase ? Strings.equalsIgnoreCase(storedKey, key) : storedKey.equals(key);
    }

    private static char defaultNoEntryValue() {
        return (char) 65535;
    }

    private int indexOf(String key) {
        checkKey(key);
        if (this.buckets != null) {
            int hashKey = hashKey(key);
            for (int i = this.buckets[hashKey % this.buckets.length]; i >= 0; i = this.next[i]) {
                if (this.hashes[i] == hashKey && keysEqual(this.keys[i], key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void checkKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key");
        }
    }

    private int hashKey(String key) {
        // Masking the sign bit keeps the value non-negative, so hash % length is a valid index: a
        // hashCode of -1 becomes 2147483647.
        return Integer.MAX_VALUE & (this.ignoreCase ? CaseInsensitiveHash.hash(key) : key.hashCode());
    }

    public static boolean isNoEntryValue(char value) {
        return isEqual(value, noEntryValue);
    }

    public char get(String key) {
        int index = indexOf(key);
        return index >= 0 ? this.values[index] : noEntryValue;
    }

    public void add(String key, char value) {
        addEntry(key, value, true);
    }

    public void put(String key, char value) {
        addEntry(key, value, false);
    }
}
