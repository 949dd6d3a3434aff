package com.solteto.writer;

import java.io.IOException;

/**
 * A field that can stand for an image field: its markers and the label that names the image.
 */
interface ImageSource {
    FieldStartMarker getOutput();

    FieldSeparatorMarker getRecord();

    FieldEndMarker getInfo();

    String getLabel() throws IOException;

    /**
     * False when the field cannot serve as an image source.
     */
    boolean isValid() throws IOException;
}
