/*
 * Abstract block container that searches the layout tree on both sides of a box for a neighbouring
 * story. findStories drives two private walks, one backwards and one forwards, and each asks the
 * subclass's findStory with stopAtTop false at every box until one answers. Subclasses also supply
 * attachStory. Item bookkeeping matches StoryPart, and createRenderer is refused outright.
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

abstract class StoryPartBase extends BlockContainer {

    private LayoutElement first;
    private LayoutElement second;

    private PositionedNode findPreviousStory(LayoutBox box) throws IOException,
                                       IllegalAccessException, InstantiationException,
                                       InterruptedException, NoSuchMethodException,
                                       InvocationTargetException, URISyntaxException,
                                       InvalidKeyException, NoSuchAlgorithmException,
                                       BadPaddingException, IllegalBlockSizeException,
                                       NoSuchPaddingException {
        PositionedNode story = null;
        // The loop checks story before node, so the walk stops at the first box for which
        // findStory returns non-null, starting with the box just before the given one. A null
        // result means no earlier box matched.
        for (LayoutBox node = box.findPrevious(); story == null &&
                                                           node != null; node = node.findPrevious()) {
            story = findStory(node, false);
        }
        return story;
    }

    private PositionedNode findNextStory(LayoutBox box) throws IOException, IllegalAccessException,
                                   InstantiationException,
                                   InterruptedException,
                                   NoSuchMethodException,
                                   InvocationTargetException,
                                   URISyntaxException,
                                   InvalidKeyException,
                                   NoSuchAlgorithmException,
                                   BadPaddingException,
                                   IllegalBlockSizeException,
                                   NoSuchPaddingException {
        PositionedNode story = null;
        // Mirrors the backward walk using findNext, starting with the box just after the given
        // one.
        for (LayoutBox node = box.findNext(); story == null &&
                                                       node != null; node = node.findNext()) {
            story = findStory(node, false);
        }
        return story;
    }

    StoryPartBase(DocumentLayout layout) {
        super(layout);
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

    /**
     * Subclasses return the story found at root, or null to let the walks move on; the walks in
     * this class always pass stopAtTop as false.
     */
    abstract PositionedNode findStory(LayoutBox root, boolean stopAtTop) throws IOException, IllegalAccessException,
                                             InstantiationException,
                                             InterruptedException,
                                             NoSuchMethodException,
                                             InvocationTargetException,
                                             URISyntaxException,
                                             InvalidKeyException,
                                             NoSuchAlgorithmException,
                                             BadPaddingException,
                                             IllegalBlockSizeException,
                                             NoSuchPaddingException;

    abstract void attachStory(LayoutBox node, PositionedNode story);

    @Override
    void onItemInserted(LayoutElement item) {
        // As in StoryPart, each insertion overwrites first, so getFirstItem is the latest inserted
        // item.
        this.first = item;
    }

    @Override
    LayoutElement getFirstItem() {
        return first;
    }

    @Override
    void onItemRemoved(LayoutElement item) {
        // Set only on removal, so getLastItem is the latest removed item and is null before any
        // removal.
        this.second = item;
    }

    @Override
    LayoutElement getLastItem() {
        return second;
    }

    PositionedNode[] findStories(LayoutBox node, boolean flag) throws IOException,
                                  IllegalAccessException,
                                  InstantiationException,
                                  InterruptedException,
                                  NoSuchMethodException,
                                  InvocationTargetException,
                                  URISyntaxException,
                                  InvalidKeyException,
                                  NoSuchAlgorithmException,
                                  BadPaddingException,
                                  IllegalBlockSizeException,
                                  NoSuchPaddingException {
        // Slot 0 holds the previous story and slot 1 the next one. The forward walk runs only when
        // no previous story exists or flag is true. For example, with a previous story found and
        // flag false, slot 1 stays null; both slots can be null.
        PositionedNode[] stories = new PositionedNode[2];
        stories[0] = findPreviousStory(node);
        if (stories[0] == null || flag) {
            stories[1] = findNextStory(node);
        }
        return stories;
    }

    @Override
    LayoutContainer createRenderer(LayoutElement item) {
        // Renderers are never created through this class; every call throws IllegalStateException.
        throw new IllegalStateException();
    }
}
