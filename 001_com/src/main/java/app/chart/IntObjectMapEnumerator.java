package app.chart;

/** Enumerates the collection. */
public class IntObjectMapEnumerator {
	final IntObjectMap owner;
	private IntObjectMap map;
	private int expectedModCount;
	private int index;

	/**
	 * @param owner {@code IntObjectMap}.
	 * @param map {@code IntObjectMap}.
	 */
	IntObjectMapEnumerator(IntObjectMap owner, IntObjectMap map) {
		this.owner = owner;
		this.map = map;
		this.expectedModCount = map.modCount;
		// -1 means not started or already finished. The current accessors throw in both states,
		// and a later moveNext starts over from slot 0.
		index = -1;
	}

	/** Checks whether the operation is still valid. If not throws an exception. */
	private void checkModCount() {
		if (expectedModCount != map.modCount) {
			throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
		}
	}

	/** Throws an exception when iteration was not started. */
	private void checkCurrent() {
		if (index == -1) {
			throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
		}
	}

	/** @return boolean. */
	public boolean moveNext() {
		// Any put, add, remove or non-empty clear since creation makes every later call throw.
		checkModCount();
		boolean result;
		for (;;) {
			if (++index < map.used) {
				// Slots freed by remove carry a negative hash and are skipped.
				if (map.hashes[index] >= 0) {
					result = true;
					break;
				}
				continue;
			}
			// reached the end
			index = -1;
			result = false;
			break;
		}
		return result;
	}

	/** @return int. */
	public int currentKey() {
		checkCurrent();
		return map.keys[index];
	}

	/** @return {@code Object}. */
	public Object currentValue() {
		checkCurrent();
		return map.values[index];
	}
}
