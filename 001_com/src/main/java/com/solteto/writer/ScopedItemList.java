/*
 * Keeps content blocks paired with Padding values in two parallel lists, alongside an owner
 * element and a fallback Padding fixed at construction. itemAt and valueAt with the same index
 * read one pair.
 */
package com.solteto.writer;

import java.util.ArrayList;

class ScopedItemList {
    private HtmlElement owner;
    private Padding fallback;
    /**
     * items and values must stay index-aligned. putItem is the only mutator, and it removes from
     * and adds to both lists together.
     */
    private ArrayList items;
    private ArrayList values;

    ScopedItemList(HtmlElement owner, Padding fallback) {
        this.owner = owner;
        this.fallback = fallback;
        this.items = new ArrayList();
        this.values = new ArrayList();
    }

    ContentBlock itemAt(int index) {
        return (ContentBlock) this.items.get(index);
    }

    HtmlElement getOwner() {
        return this.owner;
    }

    // Replaces an existing entry for the item; the new pair goes to the end.
    void putItem(ContentBlock item, Padding value) {
        // indexOf matches by equals. For example, putting A, then B, then A again leaves the order
        // B, A with A's new value.
        int index = this.items.indexOf(item);
        if (index != -1) {
            this.items.remove(index);
            this.values.remove(index);
        }

        app.chart.ListUtils.add(this.items, item);
        app.chart.ListUtils.add(this.values, value);
    }

    Padding getFallback() {
        return this.fallback;
    }

    Padding valueAt(int index) {
        return (Padding) this.values.get(index);
    }

    int size() {
        return this.items.size();
    }
}
