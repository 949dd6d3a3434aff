/*
 * Holds a paragraph's child items and its property objects, which are created on first use.
 * addVisitor binds each item to this paragraph before storing it. initFrom points the properties'
 * inheritance and colour lookups at the series layout.
 */
package app.chart;

import java.util.ArrayList;

class ChartParagraph {
    public ArrayList getChildren() {
        return this.children;
    }

    /**
     * applyShape runs before the add, so the item is already bound when it appears in the children
     * list.
     */
    public void addVisitor(ChartItem item) {
        item.applyShape(this);
        ListUtils.add(this.children, item);
    }

    /**
     * setFillSource replaces whatever parent the properties had with a source built on the layout
     * of data.
     */
    void initFrom(SeriesData data) {
        this.source = data;
        getProperties().setFillSource(data.getLayout());
        getProperties().getExtras().setColorSource(this, data.getLayout());
        getExtras().setColorSource(this, data.getLayout());
    }

    public ShapeProperties2 getProperties() {
        if (this.properties == null) {
            this.properties = new ShapeProperties2();
        }
        return this.properties;
    }

    public ShapeProperties getExtras() {
        if (this.extras == null) {
            this.extras = new ShapeProperties();
        }
        return this.extras;
    }

    private ArrayList children = new ArrayList();
    private SeriesData source;
    private ShapeProperties2 properties;
    private ShapeProperties extras;
}
