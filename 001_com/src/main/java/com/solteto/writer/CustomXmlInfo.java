package com.solteto.writer;

import java.util.ArrayList;

/**
 * A custom XML element of a binary document: its element kind, namespace URI and prefix, the
 * placeholder text and its attributes (XmlAttribute).
 */
class CustomXmlInfo {
    private int elementName;
    private String uri;
    private String prefix;
    private String placeholder;
    private ArrayList attributes = new ArrayList();

    CustomXmlInfo(int elementName, String uri, String prefix, String placeholder) {
        this.elementName = elementName;
        this.uri = uri;
        this.prefix = prefix;
        this.placeholder = placeholder;
    }

    int getElementName() {
        return elementName;
    }

    String getUri() {
        return uri;
    }

    String getPrefix() {
        return prefix;
    }

    String getPlaceholder() {
        return placeholder;
    }

    ArrayList getAttributes() {
        return attributes;
    }
}
