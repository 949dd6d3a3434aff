/*
 * Implements a string-keyed hash table in parallel arrays: buckets holds the head slot of each
 * chain, next links slots within a chain, and keys, values and hashCodes hold the entries. The
 * arrays are allocated at the first insert unless a positive capacity is given, and resize
 * replaces them when every slot is used. Each change bumps modCount, which DictionaryEnumerator
 * compares to refuse a walk over a changed map.
 */
package app.chart;

public class StringKeyMap
{
	public StringKeyMap()
	{
		this(0);
	}

	public StringKeyMap(int capacity)
	{
		Strings.checkNonNegative(capacity, "capacity");
		// Zero capacity leaves buckets null; findIndex then reports each key missing and insert
		// allocates on first use.
		if (capacity > 0)
			initialize(capacity);
	}

	public StringKeyMap(boolean caseSensitive)
	{
		this();
		this.ignoreCase = !caseSensitive;
	}

	private void initialize(int capacity)
	{
		int size = MathUtil.nextPrime(capacity);
		buckets = new int[size];
		// -1 marks an empty bucket, and chain walks stop at a negative slot.
		clearBuckets(buckets);

		hashCodes = new int[size];
		next = new int[size];
		keys = new String[size];
		values = new Object[size];
		freeList = -1;
	}

	private void insert(String key, Object value, boolean add)
	{
		checkKey(key);

		if (buckets == null)
			initialize(0);

		int hashCode = hashOf(key);
		// hashOf clears the sign bit, so the remainder is a valid bucket; hash 23 with 7 buckets
		// lands in bucket 2.
		int targetBucket = hashCode % buckets.length;

		for (int i = buckets[targetBucket]; i >= 0; i = next[i])
		{
			if (hashCodes[i] == hashCode && keysEqual(keys[i], key))
			{
				if (add)
					throw new IllegalStateException("A value with the specified key has already been added.");

				// Replacing a value still increments modCount, so an open enumeration fails on its
				// next moveNext.
				values[i] = value;
				modCount++;
				return;
			}
		}
		int index;
		if (freeCount > 0)
		{
			index = freeList;
			freeList = next[index];
			freeCount--;
		}
		else
		{
			if (count == hashCodes.length)
			{
				resize();
				// The bucket count changed, so the bucket computed before resize no longer fits
				// this key.
				targetBucket = hashCode % buckets.length;
			}

			index = count;
			count++;
		}

		hashCodes[index] = hashCode;
		// The new slot becomes the chain head and points at the previous head.
		next[index] = buckets[targetBucket];
		keys[index] = key;
		values[index] = value;
		buckets[targetBucket] = index;
		modCount++;
	}

	private void clearBuckets(int[] buckets)
	{
		int bucketCount = buckets.length;
		for (int i = 0; i < bucketCount; i++)
			buckets[i] = -1;
	}

	public static boolean isNullValue(Object o)
	{
		return objectEquals(o, nullValue);
	}

	private static boolean objectEquals(Object x, Object y)
	{
		return (x == null) ? y == null : x.equals(y);
	}

	private boolean keysEqual(String x, String y)
	{
		return ignoreCase ? Strings.equalsIgnoreCase(x, y) : x.equals(y);
	}

	private int findIndex(String key)
	{
		checkKey(key);
		if (buckets != null)
		{
			int hashCode = hashOf(key);
			for (int i = buckets[hashCode % buckets.length]; i >= 0; i = next[i])
			{
				if (hashCodes[i] == hashCode && keysEqual(keys[i], key))
					return i;
			}
		}

		return -1;
	}

	private static void checkKey(String key)
	{
		if (key == null)
			throw new IllegalArgumentException("key");
	}

	private int hashOf(String key)
	{
		// When ignoring case, hash codes are consistent with case-insensitive comparison.
		return ignoreCase ? 0x7fffffff & CaseInsensitiveHash.hashLowerCase(key) : 0x7fffffff & key.hashCode();
	}

	private void resize()
	{
		int newSize = MathUtil.nextPrime(2 * count);
		int[] newBuckets = new int[newSize];
		clearBuckets(newBuckets);

		int[] newHashCodes = new int[newSize];
		System.arraycopy(hashCodes, 0, newHashCodes, 0, count);
		int[] newNext = new int[newSize];

		String[] newKeys = new String[newSize];
		System.arraycopy(keys, 0, newKeys, 0, count);

		Object[] newValues = new Object[newSize];
		System.arraycopy(values, 0, newValues, 0, count);
		// Chains are rebuilt from scratch because each entry's bucket depends on the new size;
		// later indices end up ahead of earlier ones in a shared chain.
		for (int i = 0; i < count; i++)
		{
			int bucket = newHashCodes[i] % newSize;
			newNext[i] = newBuckets[bucket];
			newBuckets[bucket] = i;
		}

		buckets = newBuckets;
		hashCodes = newHashCodes;
		next = newNext;
		keys = newKeys;
		values = newValues;
	}

	private static Object getNullValue()
	{
		return null;
	}

	public void clear()
	{
		// An empty map is left alone and modCount stays put; otherwise the arrays keep their
		// length and only the used prefix is zeroed.
		if (count != 0)
		{
			clearBuckets(buckets);
			ArrayUtils.clear(hashCodes, 0, count);
			ArrayUtils.clear(next, 0, count);
			ArrayUtils.clear(keys, 0, count);
			ArrayUtils.clear(values, 0, count);
			freeList = -1;
			count = 0;
			freeCount = 0;
			modCount++;
		}
	}

	public void add(String key, Object value)
	{
		insert(key, value, true);
	}

	public boolean containsKey(String key)
	{
		return findIndex(key) >= 0;
	}

	public DictionaryEnumerator getEnumerator()
	{
		return new DictionaryEnumerator(this, this);
	}

	public Object get(String key)
	{
		int index = findIndex(key);
		// A missing key yields nullValue, which is null, the same result as a key stored with a
		// null value.
		return (index >= 0) ? values[index] : nullValue;
	}

	public void put(String key, Object value)
	{
		insert(key, value, false);
	}

	public Iterable getKeys()
	{
		if (keyCollection == null)
			keyCollection = new KeyIterable(this, this);

		return keyCollection;
	}

	public Iterable getValues()
	{
		if (valueCollection == null)
			valueCollection = new ValueIterable(this, this);

		return valueCollection;
	}

	// Map from bucket into the index of its first entry.
	private int[] buckets;

	// Storage for keys and values.
	String[] keys;
	Object[] values;

	private int[] next;
	/**
	 * Non-negative for used slots because hashOf clears the sign bit; the enumerator treats a
	 * negative code as an empty slot.
	 */
	int[] hashCodes;

	int count;
	private int freeList;

	private int freeCount;
	int modCount;
	private boolean ignoreCase;

	private KeyIterable keyCollection;
	private ValueIterable valueCollection;

	private static Object nullValue = getNullValue();
}
