/*
 * An ordered list of transforms that are read from XML and applied one after another. The output
 * of each step becomes the input of the next.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.ListUtils;
import app.chart.XmlStreamReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class TransformChain implements Iterable {
    private ArrayList transforms;

    TransformChain() {
        this.transforms = new ArrayList();
    }

    DataStream applyTransforms(DataStream input) throws IOException {
        DataStream current = input;
        // An empty chain returns the input unchanged.
        for (Object t : this.transforms) {
            current = ((Transform)t).transform(current);
        }
        return current;
    }

    void readTransforms(XmlStreamReader reader) {
        // Each element found inside Transforms must be a Transform; any other element name throws
        // IllegalStateException.
        while (reader.findElement("Transforms")) {
            if (!"Transform".equals(reader.getElementName())) {
                throw new IllegalStateException("");
            }
            this.addTransform(Transform.read(reader));
        }
    }

    void addTransform(Transform t) {
        ListUtils.add(this.transforms, t);
    }

    @Override
    public Iterator iterator() {
        return this.transforms.iterator();
    }
}
