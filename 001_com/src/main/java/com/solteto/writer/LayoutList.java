/*
 * Keeps an ordered list of FloatPlacement entries with at most one per source object. add appends
 * through ListUtils.add only when findByOwner does not find the source, and findByOwner first
 * drops detached entries. removeUpTo pops entries from the end back to an owner's entry, and
 * removeOwner drops the first match without pruning. The list is a raw ArrayList whose elements
 * are cast back to FloatPlacement on read.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class LayoutList implements Iterable {
    private ArrayList items = new ArrayList();

    private void removeInvalid() {
        // Runs backwards so each removal does not shift indices still to be visited.
        for (int idx = this.items.size() - 1; idx >= 0; idx--) {
            if (get(idx).isDetached()) {
                this.items.remove(idx);
            }
        }
    }

    int size() {
        return this.items.size();
    }

    public FloatPlacement get(int i) {
        return (FloatPlacement) this.items.get(i);
    }

    FloatPlacement findByOwner(Object owner) {
        // A null owner returns null without pruning.
        if (owner != null) {
            removeInvalid();
            for (Object item : this.items) {
                FloatPlacement f = (FloatPlacement) item;
                if (owner == f.getSource()) {
                    return f;
                }
            }
        }
        return null;
    }

    void add(FloatPlacement p) {
        if (p != null && findByOwner(p.getSource()) == null) {
            ListUtils.add(this.items, p);
        }
    }

    // Removes entries from the end back to and including the one for the owner, laying out unfinished ones first.
    boolean removeUpTo(Object owner, FlowBounds wrapper) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean found = false;
        // An absent owner leaves the list untouched and returns false. Example: entries A, B, C
        // and owner B lay out C if unfinished, remove it, then B, leaving A.
        if (findByOwner(owner) != null) {
            for (int idx = size() - 1; idx >= 0; idx--) {
                FloatPlacement helper = get(idx);
                if (!helper.isReady()) {
                    wrapper.layoutItem(helper, true);
                }
                this.items.remove(idx);
                if (helper.getSource() == owner) {
                    break;
                }
            }
            found = true;
        }
        return found;
    }

    void removeOwner(Object owner) {
        int index = 0;
        boolean removed = false;
        // Finds the first entry with this source; if there is none, nothing is removed.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            if (owner == ((FloatPlacement) it.next()).getSource()) {
                removed = true;
            }
            if (removed) {
                break;
            }
            index++;
        }
        if (removed) {
            this.items.remove(index);
        }
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
