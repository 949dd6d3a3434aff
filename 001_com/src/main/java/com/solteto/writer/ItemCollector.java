/*
 * Gathers PathInfo items and copies their nodes into a caller's list. Ordering and collapsing
 * depend on three flags taken from an InlineItem at construction, which matchesSettings compares
 * against another box.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class ItemCollector {
    private ArrayList items = new ArrayList();
    private boolean keepNested;
    private boolean keepSpans;
    private boolean skipFormat;

    ItemCollector(InlineItem box, boolean nested) {
        this.keepNested = box.isSkipped();
        this.keepSpans = box.isContinued();
        this.skipFormat = box.isWrapping() && !nested;
    }

    void addItem(PathInfo item) {
        ListUtils.add(this.items, item);
    }

    /**
     * Items go in insertion order only when reversed, fromEnd and all three flags are false;
     * otherwise they go last to first. Collapsing applies unless the call is forward with keepRuns
     * set and no flags.
     */
    void appendAll(ArrayList target, boolean reversed, boolean fromEnd, boolean keepRuns) {
        boolean mayCollapse = reversed || !keepRuns || this.hasSpecialFlags();
        if (!reversed && !fromEnd && !this.hasSpecialFlags()) {
            for(int index = 0; index < this.items.size(); ++index) {
                this.appendItem(target, index, mayCollapse);
            }
        } else {
            for(int index = this.items.size() - 1; index >= 0; --index) {
                this.appendItem(target, index, mayCollapse);
            }
        }

    }

    /**
     * Notes the target size first so only the span this item just added gets collapsed.
     */
    private void appendItem(ArrayList target, int index, boolean mayCollapse) {
        PathInfo item = (PathInfo)this.items.get(index);
        int size = target.size();
        ListUtils.addAll(target, item.getNodes());
        if (mayCollapse && item.getFlag()) {
            ListUtils.collapse(target, size, target.size() - size);
        }

    }

    boolean matchesSettings(InlineItem box, boolean nested) {
        return box.isSkipped() == this.keepNested && box.isContinued() == this.keepSpans && (!nested && box.isWrapping()) == this.skipFormat;
    }

    private boolean hasSpecialFlags() {
        return this.keepNested || this.keepSpans || this.skipFormat;
    }
}
