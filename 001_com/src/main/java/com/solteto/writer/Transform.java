/*
 * Creates transform steps from the Algorithm attribute of an XML element, then lets each subclass
 * read its own parameters from the same reader. Each subclass turns an input stream into a byte
 * buffer.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DataStream;
import app.chart.ByteArrayBuffer;
import app.chart.StringUtils;
import app.chart.XmlStreamReader;
import java.io.IOException;

abstract class Transform {
    private static final AttributeIndex algorithmIds = new AttributeIndex("http://www.w3.org/TR/2001/REC-xml-c14n-20010315", "http://schemas.openxmlformats.org/package/2006/RelationshipTransform");

    static Transform forAlgorithm(String uri) {
        // Index 0 of the identifier list creates StreamReader and index 1 creates
        // RelationshipsTransform; any other URI throws.
        switch (Transform.algorithmIds.indexOf(uri)) {
            case 0: {
                return new StreamReader();
            }
            case 1: {
                return new RelationshipsTransform();
            }
        }
        throw new IllegalStateException(StringUtils.format("Unknown transform algorithm '{0}'", new Object[]{uri}));
    }

    static Transform read(XmlStreamReader reader) {
        Transform t = Transform.forAlgorithm(reader.getAttribute("Algorithm", null));
        // Parameters are read right after creation, while the reader is still on this element.
        t.readParameters(reader);
        return t;
    }

    abstract ByteArrayBuffer transform(DataStream input) throws IOException;

    protected abstract void readParameters(XmlStreamReader reader);
}
