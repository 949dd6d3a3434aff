/*
 * Base for scene nodes that own an ordered, untyped list of child nodes and an optional transform.
 * Visiting walks the children in list order. Duplication clones this node, then gives the clone a
 * new list of duplicates of each child, so a copy never shares its list with the original.
 * Subclasses narrow the element type by overriding childAt with a cast.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

public abstract class CompositeSceneNode extends SceneNode implements Cloneable {


    private app.chart.Transform transform;
    protected ArrayList children = new ArrayList();

    protected int indexOf(SceneNode node) {
        return ListUtils.indexOf(children, node);
    }

    @Override
    public void accept(Visitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        for (int i = 0; i < getChildCount(); i++) {
            childAt(i).accept(visitor);
        }
    }

    protected SceneNode childAt(int i) {
        return (SceneNode) children.get(i);
    }

    public void setTransform(app.chart.Transform transform) {
        this.transform = transform;
    }

    @Override
    public SceneNode duplicate() {
        // Object.clone copies fields shallowly, so the clone first points at this node's children
        // list and transform; the list is replaced below, while the transform object stays shared.
        CompositeSceneNode group = (CompositeSceneNode) cloneObject();
        ArrayList list = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            list.add(i, ((SceneNode) children.get(i)).duplicate());
        }
        group.children = list;
        return group;
    }

    public void removeAt(int i) {
        children.remove(i);
    }

    public void reverse() {
        Collections.reverse(children);
    }

    @Override
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    public app.chart.Transform getTransform() {
        return transform;
    }
}
