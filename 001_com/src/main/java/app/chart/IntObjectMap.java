package app.chart;

/**
 * Presents a map that supports integer keys.
 */
public class IntObjectMap {
	/**
	 * Stores the hash codes of the keys according to their indices.
	 * A null bucket can be identified by these arrays as well.
	 */
	int[] hashes;
	/** Stores the positions of keys and values in a hash-bucket. */
	private int[] next;
	private int[] buckets;
	int[] keys;
	Object[] values;
	/** Indicates the first free position. */
	private int freeHead;
	/** Indicates the number of buckets that can be re-used. */
	private int freeCount;
	/** Indicates the number in-use and released buckets. */
	int used;
	/** Indicates the number of modifications. Used by {@code IntObjectMapEnumerator}. */
	int modCount;
	/** Cached value. */
	private IntObjectMapValues valueIterable;
	/**
	 * Always null, so get returns null both for an absent key and for a key stored with a null
	 * value.
	 */
	private static Object nullValue = nullSentinel();
	private static int emptyKey;
	private static Object emptyValue;

	public IntObjectMap() {
		this(0);
	}

	/** @param capacity int. */
	public IntObjectMap(int capacity) {
		Strings.requireNonNegative(capacity, "capacity");
		if (capacity > 0) {
			allocate(capacity);
		}
	}

	/**
	 * @param dictionary {@code IntObjectMap}.
	 */
	public IntObjectMap(IntObjectMap dictionary) {
		// The size is read before the null check, so a null argument reaches requireNonNull
		// instead of failing here.
		this(dictionary != null ? dictionary.size() : 0);
		Strings.requireNonNull(dictionary, "dictionary");
		IntObjectMapEnumerator enumerator = dictionary.enumerator();
		while (enumerator.moveNext()) {
			// Keys taken from another map are distinct, so put never meets a duplicate here.
			put(enumerator.currentKey(), enumerator.currentValue());
		}
	}

	/**
	 * @param key int.
	 * @param value {@code Object}.
	 * @param failIfPresent boolean.
	 */
	private void putInternal(int key, Object value, boolean failIfPresent) {
		// Storage is created on the first insert when the map was built with capacity 0.
		if (buckets == null) {
			allocate(0);
		}
		int hashCode = spread(key);
		for (int index = buckets[hashCode % buckets.length]; index >= 0; index = next[index]) {
			if (hashes[index] == hashCode && keyEquals(keys[index], key)) {
				// put passes true and fails on an existing key. add passes false and replaces the
				// value.
				if (failIfPresent) {
					throw new IllegalStateException("A value with the specified key has already been added.");
				}
				values[index] = value;
				++modCount;
				return;
			}
		}
		int index;
		// Slots released by remove are reused before the arrays grow. The free list is threaded
		// through next.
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
		// The bucket count may have changed by the rehash above.
		int bucket = hashCode % buckets.length;
		hashes[index] = hashCode;
		next[index] = buckets[bucket];
		keys[index] = key;
		values[index] = value;
		buckets[bucket] = index;
		++modCount;
	}

	/**
	 * @param entries {@code int[]}.
	 */
	private void fillEmpty(int[] entries) {
		// Initialize empty entries.
		for (int n = 0, count = entries.length; n < count; n++) {
			entries[n] = -1;
		}
	}

	/**
	 * @param key0 int.
	 * @param key1 int.
	 * @return boolean.
	 */
	private boolean keyEquals(int key0, int key1) {
		return key0 == key1;
	}

	/**
	 * @param value0 {@code Object}.
	 * @param value1 {@code Object}.
	 * @return boolean.
	 */
	private static boolean valueEquals(Object value0, Object value1) {
		return value0 == null ? value1 == null : value0.equals(value1);
	}

	/**
	 * @param value {@code Object}.
	 * @return boolean.
	 */
	public static boolean isNullValue(Object value) {
		return valueEquals(value, nullValue);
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

	/** Sets new bucket capacity. */
	private void rehash() {
		int oldCount = used;
		int bucketCount = MathUtil.nextPrime(oldCount << 1);
		int[] newBuckets = new int[bucketCount];
		fillEmpty(newBuckets);
		int[] newHashes = new int[bucketCount];
		System.arraycopy(hashes, 0, newHashes, 0, oldCount);
		int[] newNext = new int[bucketCount];
		int[] newKeys = new int[bucketCount];
		System.arraycopy(keys, 0, newKeys, 0, oldCount);
		Object[] newValues = new Object[bucketCount];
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

	/** @param bucketCount int. */
	private void allocate(int bucketCount) {
		int capacity = MathUtil.nextPrime(bucketCount);
		buckets = new int[capacity];
		fillEmpty(buckets);
		hashes = new int[capacity];
		next = new int[capacity];
		keys = new int[capacity];
		values = new Object[capacity];
		freeHead = -1;
	}

	/**
	 * @param value int.
	 * @return int.
	 */
	private int spread(int value) {
		// Masking the sign bit keeps hashes non-negative. The modulo then always gives a valid
		// bucket, and -1 in hashes can mark a removed slot.
		return CaseInsensitiveHash.hash(value) & 0x7FFFFFFF;
	}

	/** @return {@code Object}. */
	private static Object nullSentinel() {
		return null;
	}

	public void clear() {
		// Only the used prefix of the entry arrays is cleared. Every bucket is reset to -1 because
		// any of them may head a chain.
		if (used != 0) {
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
	 * Puts the specified key and it's value into buckets.
	 *
	 * @param key int.
	 * @param value {@code Object}.
	 */
	public void put(int key, Object value) {
		putInternal(key, value, true);
	}

	/**
	 * @param key int.
	 * @return boolean.
	 */
	public boolean containsKey(int key) {
		return findIndex(key) >= 0;
	}

	/**
	 * Checks whether the specified value exists in the collection.
	 *
	 * @param value {@code Object}.
	 * @return boolean.
	 */
	public boolean containsValue(Object value) {
		boolean result = false;
		for (int n = 0; n < used; n++) {
			// A negative hash marks a slot freed by remove.
			if (hashes[n] >= 0 && valueEquals(values[n], value)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public IntObjectMapEnumerator enumerator() {
		return new IntObjectMapEnumerator(this, this);
	}

	/**
	 * @param key int.
	 * @param value {@code Object}.
	 */
	public void add(int key, Object value) {
		putInternal(key, value, false);
	}

	/**
	 * @param key int.
	 * @return boolean. True if success.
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
					// A negative hash makes the enumerator and containsValue skip this slot. The
					// key becomes the default 0 and the value null, so the object is no longer
					// held.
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

	/** @return int. */
	public int size() {
		// Freed slots stay counted in used until they are reused.
		return used - freeCount;
	}

	/**
	 * @param key {@code int}.
	 * @return {@code Object}.
	 */
	public Object get(int key) {
		int index = findIndex(key);
		return index >= 0 ? values[index] : nullValue;
	}

	/** @return {@code Iterable}. */
	public Iterable iterable() {
		// Created once and reused. Each iterator still gets its own enumerator.
		if (valueIterable == null) {
			valueIterable = new IntObjectMapValues(this, this);
		}
		return valueIterable;
	}
}
