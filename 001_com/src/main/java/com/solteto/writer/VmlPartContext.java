package com.solteto.writer;

import java.util.HashMap;

/**
 * Minimal part context over one VML string. Only the namespace reader and the enabled flag hold
 * state. Lookups return null or false, and add, put and close do nothing.
 */
class VmlPartContext implements PartContext {

    /**
     * Shared by all instances and filled once with the v and o prefixes.
     */
    private static HashMap namespaceUris = new HashMap();
    private boolean enabled;
    private WordmlElementReader namespaces;

    static {
        namespaceUris.put("v", "urn:schemas-microsoft-com:vml");
        namespaceUris.put("o", "urn:schemas-microsoft-com:office:office");
    }

    VmlPartContext(String vml) {
        this.namespaces = new WordmlElementReader(vml, namespaceUris);
    }

    @Override
    public LevelFormatter getPart(String partName) {
        return null;
    }

    @Override
    public void addShape(ShapeElement shape) {

    }

    @Override
    public void attachPart(DocPart part) {

    }

    @Override
    public void putShape(String partName, ShapeElement shape) {

    }

    @Override
    public void putShapeProperties(String partName, PropertySet properties) {

    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public byte[] getBytes(String s) {
        return null;
    }

    @Override
    public ShapeElement getShape(String s) {
        return null;
    }

    @Override
    public String getText(String s) {
        return null;
    }

    @Override
    public WordmlElementReader getNamespaces() {
        return namespaces;
    }

    @Override
    public boolean hasPart(String s) {
        return false;
    }

    @Override
    public PropertySet getProperties(String s) {
        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public DocumentBase getNodeContext() {
        return null;
    }

}
