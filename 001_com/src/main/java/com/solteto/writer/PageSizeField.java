/*
 * Inserts a shape before the field's end marker, holding an image named by the field's first
 * argument and sized to that image when its bytes can be read. The \d switch decides whether the
 * bytes are stored back into the shape, and it also excuses a missing image.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ImageProbe;
import app.chart.ResizeSpec;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PageSizeField extends Field implements Indexer {
    private static final AttributeIndex SWITCHES =
            new AttributeIndex("\\c", "\\d", "\\x", "\\y");

    @Override FieldResult createRunner()
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        formatField(1);

        // The shape is built and inserted before the image bytes are checked.
        Shape shape = new Shape(getNodeRange(),
                75);
        getEnd().getParentNode().insertBefore(shape, getEnd());
        // 216 by 216 is the size that remains when no image bytes come back.
        shape.setWidth(216.0);
        shape.setHeight(216.0);
        shape.setPageIndex(0);
        shape.getTextBody().setText(getFilename());

        byte[] data = shape.getTextBody().getImageBytes();

        // Readable bytes replace the default size with the image's physical size; without \d they
        // are also stored back into the text body.
        if (data != null) {
            ResizeSpec size = ImageProbe.readImageSize(data);

            shape.setWidth(size.getPhysicalWidth());
            shape.setHeight(size.getPhysicalHeight());

            if (!hasEmbedSwitch()) {
                shape.getTextBody().setImageBytes(data);
            }
        } else if (!hasEmbedSwitch()) {
            return new ErrorResult(this, "Error! Filename not specified.");
        }

        return new EmptyResult(this);
    }

    @Override public int indexOf(String name) {
        // \c maps to 2; \d, \x and \y map to 1; any other name maps to 0.
        switch (SWITCHES.indexOf(name)) {
        case 0:
            return 2;

        case 1:
        case 2:
        case 3:
            return 1;
        }

        return 0;
    }

    @Override public int indexAt(int index) {
        return 0;
    }

    String getFilename() throws IOException {
        return getFieldResult()
        .getTextAt(0);
    }

    boolean hasEmbedSwitch() throws IOException {
        return getFieldResult()
        .hasField("\\d");
    }
}
