package app.chart;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A package of parts with relationships, as read from or written to a file. The subclasses hold
 * the two file forms: a zip archive and a single flat XML file.
 */
public abstract class OpcPackage {
    static final String RELS_TYPE = "application/vnd.openxmlformats-package.relationships+xml";
    static final String MAIN_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml";
    static final String RELS_NS = "http://schemas.openxmlformats.org/package/2006/relationships";

    private PartSet parts = new PartSet();
    private RelationshipSet relationships = new RelationshipSet();

    public abstract void save(DataStream output) throws IOException;

    public PartSet getParts() {
        return parts;
    }

    /** The package's own relationships (those of "/_rels/.rels"). */
    public RelationshipSet getRelationships() {
        return relationships;
    }

    public OpcPart findPart(String name) {
        return name == null ? null : parts.findByName(OpcPart.resolve("/", name));
    }

    public OpcPart getPart(String name) {
        return findPart(name);
    }

    public boolean hasRelationship(String type) {
        return relationships.getRelationship(type) != null;
    }

    private RelationshipSet relationshipsOf(OpcPart source) {
        return source == null ? relationships : source.getRelationships();
    }

    private OpcPart targetOf(OpcPart source, Relationship r) {
        if (r == null || r.isExternal())
            return null;
        return findPart(OpcPart.resolve(source == null ? "/" : source.getName(), r.getTarget()));
    }

    /**
     * The part that source (null for the package) points at, by relationship id or else by the
     * first relationship of that type; null when there is none.
     */
    public OpcPart getRelatedPart(OpcPart source, String idOrType) {
        RelationshipSet rels = relationshipsOf(source);
        Relationship r = rels.getById(idOrType);
        return targetOf(source, r != null ? r : rels.getRelationship(idOrType));
    }

    public OpcPart findRelatedPart(OpcPart source, String type) {
        return targetOf(source, relationshipsOf(source).getRelationship(type));
    }

    public OpcPart createPart(OpcPart parent, String name, String contentType, String relType) {
        return createPart(parent, name, contentType, relType, null);
    }

    /**
     * Adds a new part, and a relationship of relType from parent (the package when null) to it;
     * idOut[0] gets the relationship's id.
     */
    public OpcPart createPart(OpcPart parent, String name, String contentType, String relType, String[] idOut) {
        String base = parent == null ? "/" : parent.getName();
        OpcPart part = new OpcPart(OpcPart.resolve(base, name), contentType);
        parts.add(part);
        String id = relationshipsOf(parent).add(relType, relativeTarget(base, part.getName()), false);
        if (idOut != null)
            idOut[0] = id;
        return part;
    }

    /**
     * The main document part that parent points at through relType, made empty at
     * "/word/document.xml" when there is none yet.
     */
    public OpcPart createPart(OpcPart parent, String relType) {
        OpcPart part = findRelatedPart(parent, relType);
        return part != null ? part : createPart(parent, "/word/document.xml", MAIN_TYPE, relType);
    }

    public OpcPart openPart(OpcPart parent, String name, String contentType, String relType) {
        return openPart(parent, name, contentType, relType, null);
    }

    /**
     * Like createPart, but a part of that name that already exists is reused; it gets a
     * relationship from parent only if it has none of that type to it yet.
     */
    public OpcPart openPart(OpcPart parent, String name, String contentType, String relType, String[] idOut) {
        String base = parent == null ? "/" : parent.getName();
        OpcPart part = findPart(OpcPart.resolve(base, name));
        if (part == null)
            return createPart(parent, name, contentType, relType, idOut);
        String id = relationshipsOf(parent).getOrAddRelationship(relType, relativeTarget(base, part.getName()), false);
        if (idOut != null)
            idOut[0] = id;
        return part;
    }

    public OpcPart openPartFor(OpcPart parent, String name, String contentType, String relType, String[] idOut) {
        return openPart(parent, name, contentType, relType, idOut);
    }

    static String relativeTarget(String source, String partName) {
        return "/".equals(source) ? partName.substring(1) : NumberingDocument.getRelativePath(source, partName);
    }

    /**
     * Adds a part read from a file; a ".rels" part is not kept as a part but becomes the
     * relationships of the part it belongs to (call linkRelationships once all are added).
     */
    protected void addLoadedPart(String name, String contentType, byte[] data) {
        OpcPart part = new OpcPart(name, contentType);
        part.setData(new ByteArrayBuffer(data));
        parts.add(part);
    }

    protected void linkRelationships() throws IOException {
        for (int i = parts.size() - 1; i >= 0; i--) {
            OpcPart rels = parts.get(i);
            String name = rels.getName();
            int at = name.lastIndexOf("/_rels/");
            if (at < 0 || !name.endsWith(".rels"))
                continue;
            String owner = name.substring(0, at + 1) + name.substring(at + 7, name.length() - 5);
            RelationshipSet target = "/".equals(owner) ? relationships : null;
            if (target == null) {
                OpcPart source = parts.findByName(owner);
                if (source == null)
                    continue;
                target = source.getRelationships();
            }
            parts.remove(i);
            readRelationships(readAll(rels.getStream()), target);
        }
    }

    static void readRelationships(byte[] xml, RelationshipSet target) throws IOException {
        NodeList list = parseXml(xml).getElementsByTagNameNS("*", "Relationship");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            target.add(e.getAttribute("Id"), e.getAttribute("Type"), e.getAttribute("Target"),
                    "External".equals(e.getAttribute("TargetMode")));
        }
    }

    static String writeRelationships(RelationshipSet rels) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        sb.append("<Relationships xmlns=\"").append(RELS_NS).append("\">");
        for (Relationship r : rels) {
            sb.append("<Relationship Id=\"").append(escape(r.getId())).append("\" Type=\"").append(escape(r.getType()))
                    .append("\" Target=\"").append(escape(r.getTarget())).append('"');
            if (r.isExternal())
                sb.append(" TargetMode=\"External\"");
            sb.append("/>");
        }
        return sb.append("</Relationships>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static Element parseXml(byte[] xml) throws IOException {
        try {
            return XmlUtil.parseDocument(new ByteArrayBuffer(xml), true).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("The package XML is not valid.", e);
        }
    }

    public static byte[] readAll(DataStream stream) {
        ByteArrayBuffer out = new ByteArrayBuffer();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = stream.read(buffer, 0, buffer.length)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
