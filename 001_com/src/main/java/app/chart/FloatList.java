/*
 * A growable array of primitive floats with append, positional insert and remove, and explicit
 * capacity control. Slots past size are unused. Capacity doubles when full, starting at 4 for an
 * empty list.
 */
package app.chart;

public class FloatList {
	private static float nullValue = 0;

	private static float[] emptyArray = new float[0];

	private float[] elements;

	private int size;

	public FloatList() {
		// Shares the static empty array until the first add grows it.
		this.elements = emptyArray;
	}

	public FloatList(int capacity) {
		Strings.checkNonNegative(capacity, "capacity");

		this.elements = new float[capacity];
	}

	public static FloatList create() {
		return new FloatList(16);
	}

	private void checkElementIndex(int index) {
		Strings.checkRange(index, 0, this.size - 1, "index");
	}

	private void checkPositionIndex(int index) {
		Strings.checkRange(index, 0, this.size, "index");
	}

	/**
	 * Doubles the capacity, or jumps straight to min when doubling is not enough. Length 0 becomes
	 * 4, 4 becomes 8, and a request for 20 at length 8 gives 20.
	 */
	private void ensureCapacity(int min) {
		if (this.elements.length < min) {
			int newCapacity = this.elements.length == 0 ? 4 : this.elements.length * 2;
			
			setCapacity(newCapacity >= min ? newCapacity : min);
		}
	}

	public void add(float value) {
		ensureCapacity(this.size + 1);
		this.elements[this.size++] = value;
	}

	/**
	 * Shifts the later elements left by one and zeroes the vacated last slot. Removing the last
	 * element skips the copy.
	 */
	public void remove(int index) {
		checkElementIndex(index);

		this.size--;

		if (index < this.size) {
			System.arraycopy(this.elements, index + 1, this.elements, index, this.size - index);
		}

		this.elements[this.size] = FloatList.nullValue;
	}

	/**
	 * The index may equal size, which appends. Otherwise the elements from index onward move right
	 * by one before the value is stored.
	 */
	public void insert(int index, float value) {
		checkPositionIndex(index);

		ensureCapacity(this.size + 1);

		if (index < this.size) {
			System.arraycopy(this.elements, index, this.elements, index + 1, this.size - index);
		}

		this.elements[index] = value;
		this.size++;
	}

	/**
	 * Throws when value is below size. A value of 0 switches to the shared empty array; any other
	 * value copies the live elements into a new array.
	 */
	public void setCapacity(int value) {
		if (value != this.elements.length) {
			Strings.checkNonNegative(value, "value");

			if (value < this.size) {
				throw new IllegalArgumentException(
						"The specified capacity is less than the current size.\r\nParameter name: value");
			}

			if (value > 0) {
				float[] newElements = new float[value];

				if (this.size > 0) {
					System.arraycopy(this.elements, 0, newElements, 0, this.size);
				}

				this.elements = newElements;
			} else {
				this.elements = FloatList.emptyArray;
			}
		}
	}

	/**
	 * Returns a new array of exactly size elements, so spare capacity is not exposed.
	 */
	public float[] toArray() {
		float[] array = new float[this.size];
		System.arraycopy(this.elements, 0, array, 0, this.size);
		return array;
	}

	public float get(int index) {
		checkElementIndex(index);

		return this.elements[index];
	}

	public int size() {
		return this.size;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < this.size; ++i) {
			if (i != 0) {
				StringBuilderUtil.appendNonNull(builder, " ");
			}
			builder.append(this.elements[i]);
		}

		return builder.toString();
	}
}
