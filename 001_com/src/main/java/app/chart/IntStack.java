package app.chart;

/** Presents a last-in-first-out static data storage mechanism. */
public class IntStack {
	/**
	 * Shared zero-length array. The first push replaces it.
	 */
	private static int[] EMPTY = new int[0];
	/** Keeps the values. */
	private int[] elements;
	/** Indicates the number of elements. */
	private int size;
	private static int clearValue;

	public IntStack() {
		elements = EMPTY;
	}

	private void checkNotEmpty() {
		if (size == 0) {
			throw new IllegalStateException("The stack is empty.");
		}
	}

	/**
	 * @return {@code int}.
	 */
	public int peek() {
		checkNotEmpty();
		return elements[size - 1];
	}

	/** @return int. */
	public int count() {
		return size;
	}

	/**
	 * @param value {@code int}.
	 * @return {@code boolean}.
	 */
	public boolean contains(int value) {
		// The size test keeps an empty stack from passing a start index of -1.
		return size != 0 && ArrayUtils.lastIndexOf(elements, value, size - 1, size) >= 0;
	}

	/** @return int. */
	public int pop() {
		checkNotEmpty();
		int result = elements[--size];
		// clearValue is never assigned, so the vacated slot is set to 0.
		elements[size] = clearValue;
		return result;
	}

	/**
	 * @param value {@code int}.
	 */
	public void push(int value) {
		if (size == elements.length) {
			// Grows from 0 to 4, then doubles: 4, 8, 16.
			int newCapacity = elements.length == 0 ? 4 : (elements.length << 1);
			int[] newElements = new int[newCapacity];
			System.arraycopy(elements, 0, newElements, 0, size);
			elements = newElements;
		}
		elements[size++] = value;
	}
}
