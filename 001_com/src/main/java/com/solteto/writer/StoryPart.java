/*
 * A block container for one story type; the type is fixed at construction and returned from
 * getKind3. It does not record its items in order: onItemInserted and onItemRemoved each overwrite
 * a single field. hasPendingStyles lazily seeds the part with a BufferedPart on first use.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class StoryPart extends BlockContainer {

    private LayoutElement first;
    private LayoutElement second;
    private int storyType;

    StoryPart(DocumentLayout layout, int storyType) {
        super(layout);
        this.storyType = storyType;
    }

    @Override
    int getKind3() {
        return storyType;
    }

    @Override
    TableCell createRun(BreakField border) throws IOException, IllegalAccessException,
                                              InstantiationException, InterruptedException,
                                              NoSuchMethodException, InvocationTargetException,
                                              URISyntaxException, InvalidKeyException,
                                              NoSuchAlgorithmException, BadPaddingException,
                                              IllegalBlockSizeException, NoSuchPaddingException {
        return createBoxFor(border);
    }

    @Override
    void onItemInserted(LayoutElement item) {
        // Each insertion replaces first, so getFirstItem returns the most recently inserted item
        // rather than the earliest.
        this.first = item;
    }

    @Override
    LayoutElement getFirstItem() {
        return first;
    }

    @Override
    void onItemRemoved(LayoutElement item) {
        // second is set only on removal, so getLastItem reports the most recently removed item and
        // stays null until an item is removed.
        this.second = item;
    }

    @Override
    LayoutElement getLastItem() {
        return second;
    }

    @Override
    boolean allowsBreak() {
        return false;
    }

    BufferedPart hasPendingStyles() throws IOException, IllegalAccessException,
                                           InstantiationException, InterruptedException,
                                           NoSuchMethodException, InvocationTargetException,
                                           URISyntaxException, InvalidKeyException,
                                           NoSuchAlgorithmException, BadPaddingException,
                                           IllegalBlockSizeException, NoSuchPaddingException {
        // The cast below reads first again after insertItem, so it yields the new BufferedPart
        // only once that insertion has reached onItemInserted.
        if (getFirstItem() == null) {
            insertItem(null, null, new BufferedPart(), false);
        }
        return (BufferedPart)getFirstItem();
    }

}
