/*
 * Mutable holder of a name with start and end values; nothing here checks that start precedes end.
 */
package com.solteto.writer;

class Metric {
    private String name;
    private double start;
    private double end;

    String getName() {
        return this.name;
    }

    void setEnd(double val) {
        this.end = val;
    }

    void setName(String val) {
        this.name = val;
    }

    double getEnd() {
        return this.end;
    }

    void setStart(double val) {
        this.start = val;
    }

    double getStart() {
        return this.start;
    }
}
