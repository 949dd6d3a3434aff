package app.chart;

/**
 * Same chained-bucket layout as StringIntHashMap, but the values are chars.
 */
public class StringCharHashMap {
    private boolean ignoreCase;
    private int[] buckets;
    private int[] hashes;
    private int[] next;
    private String[] keys;
    private char[] values;
    private int freeHead;
    private int freeCount;
    private int used;
    private int modCount;
    /**
     * get returns (char) 65535 for a missing key, so storing that char makes a hit look like a
     * miss.
     */
    private static char noEntryValue = defaultNoEntryValue();

    public StringCharHashMap() {
        this(0);
    }

    /**
     * Capacity 0 leaves the arrays unallocated until the first add.
     */
    public StringCharHashMap(int i) {
        Strings.checkNonNegative(i, "capacity");
        if (i > 0) {
            allocate(i);
        }
    }

    /**
     * Every chain is rebuilt, since hash % bucket count changes with the new size. For example,
     * hash 20 is in bucket 6 of 7 and bucket 9 of 11.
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
        char[] cArr = new char[nextPrime];
        System.arraycopy(this.values, 0, cArr, 0, this.used);
        for (int i = 0; i < this.used; i++) {
            int length = iArr2[i] % nextPrime;
            iArr3[i] = iArr[length];
            iArr[length] = i;
        }
        this.buckets = iArr;
        this.hashes = iArr2;
        this.next = iArr3;
        this.keys = strArr;
        this.values = cArr;
    }

    private void allocate(int i) {
        int nextPrime = MathUtil.nextPrime(i);
        this.buckets = new int[nextPrime];
        fill(this.buckets);
        this.hashes = new int[nextPrime];
        this.next = new int[nextPrime];
        this.keys = new String[nextPrime];
        this.values = new char[nextPrime];
        this.freeHead = -1;
    }

    /**
     * When z is true a duplicate key throws. Otherwise the old char is replaced and the entry
     * keeps its place in the chain.
     */
    private void addEntry(String str, char c, boolean z) {
        checkKey(str);
        if (this.buckets == null) {
            allocate(0);
        }
        int hashKey = hashKey(str);
        for (int i = this.buckets[hashKey % this.buckets.length]; i >= 0; i = this.next[i]) {
            if (this.hashes[i] == hashKey && keysEqual(this.keys[i], str)) {
                if (z) {
                    throw new IllegalStateException("A value with the specified key has already been added.");
                }
                this.values[i] = c;
                this.modCount++;
                return;
            }
        }
        int i2 = -1;
        // Freed slots are reused before the arrays grow.
        if (this.freeCount > 0) {
            i2 = this.freeHead;
            this.freeHead = this.next[i2];
            this.freeCount--;
        } else {
            // Arrays are full; they grow before index used is handed out.
            if (this.used == this.hashes.length) {
                rehash();
            }
            i2 = this.used;
            this.used++;
        }
        // Taken after any rehash, because the bucket count may have changed.
        int length = hashKey % this.buckets.length;
        this.hashes[i2] = hashKey;
        this.next[i2] = this.buckets[length];
        this.keys[i2] = str;
        this.values[i2] = c;
        this.buckets[length] = i2;
        this.modCount++;
    }

    private void fill(int[] iArr) {
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            iArr[i] = -1;
        }
    }

    private static boolean isEqual(char c, char c2) {
        return c == c2;
    }

    private boolean keysEqual(String str, String str2) {
        return this.ignoreCase ? Strings.equalsIgnoreCase(str, str2) : str.equals(str2);
    }

    private static char defaultNoEntryValue() {
        return (char) 65535;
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
     * Masking the sign bit keeps bucket indexes non-negative.
     */
    private int hashKey(String str) {
        return Integer.MAX_VALUE & (this.ignoreCase ? CaseInsensitiveHash.hash(str) : str.hashCode());
    }

    public static boolean isNoEntryValue(char c) {
        return isEqual(c, noEntryValue);
    }

    public char get(String str) {
        int indexOf = indexOf(str);
        return indexOf >= 0 ? this.values[indexOf] : noEntryValue;
    }

    public void add(String str, char c) {
        addEntry(str, c, true);
    }

    public void put(String str, char c) {
        addEntry(str, c, false);
    }
}
