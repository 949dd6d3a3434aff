package app.chart;

/**
 * Maps String keys to int values in chained buckets held in index arrays. buckets holds each
 * chain's head, next links the entries, and -1 ends a chain.
 */
public class StringIntHashMap {
    private boolean ignoreCase;
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private String[] keys;
    private int[] values;
    private int freeHead;
    private int freeCount;
    private int used;
    private int modCount;
    /**
     * get returns this for a missing key, so a stored Integer.MIN_VALUE looks the same as no
     * entry.
     */
    private static int noEntryValue = defaultNoEntryValue();

    /**
     * When z is true an existing key throws IllegalStateException; otherwise its value is
     * overwritten in place. A new entry is pushed onto the front of its bucket's chain.
     */
    private void addEntry(String str, int i, boolean z) {
        checkKey(str);
        if (this.buckets == null) {
            allocate(0);
        }
        int hashKey = hashKey(str);
        for (int i2 = this.buckets[hashKey % this.buckets.length]; i2 >= 0; i2 = this.next[i2]) {
            if (this.hashes[i2] == hashKey && keysEqual(this.keys[i2], str)) {
                if (z) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }
                this.values[i2] = i;
                this.modCount++;
                return;
            }
        }
        int i3 = -1;
        // A freed slot is reused before the arrays grow.
        if (this.freeCount > 0) {
            i3 = this.freeHead;
            this.freeHead = this.next[i3];
            this.freeCount--;
        } else {
            // The entry arrays are full, so they grow before slot used is taken.
            if (this.used == this.hashes.length) {
                rehash();
            }
            i3 = this.used;
            this.used++;
        }
        // Recomputed here because a rehash above may have changed the bucket count.
        int length = hashKey % this.buckets.length;
        this.hashes[i3] = hashKey;
        this.next[i3] = this.buckets[length];
        this.keys[i3] = str;
        this.values[i3] = i;
        this.buckets[length] = i3;
        this.modCount++;
    }

    private void fill(int[] iArr) {
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            iArr[i] = -1;
        }
    }

    private static boolean isEqual(int i, int i2) {
        return i == i2;
    }

    private boolean keysEqual(String str, String str2) {
        return this.ignoreCase ? Strings.equalsIgnoreCase(str, str2) : str.equals(str2);
    }

    /**
     * Chains are rebuilt from scratch because a bucket index depends on the modulus. For example,
     * hash 17 sits in bucket 3 with 7 buckets but in bucket 6 with 11.
     */
    private void rehash() {
        int nextPrime = MathUtil.nextPrime(this.used * 2);
        int[] iArr = new int[nextPrime];
        fill(iArr);
        int[] iArr2 = new int[nextPrime];
        System.arraycopy(this.hashes, 0, iArr2, 0, this.used);
        int[] iArr3 = new int[nextPrime];
        String[] strArr = new String[nextPrime];
        System.arraycopy(this.keys, 0, strArr, 0, this.used);
        int[] iArr4 = new int[nextPrime];
        System.arraycopy(this.values, 0, iArr4, 0, this.used);
        for (int i = 0; i < this.used; i++) {
            int length = iArr2[i] % nextPrime;
            iArr3[i] = iArr[length];
            iArr[length] = i;
        }
        this.buckets = iArr;
        this.hashes = iArr2;
        this.next = iArr3;
        this.keys = strArr;
        this.values = iArr4;
    }

    private void allocate(int i) {
        int nextPrime = MathUtil.nextPrime(i);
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

    private int indexOf(String str) {
        checkKey(str);
        if (this.buckets != null) {
            int hashKey = hashKey(str);
            for (int i = this.buckets[hashKey % this.buckets.length]; i >= 0; i = this.next[i]) {
                if (this.hashes[i] == hashKey && keysEqual(this.keys[i], str)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void checkKey(String str) {
        if (str == null) {
            throw new IllegalArgumentException("key");
        }
    }

    /**
     * Clearing the sign bit keeps hash % buckets.length from going negative.
     */
    private int hashKey(String str) {
        return Integer.MAX_VALUE & (this.ignoreCase ? CaseInsensitiveHash.hash(str) : str.hashCode());
    }

    public void add(String str, int i) {
        addEntry(str, i, true);
    }

    public int size() {
        return this.used - this.freeCount;
    }

    public StringIntHashMap() {
        this(0);
    }

    /**
     * Keys compare ignoring case only when z is false.
     */
    public StringIntHashMap(boolean z) {
        this();
        this.ignoreCase = !z;
    }

    public static boolean isNoEntryValue(int i) {
        return isEqual(i, noEntryValue);
    }

    public static boolean isMissing(int i) {
        return isNoEntryValue(i);
    }

    public int get(String str) {
        int indexOf = indexOf(str);
        return indexOf >= 0 ? this.values[indexOf] : noEntryValue;
    }

    public void put(String str, int i) {
        addEntry(str, i, false);
    }

    /**
     * A capacity of 0 defers allocation until the first add.
     */
    public StringIntHashMap(int i) {
        Strings.checkNonNegative(i, "capacity");
        if (i > 0) {
            allocate(i);
        }
    }

    public boolean containsKey(String str) {
        return indexOf(str) >= 0;
    }
}
