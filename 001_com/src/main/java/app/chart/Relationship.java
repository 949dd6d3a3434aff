package app.chart;

/**
 * One relationship of a package or of a part: its id, its type URI, its target (a part name relative
 * to the source part's folder, or an outside URI when external).
 */
public class Relationship {
    private String id;
    private String type;
    private String target;
    private boolean external;

    public Relationship(String id, String type, String target, boolean external) {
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
