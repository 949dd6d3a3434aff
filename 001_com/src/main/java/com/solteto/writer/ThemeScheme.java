package com.solteto.writer;

import java.util.ArrayList;
import java.util.HashMap;

import app.chart.Fill;
import app.chart.ColorResolver;
import app.chart.LineFormat;

/**
 * A named scheme of a theme: the colour scheme fills the colours by slot, the format scheme the
 * fill, background fill and line style lists.
 */
class ThemeScheme {
    private String name = "";
    private HashMap colors = new HashMap();
    private ArrayList fillStyles = new ArrayList();
    private ArrayList bgFillStyles = new ArrayList();
    private ArrayList lineStyles = new ArrayList();

    void setName(String name) {
        this.name = name;
    }

    void setColor(ColorResolver color, int slot) {
        colors.put(Integer.valueOf(slot), color);
    }

    void addFillStyle(Fill fill) {
        fillStyles.add(fill);
    }

    void addBgFillStyle(Fill fill) {
        bgFillStyles.add(fill);
    }

    void addLineStyle(LineFormat line) {
        lineStyles.add(line);
    }

    /**
     * The colour of a slot (SchemeColor), or null when the scheme has none.
     */
    ColorResolver getColor(int slot) {
        return (ColorResolver) colors.get(Integer.valueOf(slot));
    }

    Fill getFillStyle(int index) {
        return (Fill) itemAt(fillStyles, index);
    }

    Fill getBgFillStyle(int index) {
        return (Fill) itemAt(bgFillStyles, index);
    }

    LineFormat getLineStyle(int index) {
        return (LineFormat) itemAt(lineStyles, index);
    }

    /**
     * Null for an index outside the list.
     */
    private static Object itemAt(ArrayList list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
