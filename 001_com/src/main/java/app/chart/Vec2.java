/*
 * Point whose x and y are ScaledLength values, both starting at zero.
 */
package app.chart;

class Vec2 {
    private ScaledLength x = new ScaledLength(0.0d);
    private ScaledLength y = new ScaledLength(0.0d);

    Vec2() {
    }

    public ScaledLength getX() {
        return this.x;
    }

    public void setX(ScaledLength value) {
        this.x = value;
    }

    public ScaledLength getY() {
        return this.y;
    }

    public void setY(ScaledLength value) {
        this.y = value;
    }

    /**
     * The copy is a new Vec2 that holds the same ScaledLength objects, so a change made to one of
     * those lengths in place would show in both points.
     */
    public Vec2 copy() {
        Vec2 copy = new Vec2();
        copy.setY(getY());
        copy.setX(getX());
        return copy;
    }
}
