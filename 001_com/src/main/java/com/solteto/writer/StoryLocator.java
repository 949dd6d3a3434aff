/*
 * Locates story boxes within the layout tree and maps items of a story to their renderer. The
 * static findStory walks backwards from a box until it meets one carrying the listener that fits
 * the story type. The instance methods reach into the first and last children, the cached story
 * element and the delegate, which must be a StoryPartBase.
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

class StoryLocator extends StoryBase {

    /**
     * Type 2 checks only earlier siblings for a top listener, and type 3 walks findPrevious for a
     * bottom listener. Either returns null when its walk runs out, and any other type throws.
     */
    static LayoutBox findStory(LayoutBox node, int storyType) {
        switch (storyType) {
        case 2:
            for (LayoutBox box = node.getPrevSibling(); box != null; box = box.getPrevSibling()) {
                if (box.getTopListener() != null) {
                    return box;
                }
            }
            break;
        case 3:
            for (LayoutBox box = node.findPrevious(); box != null; box = box.findPrevious()) {
                if (box.getBottomListener() != null) {
                    return box;
                }
            }
            break;
        default:
            throw new IllegalStateException("Unexpected story type.");
        }
        return null;
    }

    static InlineItem getStoryHeader(LayoutElement item) {
        // Assumes the delegate's nearest ancestor with kind bit 2 is a StoryLocator; otherwise the cast throws.
        return ((StoryLocator)item.getDelegate().findWithFlag(2)).getStoryElement();
    }

    @Override
    LayoutElement getFirstItem() {
        return getFirst().getFirstItem();
    }

    @Override
    void onChildRemoved(LayoutItem node) throws IOException, IllegalAccessException,
                                           InstantiationException, InterruptedException,
                                           NoSuchMethodException, InvocationTargetException,
                                           URISyntaxException, InvalidKeyException,
                                           NoSuchAlgorithmException, BadPaddingException,
                                           IllegalBlockSizeException, NoSuchPaddingException {
        // The base removal runs first and the cache is cleared after it, so the next getCache call
        // does not see the value held before the removal.
        super.onChildRemoved(node);
        clearCache();
    }

    @Override
    LayoutContainer createRenderer(LayoutElement item) throws IOException, IllegalAccessException,
                                                         InstantiationException,
                                                         InterruptedException,
                                                         NoSuchMethodException,
                                                         InvocationTargetException,
                                                         URISyntaxException, InvalidKeyException,
                                                         NoSuchAlgorithmException,
                                                         BadPaddingException,
                                                         IllegalBlockSizeException,
                                                         NoSuchPaddingException {
        switch (item.getFlags()) {
        case 8:
        case 32:
            // The nearest ancestor with flag 2 of the cached story element is passed to the
            // delegate's findStory with stopAtTop set to true. Items with any other flags throw.
            Object header = getStoryElement().findWithFlag(2);
            return getStoryAccessor().findStory((LayoutBox)header, true);
        }
        throw new IllegalStateException("Unexpected part type.");
    }

    @Override
    LayoutElement getLastItem() {
        return getLast().getLastItem();
    }

    InlineItem getStoryElement() {
        return getCache();
    }

    LayoutElement getPartOwner() {
        // A first child of kind 4 is a TextBlock whose first line stands in for it, so the owner
        // is the first item of that line instead of the block.
        LayoutItem node = getFirst();
        if (node.getKind() == 4) {
            node = ((TextBlock)node).getFirstLine();
        }
        return node.getFirstItem();
    }

    StoryPartBase getStoryAccessor() {
        return (StoryPartBase)getDelegate();
    }

}
