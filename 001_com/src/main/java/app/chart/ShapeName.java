/*
 * A shape style binder whose name reads as an empty string until set, and likewise after
 * setName(null).
 */
package app.chart;

class ShapeName extends ShapeStyleBinder {

    private String name;

    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
