/*
 * Pairs a non-negative integer index with a non-null text label, and both setters reject bad
 * values, including through the constructor.
 */
package com.solteto.writer;

class IndexedLabel {
    private int index;
    private String label;
    IndexedLabel(int index, String label)
    {
    	setIndex(index);
        setLabel(label);
    }
    int getIndex() { return index; }
    void setIndex(int value) {
    	// Zero is accepted, and only negative values throw.
    	if ((value < 0)) {
    		throw new IllegalArgumentException("Parameter name: value");
    	}
    	index = value;
    }
    void setLabel(String value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value");
        }
        label = value;
    }
    String getLabel()
    {
        return label;
    }
}
