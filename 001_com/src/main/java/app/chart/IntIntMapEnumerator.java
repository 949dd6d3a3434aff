package app.chart;

public class IntIntMapEnumerator {
	final IntIntMap owner;
	private IntIntMap map;
	private int expectedModCount;
	private int index;

	/**
	 * @param owner {@code IntIntMap}.
	 * @param map   {@code IntIntMap}.
	 */
	IntIntMapEnumerator(IntIntMap owner, IntIntMap map) {
		this.owner = owner;
		this.map = map;
		this.expectedModCount = map.modCount;
		// -1 means not started or finished. The accessors throw in both states, and another
		// moveNext restarts from slot 0.
		index = -1;
	}

	/** Checks whether the operation is still valid. If not throws an exception. */
	private void checkModCount() {
		if (this.expectedModCount != this.map.modCount) {
			throw new IllegalStateException("The dictionary has been changed, the enumeration can not proceed.");
		}
	}

	/** Throws an exception when iteration was not started. */
	private void checkCurrent() {
		if (this.index == -1) {
			throw new IllegalStateException("An enumeration should be started before accessing current key or value.");
		}
	}

	/** @return boolean. */
    public boolean moveNext() {
		// Any put, add, remove or non-empty clear since creation makes this throw.
		checkModCount();
		boolean result;
		for(;;) {
			if(++this.index < this.map.used) {
				// Slots freed by remove have a negative hash. The loop moves past them.
				if(this.map.hashes[this.index] >= 0) {
					result = true;
					break;
				}
			}
			else {
				// reached the end
				this.index = -1;
				result = false;
				break;
			}
		}
		return result;
	}

	/** @return int. */
    public int currentKey() {
		checkCurrent();
		return map.keys[this.index];
	}

	/** @return int. */
    public int currentValue() {
		checkCurrent();
		return map.values[this.index];
	}
}
