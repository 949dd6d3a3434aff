/*
 * Unparameterized list of Metric entries searched front to back. findByName returns the first
 * whose name matches by StringUtils.equal, or null when none does.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

class MetricList extends ArrayList {
    Metric findByName(String name) {
        Metric current;
        Iterator it = iterator();
        while (it.hasNext()) {
            current = (Metric) it.next();
            if (StringUtils.equal(current.getName(),name)) {
                return current;
            }
        }
        return null;
    }
}
