package app.chart;

import java.util.ArrayList;

/**
 * The relationships of a package or a part, in the order they were added. New ids are "rId" with
 * the next free number.
 */
public class RelationshipSet extends ArrayList<Relationship> {

    public Relationship getById(String id) {
        for (Relationship r : this)
            if (r.getId().equals(id))
                return r;
        return null;
    }

    /**
     * The first relationship of the given type, or null.
     */
    public Relationship getRelationship(String type) {
        for (Relationship r : this)
            if (r.getType().equals(type))
                return r;
        return null;
    }

    public String nextId() {
        int n = size() + 1;
        while (getById("rId" + n) != null)
            n++;
        return "rId" + n;
    }

    public void add(String id, String type, String target, boolean external) {
        Relationship old = getById(id);
        if (old != null)
            remove(old);
        add(new Relationship(id, type, target, external));
    }

    /**
     * Adds a relationship under a new id and returns that id.
     */
    public String add(String type, String target, boolean external) {
        String id = nextId();
        add(new Relationship(id, type, target, external));
        return id;
    }

    public String addRelationship(String type, String target, boolean external) {
        return add(type, target, external);
    }

    public String addRelationship(String id, String type, String target, boolean external) {
        add(id, type, target, external);
        return id;
    }

    /**
     * The id of a relationship with this type and target, added first if there is none.
     */
    public String getOrAddRelationship(String type, String target, boolean external) {
        for (Relationship r : this)
            if (r.getType().equals(type) && r.getTarget().equals(target) && r.isExternal() == external)
                return r.getId();
        return add(type, target, external);
    }
}
