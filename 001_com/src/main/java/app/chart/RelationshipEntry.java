package app.chart;

/**
 * One relationship of a package part: its id, its type, its target and whether the target lies
 * outside the package.
 */
public class RelationshipEntry {
    private final String id;
    private final String type;
    private final String target;
    private final boolean external;

    public RelationshipEntry(String id, String type, String target, boolean external) {
        this.id = id;
        this.type = type;
        this.target = target;
        this.external = external;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public boolean isExternal() {
        return external;
    }
}
