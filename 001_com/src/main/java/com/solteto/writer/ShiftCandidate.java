/*
 * Tracks one floating shape during space distribution: its vertical span relative to a column top,
 * and the group index it is assigned. collectCandidates sets the index of the first group the
 * shape overlaps. distributeSpace then multiplies that index by the step to get the shape's saved
 * offset.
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

class ShiftCandidate {
    final LayoutAdjuster owner;
    private int newOffset;
    private FloatPlacement frame;
    /**
     * The column's top y, which start and end subtract: a shape from 250 to 400 in a column at 200
     * spans 50 to 200.
     */
    private int baseOffset;

    public ShiftCandidate(LayoutAdjuster owner, FloatPlacement frame, int baseOffset) {
        this.owner = owner;

        // Integer.MIN_VALUE marks that no group is assigned yet; isUnset tests for it.
        newOffset = Integer.MIN_VALUE;
        this.frame = frame;
        this.baseOffset = baseOffset;
    }

    FloatPlacement getFrame() {
        return frame;
    }

    void setNewOffset(int newOffset) {
        this.newOffset = newOffset;
    }

    int getStart()
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        return frame.getSecondaryRect().getTop() - baseOffset;
    }

    int getEnd()
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        return frame.getSecondaryRect().getBottom() - baseOffset;
    }

    int getNewOffset() {
        return newOffset;
    }

    boolean isUnset() {
        return newOffset == Integer.MIN_VALUE;
    }
}
