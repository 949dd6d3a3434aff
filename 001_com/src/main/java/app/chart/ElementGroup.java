/*
 * Ordered container of chart elements that sets each added or inserted child's parent to itself. A
 * visitor is passed to the children in list order. copy produces a deep copy whose children are
 * copies reparented to the new group.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class ElementGroup extends ChartElement implements Cloneable {
    
    /**
     * Replaced with a fresh list in copy, because the shallow clone would otherwise share this
     * list with the source.
     */
    private ArrayList children = new ArrayList();
    
    /**
     * The parent is set before the child is appended.
     */
    public int add(ChartElement item) {
        item.setParent(this);
        return ListUtils.add(this.children, item);
    }
    
    /**
     * Children are removed without their parent being reset.
     */
    public void clear() {
        this.children.clear();
    }
    
    /**
     * An index outside 0..size-1 throws IllegalArgumentException before the list is touched.
     */
    public void removeAt(int index) {
        if (index < 0 || index >= this.children.size()) {
            throw new IllegalArgumentException("Parameter name: index");
        }
        this.children.remove(index);
    }
    
    /**
     * The index is not checked here, so one outside 0..size throws the list's
     * IndexOutOfBoundsException after the parent has already been set.
     */
    public void insert(int index, ChartElement item) {
        item.setParent(this);
        this.children.add(index, item);
    }
    
    /**
     * The index advances after each insert, so the items keep their order. Example: inserting [a,
     * b] at 1 into [x, y] gives [x, a, y] and then [x, a, b, y].
     */
    public void insertAll(int index, ArrayList items) {
        if (items.size() == 0) {
            return;
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            insert(index, (ChartElement) it.next());
            index++;
        }
    }
    
    public void insertAll(int index, ChartElement[] items) {
        if (items.length == 0) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            insert(index, items[i]);
            index++;
        }
    }
    
    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        for (int i = 0; i < this.children.size(); i++) {
            ((ChartElement) this.children.get(i)).accept(visitor);
        }
    }
    
    public void addAll(ArrayList items) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            add((ChartElement) it.next());
        }
    }
    
    public void addAll(ChartElement[] items) {
        for (int i = 0; i < items.length; i++) {
            add(items[i]);
        }
    }
    
    public int indexOf(ChartElement item) {
        return this.children.indexOf(item);
    }
    
    /**
     * cloneNode produces a shallow clone. Each child is then copied through its own copy and its
     * parent is set to the clone, not to this group.
     */
    @Override
    public ChartElement copy() {
        ElementGroup group = (ElementGroup) cloneNode();
        ArrayList childrenCopy = new ArrayList();
        for (int i = 0; i < this.children.size(); i++) {
            ChartElement child = ((ChartElement) this.children.get(i)).copy();
            child.setParent(group);
            childrenCopy.add(i, child);
        }
        group.children = childrenCopy;
        return group;
    }
    
    public ChartElement get(int index) {
        return (ChartElement) this.children.get(index);
    }
    
    public int size() {
        return this.children.size();
    }
    
    /**
     * A CloneNotSupportedException is rethrown unchecked as IllegalStateException.
     */
    @Override
    protected Object cloneNode() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
