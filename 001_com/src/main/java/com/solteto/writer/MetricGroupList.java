/*
 * Searches each MetricGroup's list in index order and returns the first Metric with the name, or
 * null. Every element must be a MetricGroup.
 */
package com.solteto.writer;

import java.util.ArrayList;

class MetricGroupList extends ArrayList {
    Metric findByName(String name) {
        Metric match;
        for (int i = 0; i < size(); i++) {
            match = ((MetricGroup) super.get(i)).getList().findByName(name);
            if (match != null) {
                return match;
            }
        }
        return null;
    }
}
