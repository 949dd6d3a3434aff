/*
 * An ArrayList of MasterPage items with a lookup by name.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;

class MasterPageList extends ArrayList {
    /**
     * Scans in list order and returns the first page whose name matches under StringUtils.equal,
     * or null when none does. Every element must be a MasterPage, or the cast fails.
     */
    MasterPage findByName(String name) {
        MasterPage page;
        Iterator iterator = this.iterator();
        do {
            if (iterator.hasNext()) {
                page = (MasterPage) iterator.next();
                if (StringUtils.equal(page.getName(), name)) {
                    return page;
                }
                continue;
            }

            break;
        } while(true);

        page = null;
        return page;
    }
}
