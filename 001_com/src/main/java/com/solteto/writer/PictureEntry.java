package com.solteto.writer;

import android.graphics.Bitmap;

import app.chart.DataStream;

public class PictureEntry extends FieldValueBase {
    private String name;
    private DataStream box;
    private Bitmap bitmap;
    private ImageDimension primaryIcon;
    private ImageDimension secondaryIcon;

    public String getName() {
        return name;
    }

    DataStream getBox() {
        return box;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The first seven arguments go unchanged to FieldValueBase. The two icon dimensions are kept
     * here as given, with no null check.
     */
    PictureEntry(Document2 document, String name, int size, Field field, String type, String ticket, Object data, ImageDimension primary, ImageDimension secondary) {
        super(document, name, size, field, type, ticket, data);
        primaryIcon = primary;
        secondaryIcon = secondary;
    }

    public ImageDimension getPrimaryIcon() {
        return primaryIcon;
    }
    public ImageDimension getSecondaryIcon() {
        return secondaryIcon;
    }
}
