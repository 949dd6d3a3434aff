/*
 * Wraps one MetricList, created with the group and never replaced here.
 */
package com.solteto.writer;

class MetricGroup {
    private MetricList list = new MetricList();

    MetricList getList() {
        return this.list;
    }
}
