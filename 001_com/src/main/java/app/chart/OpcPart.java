package app.chart;

/**
 * A part of a package: its absolute name (starting with "/"), content type, data and the
 * relationships that start from it.
 */
public class OpcPart {
    private String name;
    private String contentType;
    private DataStream stream;
    private RelationshipSet relationships = new RelationshipSet();

    public OpcPart(String name, String contentType) {
        this.name = name.startsWith("/") ? name : "/" + name;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }


    public String getContentType() {
        return contentType;
    }

    public String getValue() {
        return contentType;
    }

    /**
     * The part's data, rewound to its start; an empty buffer is made on first use so a writer can
     * fill it.
     */
    public DataStream getStream() {
        if (stream == null)
            stream = new ByteArrayBuffer();
        stream.setPosition(0L);
        return stream;
    }

    /**
     * The part's data stream as it stands, not rewound, for writing on at its position.
     */
    public DataStream getBox() {
        if (stream == null)
            stream = new ByteArrayBuffer();
        return stream;
    }

    /**
     * A copy of the part's data in a buffer of its own.
     */
    public ByteArrayBuffer openContent() {
        return new ByteArrayBuffer(OpcPackage.readAll(getStream()));
    }

    public DataStream openStream() {
        return getStream();
    }

    public void setStream(DataStream stream) {
        this.stream = stream;
    }

    public void setData(ByteArrayBuffer data) {
        this.stream = data;
    }

    public DataStream getContent() {
        return getStream();
    }

    public RelationshipSet getRelationships() {
        return relationships;
    }

    public Iterable<Relationship> getRelations() {
        return relationships;
    }

    /**
     * The part name that relationship id points at, or null if there is no such internal
     * relationship.
     */
    public String getRelatedPart(String id) {
        Relationship r = relationships.getById(id);
        return r == null || r.isExternal() ? null : getTargetPartName(r);
    }

    /**
     * The id of this part's relationship to its settings part (transitional or strict type), or
     * null.
     */
    public String getSettingsPartName() {
        for (Relationship r : relationships)
            if (r.getType().endsWith("/relationships/settings"))
                return r.getId();
        return null;
    }

    public String resolveRelationshipTarget(String id) {
        Relationship r = relationships.getById(id);
        return r == null ? null : getTargetUri(r);
    }

    public String getTargetName(Relationship r) {
        return getTargetPartName(r);
    }

    public String getTargetUri(Relationship r) {
        return r.isExternal() ? r.getTarget() : getTargetPartName(r);
    }

    public String getTargetPartName(Relationship r) {
        return resolve(name, r.getTarget());
    }

    /**
     * Resolves a target relative to the folder of the source part name; "/" is the package root.
     * "/word/document.xml" and "media/a.png" give "/word/media/a.png".
     */
    static String resolve(String source, String target) {
        String path = target.startsWith("/") ? target
                : source.substring(0, source.lastIndexOf('/') + 1) + target;
        java.util.ArrayList<String> segments = new java.util.ArrayList<String>();
        for (String s : path.split("/")) {
            if (s.isEmpty() || s.equals("."))
                continue;
            if (s.equals("..")) {
                if (!segments.isEmpty())
                    segments.remove(segments.size() - 1);
            } else
                segments.add(s);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : segments)
            sb.append('/').append(s);
        return sb.toString();
    }

    /**
     * The name of the part that holds this part's relationships: "/word/document.xml" gives
     * "/word/_rels/document.xml.rels".
     */
    String getRelationshipsPartName() {
        int slash = name.lastIndexOf('/');
        return name.substring(0, slash + 1) + "_rels/" + name.substring(slash + 1) + ".rels";
    }
}
