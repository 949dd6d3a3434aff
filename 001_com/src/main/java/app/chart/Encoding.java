/*
 * Maps non-null object keys to int values through separate chaining kept in parallel arrays.
 * buckets holds the index of the first entry of each chain, next links the entries of a chain, and
 * -1 ends a chain or marks an empty bucket. insert appends new entries at used, and when the
 * arrays are full rehash rebuilds them at MathUtil.nextPrime(used * 2) slots. get reports a
 * missing key as the Integer.MIN_VALUE sentinel that isNoValue tests for. Every insert and every
 * non-empty clear bumps modCount, which lets EntryEnumerator refuse to continue after a change.
 */
package app.chart;

public class Encoding {

    private static int noValue = defaultNoValue();
    private int[] buckets;
    /**
     * hashCodes, keys, values, used and modCount are package-visible because EntryEnumerator reads
     * them directly.
     */
    int[] hashCodes;
    private int[] next;
    Object[] keys;
    int[] values;
    int used;
    int modCount;
    private int freeHead;
    private int freeCount;
    private EntryIterable entries;


    public Encoding() {
        this(0);
    }

    public Encoding(int capacity) {
        Strings.checkNonNegative(capacity, "capacity");

        if (capacity > 0) {
            allocate(capacity);
        }
    }

    private void allocate(int capacity) {
        int size = MathUtil.nextPrime(capacity);

        buckets = new int[size];
        fillEmpty(buckets);

        hashCodes = new int[size];
        next = new int[size];

        keys = new Object[size];
        values = new int[size];

        freeHead = -1;
    }

    private void rehash() {
        // Entries are copied to the same indices, but every bucket index depends on the array
        // size, so all chains are rebuilt from scratch, with each entry pushed onto the front of
        // its new chain.
        int size = MathUtil.nextPrime(used * 2);

        int[] newBuckets = new int[size];
        fillEmpty(newBuckets);

        int[] newHashCodes = new int[size];
        System.arraycopy(hashCodes, 0, newHashCodes, 0, used);

        int[] newNext = new int[size];

        Object[] newKeys = new Object[size];
        System.arraycopy(keys, 0, newKeys, 0, used);

        int[] newValues = new int[size];
        System.arraycopy(values, 0, newValues, 0, used);

        for (int i = 0; i < used; ++i) {
            int j = newHashCodes[i] % size;

            newNext[i] = newBuckets[j];
            newBuckets[j] = i;
        }

        buckets = newBuckets;

        hashCodes = newHashCodes;
        next = newNext;

        keys = newKeys;
        values = newValues;
    }

    private void insert(Object key, int value, boolean add) {
        checkKey(key);

        if (buckets == null) {
            allocate(0);
        }

        int hashCode = hash(key);
        int i = buckets[hashCode % buckets.length];

        while (i >= 0) {
            if (hashCodes[i] == hashCode && keysEqual(keys[i], key)) {
                break;
            }

            i = next[i];
        }

        // The key already exists: add reports it as a duplicate, while put overwrites the value in
        // place and still counts as a modification.
        if (i >= 0) {
            if (add) {
                throw new IllegalStateException("A value with the specified key has already been added.");
            }

            values[i] = value;

            ++modCount;
            return;
        }

        if (freeCount > 0) {
            i = freeHead;

            freeHead = next[i];
            --freeCount;
        } else {
            if (used == hashCodes.length) {
                rehash();
            }

            i = used;

            ++used;
        }

        // This index is recomputed rather than reused from the lookup above, because rehash may
        // have changed buckets.length.
        int k = hashCode % buckets.length;

        hashCodes[i] = hashCode;

        next[i] = buckets[k];

        keys[i] = key;
        values[i] = value;

        buckets[k] = i;

        ++modCount;
    }

    private int indexOf(Object key) {
        checkKey(key);

        if (buckets != null) {
            int hashCode = hash(key);

            for (int i = buckets[hashCode % buckets.length]; i >= 0; i = next[i]) {
                if (hashCodes[i] == hashCode && keysEqual(keys[i], key)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void fillEmpty(int[] values) {
        for (int i = 0, length = values.length; i < length; ++i) {
            values[i] = -1;
        }
    }

    private int hash(Object key) {
        // Clearing the sign bit keeps the % bucket index non-negative; for example, a hashCode of
        // -5 becomes 2147483643.
        return 0x7FFFFFFF & key.hashCode();
    }

    private boolean keysEqual(Object x, Object y) {
        return x.equals(y);
    }

    public static boolean isNoValue(int value) {
        return sameInt(value, noValue);
    }

    private static boolean sameInt(int x, int y) {
        return x == y;
    }

    private static int defaultNoValue() {
        return Integer.MIN_VALUE;
    }

    private static void checkKey(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("key");
        }
    }

    public void clear() {
        // Only the first used slots can hold data, so only those are zeroed and the arrays keep
        // their capacity. An empty map returns here without bumping modCount.
        if (used == 0) {
            return;
        }

        fillEmpty(buckets);

        ArrayUtils.clear(hashCodes, 0, used);
        ArrayUtils.clear(next, 0, used);

        ArrayUtils.clear(keys, 0, used);
        ArrayUtils.clear(values, 0, used);

        freeHead = -1;
        used = 0;
        freeCount = 0;

        ++modCount;
    }

    public void add(Object key, int value) {
        insert(key, value, true);
    }

    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    /**
     * A missing key gives the noValue sentinel, so a stored Integer.MIN_VALUE looks the same to
     * the caller; containsKey tells the two cases apart.
     */
    public int get(Object key) {
        int i = indexOf(key);
        return i >= 0 ? values[i] : noValue;
    }

    public EntryEnumerator enumerator() {
        return new EntryEnumerator(this, this);
    }

    public Iterable entries() {
        // The iterable is created once and cached; each of its iterator calls starts a fresh
        // enumeration.
        if (entries == null) {
            entries = new EntryIterable(this, this);
        }

        return entries;
    }

    public void put(Object key, int value) {
        insert(key, value, false);
    }

}
