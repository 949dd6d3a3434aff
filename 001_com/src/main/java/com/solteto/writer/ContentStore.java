package com.solteto.writer;

import app.chart.EmptyShapeFactory;
import app.chart.Fill;
import app.chart.LineFormat;
import app.chart.ListUtils;
import java.util.ArrayList;

/**
 * Stores and retrieves content blocks (frames, headers, footers).
 * <p>
 * Holds collections of {@link Fill} frames, header blocks, and footer blocks,
 * accessible by zero-based index. Also stores the document title string.
 * Index lookups clamp to the last entry when the requested index exceeds the
 * collection size.
 */
class ContentStore {

    /** Document title string. */
    private String title;

    /** Collection of frame blocks. */
    private ArrayList frames = new ArrayList();

    /** Collection of header blocks. */
    private ArrayList headers = new ArrayList();

    /** Collection of footer blocks. */
    private ArrayList footers = new ArrayList();

    /** Adds a frame block and returns its index. */
    public int addFrame(Fill frame) {
        ListUtils.addItem(frames, frame);
        // Returns the position just filled, so the first frame gets 0. These are the indices
        // getFrame expects.
        return frames.size() - 1;
    }

    /** Adds a footer block and returns its index. */
    public int addFooter(LineFormat footer) {
        ListUtils.addItem(footers, footer);
        return footers.size() - 1;
    }

    /** Returns the frame block at the given zero-based index, or a default if none exists. */
    public Fill getFrame(int index) {
        if (frames.size() == 0) {
            // An empty store returns a new default object on every call, never null.
            return new EmptyShapeFactory();
        }

        // Only the upper bound is clamped. With 3 frames, index 7 returns the frame at index 2.
        if (index >= frames.size()) {
            index = frames.size() - 1;
        }

        return (Fill) frames.get(index);
    }

    /** Sets the document title. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Adds a header block and returns its index. */
    public int addHeader(Fill header) {
        ListUtils.addItem(headers, header);
        return headers.size() - 1;
    }

    /** Returns the header block at the given zero-based index, or a default if none exists. */
    public Fill getHeader(int index) {
        // Same empty and clamping rules as getFrame.
        if (headers.size() == 0) {
            return new EmptyShapeFactory();
        }

        if (index >= headers.size()) {
            index = headers.size() - 1;
        }

        return (Fill) headers.get(index);
    }

    /** Returns the footer block at the given zero-based index, or a default if none exists. */
    public LineFormat getFooter(int index) {
        // Same empty and clamping rules as getFrame, except the default is a new LineFormat.
        if (footers.size() == 0) {
            return new LineFormat();
        }

        if (index >= footers.size()) {
            index = footers.size() - 1;
        }

        return (LineFormat) footers.get(index);
    }
}
