package app.chart;

//=====================================================
// Stack class for double-precision numbers
//=====================================================

public class DoubleStack {
    // The value used to clear popped slots.
    private static double filler;

    // Specifies an empty double precision array to use as the 
    // initial list when there is none size specified.
    private static double[] EMPTY = new double[0];

    // The current size of this list.
    private int size;

    // The list to store the items.
    private double[] elements;

    // Initializes an empty stack.
    public DoubleStack() {
        elements = EMPTY;
    }

    //=====================================================
    // Private methods.
    //=====================================================

    // Checks the current item count.
    private void checkNotEmpty() {
        // Both peek and pop throw IllegalStateException instead of returning a default value.
        if (this.size == 0) {
            throw new IllegalStateException("The stack is empty.");
        }
    }

    //=====================================================
    // Public methods.
    //=====================================================

    // Returns the element on the top of the stack.
    public double peek() {
        checkNotEmpty();
        return elements[this.size - 1];
    }

    // Adds a new element to the stack.
    public void push(double value) {
        if (this.size == elements.length) {
            // Grows from 0 to 4, then doubles: 4, 8, 16. Capacity never shrinks on pop.
            int capacity = elements.length == 0 ? 4 : (elements.length * 2);
            double[] newItems = new double[capacity];
            System.arraycopy(this.elements, 0, newItems, 0, this.size);
            this.elements = newItems;
        }

        this.elements[this.size++] = value;
    }

    // Removes and returns the element on the top of the stack.
    public double pop() {
        checkNotEmpty();

        double elem = elements[--this.size];
        // Resets the vacated slot to filler, which stays 0.0 because it is never assigned.
        elements[this.size] = filler;
        return elem;
    }

    // Gets the number of elements in this stack.
    public int getSize() {
        return size;
    }
}
