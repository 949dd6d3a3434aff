/*
 * Maps non-null object keys to double values through separate chaining in parallel arrays. buckets
 * holds the index of each chain's first entry, next links the chain, and -1 ends a chain or marks
 * an empty bucket. New entries are appended at used, and a full table is rebuilt by rehash at
 * MathUtil.nextPrime(used * 2) slots. get reports a missing key as -Double.MAX_VALUE, the sentinel
 * that isNoValue tests for, and modCount counts changes.
 */
package app.chart;

public class ObjectDoubleHashMap {

    private static double noValue = defaultNoValue();
    private int[] buckets;
    private int[] hashCodes;
    private int[] next;
    private Object[] keys;
    private double[] values;
    private int used;
    private int modCount;
    private int freeHead;
    private int freeCount;


    public ObjectDoubleHashMap() {
        this(0);
    }

    public ObjectDoubleHashMap(int capacity) {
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
        values = new double[size];

        freeHead = -1;
    }

    private void rehash() {
        // Indices are kept, so entries copy across unchanged, but each bucket index is taken
        // modulo the new size, so every chain has to be rethreaded.
        int size = MathUtil.nextPrime(used * 2);

        int[] newBuckets = new int[size];
        fillEmpty(newBuckets);

        int[] newHashCodes = new int[size];
        System.arraycopy(hashCodes, 0, newHashCodes, 0, used);

        int[] newNext = new int[size];

        Object[] newKeys = new Object[size];
        System.arraycopy(keys, 0, newKeys, 0, used);

        double[] newValues = new double[size];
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

    private void insert(Object key, double value, boolean add) {
        checkKey(key);

        // A map built with capacity 0 allocates its arrays here, on the first insert.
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

        // The key already exists: add throws, while put overwrites the value in place.
        if (i >= 0) {
            if (add) {
                throw new IllegalStateException("A value with the specified key has already been added.");
            }

            values[i] = value;

            ++modCount;
            return;
        }

        // A slot from the free list is reused while freeCount is positive. Otherwise the next
        // unused slot is taken, and the arrays are grown first when every slot is in use.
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

        // The index is recomputed after the possible rehash, because the modulus is the current
        // bucket count.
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
        // Masking the sign bit keeps hashCode % length non-negative; for example, -1 becomes
        // 2147483647.
        return 0x7FFFFFFF & key.hashCode();
    }

    private boolean keysEqual(Object x, Object y) {
        return x.equals(y);
    }

    public static boolean isNoValue(double value) {
        return sameDouble(value, noValue);
    }

    private static boolean sameDouble(double x, double y) {
        // This is a plain == comparison, so a NaN never matches and -0.0 equals 0.0.
        return x == y;
    }

    private static double defaultNoValue() {
        return -Double.MAX_VALUE;
    }

    private static void checkKey(Object key) {
        if (key == null) {
            throw new IllegalArgumentException("key");
        }
    }

    public double get(Object key) {
        int i = indexOf(key);
        // A stored -Double.MAX_VALUE looks the same as a missing key to callers that check with
        // isNoValue.
        return i >= 0 ? values[i] : noValue;
    }

    public void clear() {
        // There is nothing to reset when no slot was used. Otherwise only the first used slots are
        // zeroed, and the arrays keep their capacity.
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

    public void add(Object key, double value) {
        insert(key, value, true);
    }

    public void put(Object key, double value) {
        insert(key, value, false);
    }

}
