/*
 * Holds four Point2 values, a weight, a span and an active flag, with package-private accessors
 * that store and return each value unchanged.
 */
package com.solteto.writer;

import app.chart.Point2;

class BoxSpec {
    /**
     * The point fields stay null, the ints 0 and the flag false until set, and no setter checks
     * its argument.
     */
    private Point2 first;
    private Point2 second;
    private Point2 third;
    private Point2 fourth;
    private int weight;
    private int span;
    private boolean active;

    Point2 getFirst() {
        return this.first;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    void setFirst(Point2 first) {
        this.first = first;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    Point2 getSecond() {
        return this.second;
    }

    void setSpan(int span) {
        this.span = span;
    }

    void setSecond(Point2 second) {
        this.second = second;
    }

    Point2 getThird() {
        return this.third;
    }

    void setThird(Point2 third) {
        this.third = third;
    }

    Point2 getFourth() {
        return this.fourth;
    }

    void setFourth(Point2 fourth) {
        this.fourth = fourth;
    }

    int getWeight() {
        return this.weight;
    }

    int getSpan() {
        return this.span;
    }

    boolean isActive() {
        return this.active;
    }
}
