package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * What the VML and OLE readers need of the reader of the part they are in: its element reader,
 * the document, the part's relationships, bindings and shapes by id, and the reading of nested
 * shape content.
 */
interface PartContext {
    WordmlElementReader getReader();

    DocumentBase getDocument();

    /** On while the children of a group shape are read. */
    void setTracking(boolean tracking);

    boolean isTracking();

    void addPart(DocPart part);

    void putRelation(String relId, ShapeElement relation);

    ShapeElement getRelation(String relId);

    void putBinding(String name, PropertySet binding);

    PropertySet getBinding(String name);

    byte[] readPart(String relId) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    String resolveTarget(String relId);

    boolean isExternal(String relId);

    LevelFormatter getEmbeddedObject(String name) throws IOException;

    void readShapeElement(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException;

    void flush() throws IOException;
}
