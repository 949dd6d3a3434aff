package app.chart;

/**
 * Presents a map that supports integer keys.
 */
public class IntIntMap {
	/**
	 * get returns Integer.MIN_VALUE for an absent key, so a stored MIN_VALUE also reads as
	 * missing.
	 */
	private static int missingValue = missingMarker();
	/**
	 * Stores the hash codes of the keys according to their indices.
	 * A null bucket can be identified by these arrays as well.
	 */
	int[] hashes;
	/** Stores the positions of keys and values in a hash-bucket. */
	private int[] next;
	private int[] buckets;
	int[] keys;
	int[] values;
	/** Indicates the first free position. */
	private int freeHead;
	/** Indicates the number of buckets that can be re-used. */
	private int freeCount;
	/** Indicates the number in-use and released buckets. */
	int used;
	/** Indicates the number of modifications. Used by {@code IntIntMapEnumerator}. */
	int modCount;
	private static int emptyKey;
	private static int emptyValue;

	public IntIntMap() {
		this(0);
	}

	/** @param capacity int. */
	public IntIntMap(int capacity) {
		Strings.requireNonNegative(capacity, "capacity");
		if (capacity > 0) {
			allocate(capacity);
		}
	}

	/** @param values {@code int[]}. */
	private void fillEmpty(int[] values) {
		// Initialize empty entries.
		for (int n = 0, count = values.length; n < count; n++) {
			values[n] = -1;
		}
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
	 * @param key int.
	 * @return boolean.
	 */
	public static boolean isMissing(int key) {
		return sameKey(key, missingValue);
	}

	/**
	 * Compares two values.
	 *
	 * @param key0 int.
	 * @param key1 int.
	 * @return boolean.
	 */
	private static boolean sameKey(int key0, int key1) {
		return key0 == key1;
	}

	/** @return int. */
	private static int missingMarker() {
		return Integer.MIN_VALUE;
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
	 * @param bucketCount int.
	 */
	private void allocate(int bucketCount) {
		int capacity = MathUtil.nextPrime(bucketCount);
		buckets = new int[capacity];
		fillEmpty(buckets);
		hashes = new int[capacity];
		next = new int[capacity];

		keys = new int[capacity];
		values = new int[capacity];
		freeHead = -1;
	}

	/**
	 * Converts the original key hash value to hash code.
	 *
	 * @param value int.
	 * @return int.
	 */
	private int spread(int value) {
		// Masking the sign bit keeps hashes non-negative. The modulo then gives a valid bucket,
		// and -1 can mark a freed slot.
		return CaseInsensitiveHash.hash(value) & 0x7FFFFFFF;
	}

	public void clear() {
		if (used != 0) {
			// Only the used prefix is cleared. All buckets are reset to -1.
			fillEmpty(buckets);
			ArrayUtils.clear(hashes, 0, used);
			ArrayUtils.clear(next, 0, used);
			ArrayUtils.clear(keys, 0, used);
			ArrayUtils.clear(values, 0, used);
			freeHead = -1;
			used = 0;
			freeCount = 0;
			++modCount;
		}
	}

	/**
	 * @param key int.
	 * @return boolean.
	 */
	public boolean containsKey(int key) {
		return findIndex(key) >= 0;
	}

	/**
	 * @param key int.
	 * @return int.
	 */
	public int get(int key) {
		int index = findIndex(key);
		return index >= 0 ? values[index] : missingValue;
	}

	/**
	 * @param key int.
	 * @param value int.
	 */
	public void put(int key, int value) {
		putInternal(key, value, true);
	}

	/**
	 * Checks whether the specified value exists in the collection.
	 *
	 * @param value int.
	 * @return boolean.
	 */
	public boolean containsValue(int value) {
		boolean result = false;
		for (int n = 0; n < used; n++) {
			// A negative hash marks a slot freed by remove.
			if (hashes[n] >= 0 && sameKey(values[n], value)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * @return IntIntMapEnumerator.
	 */
	public IntIntMapEnumerator enumerator() {
		return new IntIntMapEnumerator(this, this);
	}

	/**
	 * @param key int.
	 * @param value int.
	 */
	public void add(int key, int value) {
		putInternal(key, value, false);
	}

	/**
	 * @return int.
	 */
	public int size() {
		// Freed slots stay counted in used until they are reused.
		return used - freeCount;
	}

	/**
	 * @param key int.
	 * @return boolean.
	 */
	public boolean remove(int key) {
		if (buckets != null) {
			int hashCode = spread(key);
			int bucket = hashCode % buckets.length;
			int index = buckets[bucket];
			int last = -1;
			while (index >= 0) {
				if (hashes[index] == hashCode && keyEquals(keys[index], key)) {
					if (last < 0) {
						buckets[bucket] = next[index];
					}
					else {
						next[last] = next[index];
					}
					// A negative hash hides the slot from enumeration. Key and value become the
					// default 0.
					hashes[index] = -1;
					next[index] = freeHead;
					keys[index] = emptyKey;
					values[index] = emptyValue;
					freeHead = index;
					++freeCount;
					++modCount;
					return true;
				}
				last = index;
				index = next[index];
			}
		}
		return false;
	}

	/**
	 * @param key   {@code int}.
	 * @param value {@code int}.
	 * @param toAdd boolean.
	 */
	private void putInternal(int key, int value, boolean toAdd) {
		if (buckets == null) {
			allocate(0);
		}
		int hashCode = spread(key);
		int index = buckets[hashCode % buckets.length];
		while (index >= 0) {
			if (hashes[index] == hashCode && keyEquals(keys[index], key)) {
				// toAdd is true for put, which rejects an existing key. add passes false and
				// overwrites the value.
				if (toAdd) {
					throw new IllegalStateException("A value with the specified key has already been added.");
				}
				values[index] = value;
				++modCount;
				return;
			}
			index = next[index];
		}

		// Slots released by remove are reused first. The free list runs through next.
		if (freeCount > 0) {
			index = freeHead;
			--freeCount;
			freeHead = next[freeHead];
		}
		else {
			// Reached only with an empty free list, so every slot below used is live during
			// rehash.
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
		int bucketCount = MathUtil.nextPrime(oldCount << 1);
		int[] newBuckets = new int[bucketCount];
		fillEmpty(newBuckets);
		int[] newHashes = new int[bucketCount];
		System.arraycopy(hashes, 0, newHashes, 0, oldCount);
		int[] newKeys = new int[bucketCount];
		System.arraycopy(keys, 0, newKeys, 0, oldCount);
		int[] newNext = new int[bucketCount];
		int[] newValues = new int[bucketCount];
		System.arraycopy(values, 0, newValues, 0, oldCount);
		for (int index = 0; index < oldCount; index++) {
			int bucket = newHashes[index] % bucketCount;
			newNext[index] = newBuckets[bucket];
			newBuckets[bucket] = index;
		}
		buckets = newBuckets;
		hashes = newHashes;
		keys = newKeys;
		next = newNext;
		values = newValues;
	}
}
