package app.chart;

/** One 32-bit entry of a record table. */
class ValueHolder {
    private final int value;

    ValueHolder(int value) {
        this.value = value;
    }
}
