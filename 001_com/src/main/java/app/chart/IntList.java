package app.chart;

/** Represents an container of integer elements. */
public class IntList {
	/**
	 * Shared zero-length array. Growth and setCapacity replace it.
	 */
	private static int[] EMPTY = new int[0];
	/** Specifies the buffer to store data. */
	private int[] elements;
	/** Indicates the number of stored elements. */
	private int count;
	/** @see IntList#removeAt(int) */
	private static int clearValue;

	public IntList() {
		elements = EMPTY;
	}

	/**
	 * @param capacity int.
	 */
	public IntList(int capacity) {
		Strings.requireNonNegative(capacity, "capacity");
		elements = new int[capacity];
	}

	/**
	 * Uses a copy of the argument array as the storage of the elements.
	 *
	 * @param array {@code int[]}.
	 */
	public IntList(int[] array) {
		this(array, true);
	}

	/**
	 * When {@code copy} is false then stores a direct reference to the given array containing the elements to be stored.
	 *
	 * @param array {@code int[]}.
	 * @param copy  bool.
	 */
	public IntList(int[] array, boolean copy) {
		Strings.requireNonNull(array, "array");
		count = array.length;
		// Without a copy, the list and the caller share the array until growth replaces it. Writes
		// through either side are then visible to the other.
		if (copy) {
			elements = new int[count];
			System.arraycopy(array, 0, elements, 0, array.length);
		}
		else {
			// ...not copy if not necessary...
			elements = array;
		}
	}

	/**
	 * @return IntList.
	 */
	public static IntList create() {
		return new IntList(16);
	}

	/**
	 * @param index int.
	 * @param count int.
	 */
	private void checkRange(int index, int count) {
		Strings.requireNonNegative(index, "index");
		Strings.requireNonNegative(count, "count");
		// Rejects a range that ends past the stored count. For example, index 8 with count 3 fails
		// on 10 elements.
		if (index + count > this.count) {
			throw new IllegalArgumentException("The given index or/and count specify an invalid offset length.");
		}
	}

	/**
	 * @param index int.
	 */
	private void checkIndex(int index) {
		Strings.requireInRange(index, 0, count - 1, "index");
	}

	/**
	 * @param index int.
	 */
	private void checkPosition(int index) {
		// Allows index == count so that insert can append.
		Strings.requireInRange(index, 0, count, "index");
	}

	/**
	 * @param capacity int.
	 */
	private void ensureCapacity(int capacity) {
		if (elements.length < capacity) {
			// Doubles, or jumps straight to the request if doubling is not enough. 4 needing 5
			// gives 8, and 4 needing 20 gives 20.
			int newCapacity = elements.length == 0 ? 4 : (elements.length << 1);
			setCapacity(newCapacity >= capacity ? newCapacity : capacity);
		}
	}

	/**
	 * @param startIndex int.
	 * @param length     int.
	 * @param value      int.
	 * @return int.
	 */
	public int searchRange(int value, int startIndex, int length) {
		checkRange(startIndex, length);
		return ArrayUtils.indexOf(elements, value, startIndex, length);
	}

	/**
	 * @param value      int.
	 * @param startIndex int. The search index.
	 * @return int.
	 */
	public int indexOfFrom(int value, int startIndex) {
		// A startIndex past count gives a negative length, which checkRange rejects.
		return searchRange(value, startIndex, this.count - startIndex);
	}

	/**
	 * @param startIndex int.
	 * @param length     int. The length.
	 * @param value      int. The value to search.
	 * @return int.
	 */
	public int indexOfRange(int startIndex, int length, int value) {
		checkRange(startIndex, length);
		return ByteUtils.find(elements, startIndex, length, value);
	}

	/**
	 * Appends the given value to the end of the collection.
	 *
	 * @param value int.
	 */
	public void add(int value) {
		ensureCapacity(count + 1);
		elements[count++] = value;
	}

	/**
	 * Searches the given value in all elements.
	 *
	 * @param value int.
	 * @return int.
	 */
	public int indexOf(int value) {
		return indexOfRange(0, this.count, value);
	}

