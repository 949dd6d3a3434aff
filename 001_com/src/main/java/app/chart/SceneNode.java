/*
 * Root type of the scene graph: each node accepts a visitor, and duplicate copies a node through
 * Object.clone.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class SceneNode implements Cloneable {
    public SceneNode() {
    }

    public abstract void accept(Visitor visitor) throws IOException, IllegalAccessException,
                                                        InstantiationException, NoSuchMethodException,
                                                        InvocationTargetException;

    public SceneNode duplicate() {
        return (SceneNode) cloneObject();
    }

    protected Object cloneObject() {
        try {
            // SceneNode implements Cloneable, so clone does not throw here; the catch satisfies
            // the checked signature.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
