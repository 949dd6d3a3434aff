/*
 * An inline run of spaces whose length is a count kept as a short between 0 and 32767. Its width
 * is cached, and resolveFlags decides once whether the balanced single-byte/double-byte rule
 * applies. splitAt moves the first part of the run into a new run inserted before this one, and
 * isEmpty absorbs the previous linked run. adjustOffset stores extra spacing, which getRight adds
 * once per space and computeOffset adds once in total.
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

import app.chart.StringUtils;

class SpaceRun extends InlineItem {
    /**
     * Extra spacing set by adjustOffset; splitAt and resetLayoutFlags put it back to 0.
     */
    private int spacing;
    /**
     * The number of spaces, not a measurement; getNodeCount returns it.
     */
    private short width = 1;

    SpaceRun(int length) {
        setStyleBits(length);
    }

    /**
     * True when this run is the first item of its line box, which lets even a single space at the
     * start of a line qualify in resolveFlags.
     */
    private boolean syncTable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return getBlockBox().getStart() == this;
    }

    // Clamps the run length to the range of a short.
    private void setStyleBits(int length) {
        // For example, 40000 gives 32767, -3 gives 0, and 12 stays 12.
        if (length < 0)
            width = 0;
        else if (length > 32767)
            width = 32767;
        else
            width = (short) length;
    }

    @Override
    InlineItem copyTo(InlineItem target) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null target makes a new run with the same space count; spacing is not carried over
        // here.
        return super.copyTo(target == null ? new SpaceRun(getNodeCount()) : target);
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Integer.MIN_VALUE marks a width not yet computed. When the rule applies, the context
        // gets the space width times the count along with the count, with balancing on; for
        // example, 3 spaces of 250 each pass 750 and 3. Otherwise the base class measures the run.
        if (Integer.MIN_VALUE == cachedWidth)
            cachedWidth = resolveFlags() ? getContext().computeWidth(getContext().getFontFace().spaceWidthPixels() * getNodeCount(), getNodeCount(), true) : super.computeWidth();

        return cachedWidth;
    }

    @Override
    InlineItem splitAt(int length) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // For example, a run of 5 split at 2 produces a new run of 2 that goes before this one,
        // while this run keeps 3.
        SpaceRun result = new SpaceRun(length);
        setStyleBits(getNodeCount() - length);

        spacing = 0;

        insertBefore(result);

        return result;
    }

    @Override
    int computeOffset(int adjust) {
        // One space width from the font (a rounded character width with count 1 and no balancing),
        // plus the stored spacing, plus the base offset for adjust.
        return getContext().computeWidth(getContext().getFontFace().charWidthRounded(' '), 1, false) + spacing + computeOffsetFor(adjust);
    }

    @Override
    int getNodeCount() {
        return width;
    }

    @Override
    String getText() {
        // For example, a count of 3 gives three spaces.
        return StringUtils.repeat(' ', getNodeCount());
    }

    @Override
    int hasNoStyle() {
        return 10754;
    }

    // Merges the preceding linked run into this one.
    @Override
    boolean isEmpty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Returns false without changing anything when canMergeWith(2048) fails.
        if (!canMergeWith(2048))
            return false;

        // For example, a previous linked run of 2 and this run of 3 give 5, clamped like any other
        // length.
        setStyleBits(getNodeCount() + getPreviousLinked().getNodeCount());

        unlinkFromTree();

        return true;
    }

    @Override
    void adjustOffset(int adjust) {
        // Stored as a per-space amount: getRight multiplies it by the count, so 20 with 4 spaces
        // adds 80, while computeOffset adds it only once.
        spacing = adjust;
    }

    @Override
    int getRight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return super.getRight() + (spacing * getNodeCount());
    }

    @Override
    void resetLayoutFlags() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Spacing is cleared before the base reset runs.
        adjustOffset(0);

        super.resetLayoutFlags();
    }

    // Bit 512 marks the result as computed; bit 1024 holds the cached result.
    boolean resolveFlags() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!hasStyleBit(512))
        {
            // Evaluated only once; later changes to options, font or length take effect only after
            // bit 512 is cleared. Set, computeWidth gives each space of a proportional font half an
            // em (half a full-width character) and counts its spacing twice: the compat option
            // balanceSingleByteDoubleByteWidth.
            setStyleFlag(
                1024,
                getOwnerNode() != null &&
                    getRoot().getDocument().getFontTable().getBalanceSingleByteDoubleByteWidth() && !getContext().getFontFace().getFont().isFixedPitch() &&
                    (getNodeCount() > 1 || isInTableContext() || syncTable()));

            // Recorded after bit 1024, so later calls read the stored result without re-checking
            // the document, font or count.
            setStyleFlag(512, true);
        }

        return hasStyleBit(1024);
    }
}
