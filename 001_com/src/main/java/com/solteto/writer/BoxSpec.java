package com.solteto.writer;

import app.chart.FloatPoint;

/**
 * Mutable holder with no validation. The points start null, weight and span start at 0, and active
 * starts false until they are set.
 */
class BoxSpec {
    private FloatPoint first;
    private FloatPoint second;
    private FloatPoint third;
    private FloatPoint fourth;
    private int weight;
    private int span;
    private boolean active;

    FloatPoint getFirst() {
        return this.first;
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    void setFirst(FloatPoint first) {
        this.first = first;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    FloatPoint getSecond() {
        return this.second;
    }

    void setSpan(int span) {
        this.span = span;
    }

    void setSecond(FloatPoint second) {
        this.second = second;
    }

    FloatPoint getThird() {
        return this.third;
    }

    void setThird(FloatPoint third) {
        this.third = third;
    }

    FloatPoint getFourth() {
        return this.fourth;
    }

    void setFourth(FloatPoint fourth) {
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
