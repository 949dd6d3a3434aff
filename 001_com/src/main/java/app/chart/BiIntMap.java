package app.chart;

/** Maps keys to values and back vise-versa. */
public class BiIntMap {
	/**
	 * Every put writes both directions, so a key or a value may appear only once. A repeat makes
	 * IntIntMap.put throw.
	 */
	private IntIntMap forward;
	private IntIntMap inverse;

	public BiIntMap() {
		this.forward = new IntIntMap();
		this.inverse = new IntIntMap();
	}

	/**
	 * @param collection {@code IntIntMap}.
	 * @param key {@code int}.
	 * @return {@code int}.
	 */
	private static int lookup(IntIntMap collection, int key) {
		// Integer.MIN_VALUE is both the not-found result here and IntIntMap's missing marker. A
		// MIN_VALUE key is never looked up, and a stored MIN_VALUE reads as not found.
		int result = Integer.MIN_VALUE;
		if (key != Integer.MIN_VALUE) {
			int value = collection.get(key);
			if (!IntIntMap.isMissing(value)) {
				result = value;
			}
		}
		return result;
	}

	/**
	 * @param collection {@code IntIntMap}.
	 * @param key {@code int}.
	 * @param defaultValue {@code int}.
	 * @return {@code int}.
	 */
	private static int lookupOrDefault(IntIntMap collection, int key, int defaultValue) {
		return Defaults.intOrDefault(lookup(collection, key), defaultValue);
	}

	/**
	 * @param key {@code int}.
	 * @return {@code int}.
	 */
	public int getValue(int key) {
		return lookup(this.forward, key);
	}

	/**
	 * @param key {@code int}.
	 * @param value {@code int}.
	 */
	public void put(int key, int value) {
		// forward is written first. If inverse rejects the value, forward keeps the new entry.
		this.forward.put(key, value);
		this.inverse.put(value, key);
	}

	/**
	 * @param value {@code int}.
	 * @return {@code int}.
	 */
	public int getKey(int value) {
		// Passes the same MIN_VALUE marker that lookup returns when nothing is found.
		return lookupOrDefault(this.inverse, value, Integer.MIN_VALUE);
	}

	/**
	 * @param key {@code int}.
	 * @param defaultValue {@code int}.
	 * @return {@code int}.
	 */
	public int getValueOrDefault(int key, int defaultValue) {
		return lookupOrDefault(this.forward, key, defaultValue);
	}

	/**
	 * @param value {@code int}.
	 * @return {@code int}.
	 */
	public int findKey(int value) {
		return lookup(this.inverse, value);
	}

	/**
	 * @param value {@code int}.
	 * @param defaultValue {@code int}.
	 * @return {@code int}.
	 */
	public int findKeyOrDefault(int value, int defaultValue) {
		return lookupOrDefault(this.inverse, value, defaultValue);
	}
}
