/*
 * A view of a contiguous range of an ArrayList, stored as a start index and a length, with the end
 * index derived as start plus length. The setters clamp the range to the list. setStart keeps the
 * end fixed and cannot pass it, setLength cuts at the list's size, and setEnd below the start
 * empties the window. get is relative to the start and is checked against the length. copy gives a
 * shallow clone with its own start and length over the same list.
 */
package app.chart;

import java.util.ArrayList;

class ArrayWindow implements Cloneable {
    private int start;
    private int length;
    private ArrayList list;

    public ArrayWindow(ArrayList array) {
        if (array == null) {
            throw new IllegalArgumentException("array");
        }

        list = array;
        // At this point start and length are both 0, so setStart leaves an empty window; setLength
        // then widens it to the whole list.
        setStart(0);
        setLength(list.size());
    }

    public ArrayWindow copy() {
        return (ArrayWindow) (cloneRaw());
    }

    public Object get(int index) {
        if (index < 0 || index >= getLength()) {
            throw new IllegalArgumentException("Parameter name: index");
        }

        return list.get(getStart() + index);
    }

    public Object first() {
        return get(0);
    }

    public void advance(int val) {
        setStart(getStart() + val);
    }

    /**
     * Goes through setEnd, so shrinking past the start leaves an empty window instead of a
     * negative length.
     */
    public void shrinkEnd(int val) {
        int end = getEndIndex() - val;
        setEnd(end);
    }

    public boolean hasItems() {
        if (getLength() > 0) {
            return true;
        }
        return false;
    }

    public Object last() {
        return get(getLength() - 1);
    }

    // Moves the start while keeping the end index fixed.
    public void setStart(int value) {
        // Example: start 2 with length 5 has end 7; setStart(4) gives length 3, and setStart(9) is
        // clamped to 7, giving length 0.
        int pos = getEndIndex();
        if (value > pos) {
            value = pos;
        }
        start = value;

        setLength(pos - start);
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int value) {
        int pos;

        // An end before the start means length 0; otherwise the length is the distance from start,
        // which setLength still clamps to the list.
        if (value < getStart()) {
            pos = 0;
        } else {
            pos = value - start;
        }

        setLength(pos);
    }

    public int getEndIndex() {
        return start + getLength();
    }

    // Clamps the length so the window does not run past the list.
    public void setLength(int value) {
        if (getStart() + value > getList().size()) {
            value = getList().size() - getStart();
        }

        this.length = value;
    }

    public int getLength() {
        return this.length;
    }

    public ArrayList getList() {
        return this.list;
    }

    protected Object cloneRaw() {
        try {
            // Object.clone copies the fields, so the clone shares the same list; the exception
            // cannot occur because the class implements Cloneable.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
