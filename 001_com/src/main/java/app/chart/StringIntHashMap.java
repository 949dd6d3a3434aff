/*
 * Maps non-null String keys to int values in parallel arrays. buckets holds the first slot of each
 * hash chain, next links slots within a chain, and -1 marks an empty bucket or a chain end. With
 * caseSensitive false, keys are hashed by CaseInsensitiveHash and compared with
 * Strings.equalsIgnoreCase. add rejects a key already present, while put overwrites its value. get
 * answers Integer.MIN_VALUE for a missing key, which isNoEntryValue and isMissing recognize, while
 * containsKey tells a stored Integer.MIN_VALUE apart from absence.
 */
package app.chart;

public class StringIntHashMap {
    private boolean ignoreCase;
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private String[] keys;
    private int[] values;
    private int freeHead;
    /**
     * Number of released slots waiting on the free list; size subtracts it from used.
     */
    private int freeCount;
    private int used;
    private int modCount;
    private static int noEntryValue = defaultNoEntryValue();

    /**
     * When throwIfPresent is true an existing key throws IllegalStateException; otherwise its value is
     * overwritten in place. A new entry is pushed onto the front of its bucket's chain.
     */
    private void addEntry(String key, int value, boolean throwIfPresent) {
        checkKey(key);
        if (this.buckets == null) {
            allocate(0);
        }
        int hashKey = hashKey(key);
        // Cached hashes are compared first, so keys only reach the string comparison when their
        // hashes match.
        for (int entry = this.buckets[hashKey % this.buckets.length]; entry >= 0; entry = this.next[entry]) {
            if (this.hashes[entry] == hashKey && keysEqual(this.keys[entry], key)) {
                if (throwIfPresent) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }
                this.values[entry] = value;
                this.modCount++;
                return;
            }
        }
        int slot = -1;
        // Take the head of the free list before growing, so released slots are reused.
        if (this.freeCount > 0) {
            slot = this.freeHead;
            this.freeHead = this.next[slot];
            this.freeCount--;
        } else {
            // Rehash happens before the bucket is computed below, because it changes the bucket
            // count.
            if (this.used == this.hashes.length) {
                rehash();
            }
            slot = this.used;
            this.used++;
        }
        int bucket = hashKey % this.buckets.length;
        this.hashes[slot] = hashKey;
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

    private static boolean isEqual(int value, int other) {
        return value == other;
    }

    private boolean keysEqual(String storedKey, String key) {
        return this.ignoreCase ? Strings.equalsIgnoreCase(storedKey, key) : storedKey.equals(key);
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
        int[] newValues = new int[nextPrime];
        System.arraycopy(this.values, 0, newValues, 0, this.used);
        // All chains are rebuilt from the same slot indices, because each slot's bucket depends on
        // the new length. Keys and values are copied unchanged.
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
        // Every array gets the same length, so a slot index is valid in hashes, next, keys and
        // values alike.
        int nextPrime = MathUtil.nextPrime(capacity);
        this.buckets = new int[nextPrime];
        fill(this.buckets);
        this.hashes = new int[nextPrime];
        this.next = new int[nextPrime];
        this.keys = new String[nextPrime];
        this.values = new int[nextPrime];
        this.freeHead = -1;
    }

    private static int defaultNoEntryValue() {
        return Integer.MIN_VALUE;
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
        // Clearing the sign bit keeps hash % length non-negative; a hashCode of -2 becomes
        // 2147483646.
        return Integer.MAX_VALUE & (this.ignoreCase ? CaseInsensitiveHash.hash(key) : key.hashCode());
    }

    public void add(String key, int value) {
        addEntry(key, value, true);
    }

    public int size() {
        // For example, 5 slots used with 1 on the free list gives 4.
        return this.used - this.freeCount;
    }

    public StringIntHashMap() {
        this(0);
    }

    /**
     * Keys compare ignoring case only when caseSensitive is false.
     */
    public StringIntHashMap(boolean caseSensitive) {
        // ignoreCase is set before any key can be added. This matters because stored hashes were
        // computed with whichever hash function was active.
        this();
        this.ignoreCase = !caseSensitive;
    }

    public static boolean isNoEntryValue(int value) {
        return isEqual(value, noEntryValue);
    }

    public static boolean isMissing(int value) {
        return isNoEntryValue(value);
    }

    public int get(String key) {
        int index = indexOf(key);
        // A stored Integer.MIN_VALUE comes back the same as a missing key.
        return index >= 0 ? this.values[index] : noEntryValue;
    }

    public void put(String key, int value) {
        addEntry(key, value, false);
    }

    public StringIntHashMap(int capacity) {
        // Capacity 0 defers the arrays to the first add; a positive capacity sizes them now.
        Strings.checkNonNegative(capacity, "capacity");
        if (capacity > 0) {
            allocate(capacity);
        }
    }

    public boolean containsKey(String key) {
        return indexOf(key) >= 0;
    }
}