	/**
	 * Resets all elements.
	 */
	public void clear() {
		// Only the used part is zeroed. The capacity is kept.
		ArrayUtils.clear(elements, 0, this.count);
		count = 0;
	}

	/**
	 * Inserts the given value at the specified index.
	 *
	 * @param index int. The target position at which the {@code value} is to be copied.
	 * @param value int. The value to be inserted.
	 */
	public void insert(int index, int value) {
		checkPosition(index);
		this.ensureCapacity(count + 1);
		// Shifts the tail right by one to open the slot. This is skipped when appending.
		if (index < count) {
			System.arraycopy(elements, index, elements, index + 1, this.count - index);
		}
		elements[index] = value;
		count++;
	}

	public void sort() {
		sortRange(0, this.count);
	}

	/**
	 * Removes a number of elements at the specified index.
	 *
	 * @param index int.
	 * @param count int.
	 */
	public void removeRange(int index, int count) {
		checkRange(index, count);
		if (count != 0) {
			// count is lowered first so it marks where the kept tail ends. With 10 elements,
			// removeRange(2, 3) sets count to 7, moves elements 5..9 to 2..6, and clears 7..9.
			this.count -= count;
			if (index< this.count) {
				System.arraycopy(elements, index + count, elements, index, this.count - index);
			}

			// resets some elements
			ArrayUtils.clear(elements, this.count, count);
		}
	}

	/**
	 * Searches the given value in all elements and returns true if found.
	 *
	 * @param value int.
	 * @return bool.
	 */
	public boolean contains(int value) {
		// An empty list answers false without searching.
		return count != 0 && indexOfValue(value) >= 0;
	}

	/**
	 * Searches the given value in all elements.
	 *
	 * @param value int.
	 * @return int.
	 */
	public int indexOfValue(int value) {
		return indexOfFrom(value, 0);
	}

	/**
	 * @param index  int.
	 * @param length int.
	 */
	public void sortRange(int index, int length) {
		checkRange(index, length);
		java.util.Arrays.sort(elements, index, index + length);
	}

	/**
	 * @return {@code int[]}.
	 */
	public int[] toArray() {
		int[] result = new int[count];
		System.arraycopy(elements, 0, result, 0, count);
		return result;
	}

	/** @return int. */
	public int size() {
		return count;
	}

	/**
	 * Removes the element at the specified index and closes the hole.
	 *
	 * @param index int.
	 */
	public void removeAt(int index) {
		// The valid range is 0..count-1, so an empty list always throws.
		this.checkIndex(index);
		count--;
		// Copies the values from one array to another.
		if (index < count) {
			System.arraycopy(elements, index + 1, elements, index, count - index);
		}
		// Resets the released last slot.
		elements[count] = clearValue;
	}

	/**
	 * @param index      int.
	 * @param value int.
	 */
	public void set(int index, int value) {
		this.checkIndex(index);
		elements[index] = value;
	}

	/**
	 * @param value int.
	 */
	public void setCapacity(int value) {
		if (value != elements.length) {
			Strings.requireNonNegative(value, "value");
			// A capacity below count would drop elements.
			if (value< count) {
				throw new IllegalArgumentException("The specified capacity is less than the current size.\r\nParameter name: value");
			}
			if (value> 0) {
				int[] newElements = new int[value];
				if (count > 0) {
					System.arraycopy(elements, 0, newElements, 0, count);
				}
				elements = newElements;
			}
			else {
				// Capacity 0 shares the static empty array.
				elements = EMPTY;
			}
		}
	}

	/**
	 * @param index int.
	 * @return int.
	 */
	public int get(int index) {
		checkIndex(index);
		return elements[index];
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < count; n++) {
			if (n != 0) {
				// Elements are separated by single spaces, for example "1 2 3".
				StringBuilderUtil.appendNonNull(sb, " ");
			}
			sb.append(elements[n]);
		}
		return sb.toString();
	}
}
