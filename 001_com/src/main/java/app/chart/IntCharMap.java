package app.chart;

/** Presents a collection that supports integer keys and {@code char} values. */
public class IntCharMap {
	/** Stores the hash codes of the keys according to their indices. A null bucket can be identified by these arrays as well. */
	private int[] hashes;
	/** Stores the positions of keys and values  in a hash-bucket. */
	private int[] next;
	/**
	 * Head slot of each chain, or -1 for an empty bucket. Chains continue through next, and -1
	 * ends them.
	 */
	private int[] buckets;
	private int[] keys;
	private char[] values;
	/** Indicates the first free position. */
	private int freeHead;
	/** Indicates the number of buckets that can be re-used. */
	private int freeCount;
	/** Indicates modifications count. */
	private int modCount;
	/**
	 * get returns Character.MAX_VALUE for an absent key, so a stored MAX_VALUE also reads as
	 * missing.
	 */
	private static char missingValue = missingMarker();
	/** Indicates the number in-use and released buckets. */
	private int used;

	/** @param value char. */
	public static boolean isMissing(char value) {
		return sameChar(value, missingValue);
	}

	/**
	 * Converts the original value to hash code.
	 *
	 * @param value int.
	 * @return int.
	 */
	private int spread(int value) {
		// Masking the sign bit keeps hashes non-negative, so the modulo always lands on a valid
		// bucket.
		return CaseInsensitiveHash.hash(value) & 0x7FFFFFFF;
	}

	/**
	 * Checks whether the specified char-values are equal.
	 *
	 * @param char0 char.
	 * @param char1 char.
	 * @return boolean.
	 */
	private static boolean sameChar(char char0, char char1) {
		return char0 == char1;
	}

	/**
	 * Compares two keys.
	 *
	 * @param key0 int.
	 * @param key1 int.
	 * @return boolean.
	 */
	private boolean keyEquals(int key0, int key1) {
		return key0 == key1;
	}

	/**
	 * Returns the initial unreserved value.
	 *
	 * @return char. The value is MAX_VALUE.
	 */
	private static char missingMarker() {
		return Character.MAX_VALUE;
	}

	/**
	 * @param values {@code int[]}.
	 */
	private void fillEmpty(int[] values) {
		// Initialize empty entries.
		for (int n = 0, count = values.length; n < count; n++) {
			values[n] = -1;
		}
	}

	/**
	 * @param key int.
	 * @return int.
	 */
	private int findIndex(int key) {
		if (buckets != null) {
			int hashCode = spread(key);
			for (int index = buckets[hashCode % buckets.length]; index >= 0; index = next[index]) {
				if (hashes[index] == hashCode && keyEquals(keys[index], key)) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * @param key {@code int}.
	 * @return {@code char}.
	 */
	public char get(int key) {
		int index = findIndex(key);
		return index >= 0 ? values[index] : missingValue;
	}

	/**
	 * @param key int.
	 * @param value char.
	 */
	public void put(int key, char value) {
		// Passes false, so an existing key has its value replaced instead of throwing.
		putInternal(key, value, false);
	}

	public IntCharMap() {
		this(0);
	}

	/**
	 * @param capacity int.
	 */
	public IntCharMap(int capacity) {
		Strings.requireNonNegative(capacity, "capacity");
		if (capacity > 0) {
			allocate(capacity);
		}
	}

	/**
	 * @param key int.
	 * @param value char.
	 * @param toAdd boolean.
	 */
	private void putInternal(int key, char value, boolean toAdd) {
		if (buckets == null) {
			allocate(0);
		}
		int hashCode = spread(key);
		int index = buckets[hashCode % buckets.length];
		while (index >= 0) {
			if (hashes[index] == hashCode && keyEquals(keys[index], key)) {
				if (toAdd) {
					throw new IllegalStateException("A value with the specified key has already been added.");
				}
				values[index] = value;
				++modCount;
				return;
			}
			index = next[index];
		}

		// Released slots are reused before the arrays grow. The free list runs through next.
		if (freeCount > 0) {
			index = freeHead;
			--freeCount;
			freeHead = next[freeHead];
		}
		else {
			// Reached only with an empty free list, so every slot below used is live when rehash
			// runs.
			if (used == hashes.length) {
				rehash();
			}
			index = used++;
		}

		// Recomputed because rehash may have changed the bucket count.
		int bucket = hashCode % buckets.length;
		hashes[index] = hashCode;
		next[index] = buckets[bucket];
		keys[index] = key;
		values[index] = value;
		buckets[bucket] = index;
		++modCount;
	}

	/** Resizes the capacity of the collection. */
	private void rehash() {
		int oldCount = used;
		// Bucket count and entry capacity both become MathUtil.nextPrime of twice the used count.
		int bucketCount = MathUtil.nextPrime(oldCount << 1);
		int[] newBuckets = new int[bucketCount];
		fillEmpty(newBuckets);
		int[] newHashes = new int[bucketCount];
		System.arraycopy(hashes, 0, newHashes, 0, oldCount);
		int[] newNext = new int[bucketCount];
		int[] newKeys = new int[bucketCount];
		System.arraycopy(keys, 0, newKeys, 0, oldCount);
		char[] newValues = new char[bucketCount];
		System.arraycopy(values, 0, newValues, 0, oldCount);
		for (int n = 0; n < oldCount; n++) {
			int bucket = newHashes[n] % bucketCount;
			newNext[n] = newBuckets[bucket];
			newBuckets[bucket] = n;
		}
		buckets = newBuckets;
		hashes = newHashes;
		next = newNext;
		keys = newKeys;
		values = newValues;
	}

	/**
	 * @param bucketCount int.
	 */
	private void allocate(int bucketCount) {
		// All arrays share one capacity. A freeHead of -1 means there is no released slot.
		int capacity = MathUtil.nextPrime(bucketCount);
		buckets = new int[capacity];
		fillEmpty(buckets);
		hashes = new int[capacity];
		next = new int[capacity];
		keys = new int[capacity];
		values = new char[capacity];
		freeHead = -1;
	}
}
