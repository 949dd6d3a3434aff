/*
 * Options node of type 9 whose value is read as an int from property 22.
 */
package app.chart;

class IntValueNode extends PieOptions {
    IntValueNode() {
    }

    @Override
    int getType() {
        return 9;
    }

    /**
     * Throws if property 22 is missing (null unboxing) or is not an Integer (ClassCastException).
     */
    int readInt() {
        return ((Integer) getProperties().getValue(22)).intValue();
    }
}
