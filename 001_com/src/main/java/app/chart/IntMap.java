/*
 * Maps BlipHeader keys to int values with a chained hash table kept in parallel arrays. buckets
 * holds the first slot index of each chain, nextIndex links the slots in a chain, and -1 ends a
 * chain. hashes, keys and values hold each slot's entry. Slots are filled in order; when all are
 * used, rehash grows every array to a prime size and rebuilds the chains. A lookup for a missing
 * key returns Integer.MIN_VALUE, which isAbsent recognises.
 */
package app.chart;

public class IntMap {

  private int[] buckets;
  private int[] hashes;
  private int[] nextIndex;
  private BlipHeader[] keys;
  private int[] values;
  /**
   * Counts the slots ever handed out; slots at or past this index are unused.
   */
  private int usedSlots;
  private int size;
  /**
   * Head of a chain of reusable slots linked through nextIndex; freeCount holds its length.
   */
  private int freeHead;
  private int freeCount;
  private static int absentValue = createAbsentValue();

  public IntMap() {
    this(0);
  }

  public IntMap(int capacity) {
    Strings.checkNonNegative(capacity, "capacity");
    if (capacity > 0) {
      allocate(capacity);
    }
  }

  /**
   * Slot order is kept, so existing slot indexes stay valid. Only the bucket chains are rebuilt,
   * since a hash lands in a different bucket when the table size changes.
   */
  private void rehash() {
    int newSize = MathUtil.nextPrime(this.usedSlots * 2);
    int[] newBuckets = new int[newSize];
    clearBuckets(newBuckets);
    int[] newHashes = new int[newSize];
    System.arraycopy(this.hashes, 0, newHashes, 0, this.usedSlots);
    int[] newNexts = new int[newSize];
    BlipHeader[] newKeys = new BlipHeader[newSize];
    System.arraycopy(this.keys, 0, newKeys, 0, this.usedSlots);
    int[] newValues = new int[newSize];
    System.arraycopy(this.values, 0, newValues, 0, this.usedSlots);
    for (int i = 0; i < this.usedSlots; i++) {
      int bucket = newHashes[i] % newSize;
      newNexts[i] = newBuckets[bucket];
      newBuckets[bucket] = i;
    }
    this.buckets = newBuckets;
    this.hashes = newHashes;
    this.nextIndex = newNexts;
    this.keys = newKeys;
    this.values = newValues;
  }

  /**
   * With add set, an existing key throws IllegalStateException; otherwise its value is replaced in
   * place. The arrays are created on the first insert.
   */
  private void insert(BlipHeader key, int value, boolean add) {
    if (this.buckets == null) {
      allocate(0);
    }
    int hash = hashOf(key);
    for (int i = this.buckets[hash % this.buckets.length]; i >= 0; i = this.nextIndex[i]) {
      if (this.hashes[i] == hash && keysEqual(this.keys[i], key)) {
        if (add) {
          throw new IllegalStateException("A value with the specified key has already been added.");
        }
        this.values[i] = value;
        this.size++;
        return;
      }
    }
    int index;
    // A slot from the free chain is reused before a new one is taken.
    if (this.freeCount > 0) {
      index = this.freeHead;
      this.freeHead = this.nextIndex[index];
      this.freeCount--;
    } else {
      if (this.usedSlots == this.hashes.length) {
        rehash();
      }
      index = this.usedSlots;
      this.usedSlots++;
    }
    // The bucket is computed again because rehash may have changed the table size; the new slot
    // becomes the head of its chain.
    int bucket = hash % this.buckets.length;
    this.hashes[index] = hash;
    this.nextIndex[index] = this.buckets[bucket];
    this.keys[index] = key;
    this.values[index] = value;
    this.buckets[bucket] = index;
    this.size++;
  }

  private void clearBuckets(int[] buckets) {
    for (int i = 0, end = buckets.length; i < end; i++) {
      buckets[i] = -1;
    }
  }

  /**
   * A stored Integer.MIN_VALUE reads back the same as a missing key, so containsKey is needed to
   * tell them apart.
   */
  public static boolean isAbsent(int value) {
    return sameValue(value, absentValue);
  }

  private static boolean sameValue(int value1, int value2) {
    return value1 == value2;
  }

  private boolean keysEqual(BlipHeader key1, BlipHeader key2) {
    return key1.equals(key2);
  }

  private static int createAbsentValue() {
    return Integer.MIN_VALUE;
  }

  /**
   * All arrays share one prime length, and every bucket starts at -1, meaning empty.
   */
  private void allocate(int capacity) {
    int size = MathUtil.nextPrime(capacity);
    this.buckets = new int[size];
    clearBuckets(this.buckets);
    this.hashes = new int[size];
    this.nextIndex = new int[size];
    this.keys = new BlipHeader[size];
    this.values = new int[size];
    this.freeHead = -1;
  }

  private int indexOf(BlipHeader key) {
    if (this.buckets != null) {
      int hashCode = hashOf(key);
      for (int i = this.buckets[hashCode % this.buckets.length]; i >= 0; i = this.nextIndex[i]) {
        if (this.hashes[i] == hashCode && keysEqual(this.keys[i], key)) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Clearing the sign bit keeps the remainder used as a bucket index non-negative: hashCode -5
   * becomes 2147483643. A null key throws NullPointerException here.
   */
  private int hashOf(BlipHeader key) {
    return key.hashCode() & 0x7FFFFFFF;
  }

  public void add(BlipHeader key, int value) {
    insert(key, value, true);
  }

  public boolean containsKey(BlipHeader key) {
    return indexOf(key) >= 0;
  }

  public int get(BlipHeader key) {
    int index = indexOf(key);
    if (index >= 0) {
      return this.values[index];
    }
    return absentValue;
  }

  public void put(BlipHeader key, int value) {
    insert(key, value, false);
  }
}
