/*
 * Hands out label properties per point index: a stored entry if there is one, otherwise a new
 * object whose map inherits from the shared props.
 */
package app.chart;

class DataLabelCollection {
    private PropertyMap props = new PropertyMap();
    private IntObjectMap cache = new IntObjectMap();

    PropertyMap getProps() {
        return props;
    }

    DataLabelProperties getLabel(int index) {
        DataLabelProperties label = (DataLabelProperties) cache.get(index);

        // The new object is not stored, so each call without a stored entry builds another; only
        // putLabel stores entries, keyed by the label's index.
        if (label == null) {
            label = new DataLabelProperties(props);
            label.setIndex(index);
        }

        return label;
    }

    void putLabel(DataLabelProperties label) {
        cache.add(label.getIndex(), label);
    }
}
