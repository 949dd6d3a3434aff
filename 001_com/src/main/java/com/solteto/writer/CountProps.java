/*
 * Stores a count of kind 3; setCount flags every count except 1, and getCount reads it back.
 */
package com.solteto.writer;

class CountProps extends MathProperties {
    CountProps() {}

    @Override
    int getKind() {
        return 3;
    }

    int getCount() {
        return (Integer) this.getValueOrDefault(MathProperties.PROP_COUNT);
    }

    void setCount(int count) {
        this.setOrRemove(MathProperties.PROP_COUNT, count, count != 1);
    }
}
