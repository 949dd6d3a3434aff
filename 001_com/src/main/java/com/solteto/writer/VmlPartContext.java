/*
 * Gives VmlImporter a minimal PartContext around a single VML markup string. Only the reader and
 * the tracking flag carry state; every part, relation, binding, target and document method does
 * nothing or returns null or false. The reader is built with a namespace table that maps the "v"
 * and "o" prefixes to their URIs, so markup using those prefixes resolves without declaring them.
 */
package com.solteto.writer;

import java.util.HashMap;

class VmlPartContext implements PartContext {

    /**
     * Filled once by the static block and shared by every instance, with each reader receiving the
     * same map.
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
    public LevelFormatter getEmbeddedObject(String partName) {
        return null;
    }

    @Override
    public void readShapeElement(ShapeElement shape) {

    }

    @Override
    public void addPart(DocPart part) {

    }

    @Override
    public void putRelation(String partName, ShapeElement shape) {

    }

    @Override
    public void putBinding(String partName, PropertySet properties) {

    }

    @Override
    public void setTracking(boolean value) {
        // Only stored and read back by isTracking; nothing else in the class reacts to it.
        this.enabled = value;
    }

    @Override
    public boolean isTracking() {
        return enabled;
    }

    @Override
    public byte[] readPart(String s) {
        return null;
    }

    @Override
    public ShapeElement getRelation(String s) {
        return null;
    }

    @Override
    public String resolveTarget(String s) {
        return null;
    }

    @Override
    public WordmlElementReader getReader() {
        return namespaces;
    }

    @Override
    public boolean isExternal(String s) {
        return false;
    }

    @Override
    public PropertySet getBinding(String s) {
        return null;
    }

    @Override
    public void flush() {

    }

    @Override
    public DocumentBase getDocument() {
        return null;
    }

}
