package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * What a reader of package parts offers the element readers: a reader for a part, a part's
 * bytes, whether a relationship points outside, and the reading of drawings and shape content.
 */
interface PartResourceProvider {
    SettingsXmlReader openPart(String partName) throws IOException;

    byte[] readPart(String partName) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException;

    boolean partExists(String relationshipId);

    void readDrawing(TextStyle wrapType) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException;

    void readShapeElement(ShapeElement element) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException;
}
