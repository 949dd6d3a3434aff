package app.chart;

import java.util.ArrayList;

/**
 * A node of the tagged structure that the layout builds: it holds its children in order and
 * takes the structure writer through them. A plain instance is the root, which opens no element
 * of its own.
 */
public class ElementTarget implements Composable {
    private final ArrayList children = new ArrayList();
    private ElementTarget parent;

    public void add(Composable child) {
        if (child instanceof ElementTarget) {
            ((ElementTarget) child).parent = this;
        }
        ListUtils.add(children, child);
    }

    public ElementTarget getParent() {
        return parent;
    }

    @Override
    public void attach(Composable other) {
        add(other);
    }

    @Override
    public void accept(StructureVisitor visitor) {
        acceptChildren(visitor);
    }

    protected void acceptChildren(StructureVisitor visitor) {
        for (int i = 0; i < children.size(); i++) {
            ((Composable) children.get(i)).accept(visitor);
        }
    }
}
