/*
 * An integer x, y pair that equals any GridPoint with the same coordinates and hashes as 31 * x +
 * y, so (1, 2) hashes to 33. As a Chainable it is never terminal, and advance returns a clone with
 * the same coordinates, just as copy does.
 */
package com.solteto.writer;

class GridPoint implements Chainable, Cloneable {
    private int x;
    private int y;

    GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public GridPoint copy() {
        return (GridPoint) cloneValue();
    }

    void setX(int x) {
        this.x = x;
    }

    boolean equalsPoint(GridPoint other) {
        return x == other.x && y == other.y;
    }

    int getX() {
        return x;
    }

    void setY(int y) {
        this.y = y;
    }

    int getY() {
        return y;
    }

    protected Object cloneValue() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Only the exact GridPoint class matches, so an instance of a subclass never equals one.
        return other.getClass() == GridPoint.class && equalsPoint((GridPoint) other);
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public Chainable advance() {
        return (GridPoint) cloneValue();
    }
}
