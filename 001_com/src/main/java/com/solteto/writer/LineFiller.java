/*
 * Decides whether a layout box, the LineBreaker2's container, can be brought within a target size.
 * A RangeDeleter measures and trims the part held by the box's top listener. fillLine resets all
 * state through init and then loops: it returns false once that part plus the breaker's length
 * fits, and true when one breaker run succeeds. Failing both, it moves page-number spans from
 * candidates to excluded and lets canAccommodate decide whether a last run of some size can fit,
 * trimming first where allowed.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class LineFiller
{
    private LineBreaker2 context;
    private RangeDeleter cursor;
    /**
     * Spans set aside during the current attempt; advanceOneLine empties it before each run.
     */
    private ArrayList excluded;
    /**
     * Page-number spans found inside the box at init, minus those moved to excluded by
     * advanceOneLine.
     */
    private ArrayList candidates;
    /**
     * Trimming stops once the measured part is no larger than this, and it is also the size tried
     * for an empty box.
     */
    private int leadingSpace;
    private int targetSize;
    
    private int getAvailable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.context.getLength();
    }
    
    private void init(final RangeDeleter cursor, final LineBreaker2 context, final int leadingSpace, final int targetSize) {
        this.cursor = cursor;
        this.context = context;
        this.leadingSpace = leadingSpace;
        this.targetSize = targetSize;
        this.excluded = new ArrayList();
        this.candidates = this.collectCandidates();
    }
    
    /**
     * Always false while nothing is excluded. Otherwise it trims through retreat while the
     * measured part exceeds leadingSpace and the story header of the top listener's last element
     * is excluded, stopping when retreat makes no progress. For example, with target 1000, bound
     * 800 and size 300, trimming to 600 gives true.
     */
    private boolean canAccommodate(final int size) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean fits = false;
        if (this.excluded.size() > 0) {
            while (this.getBoundSize() > this.leadingSpace && this.targetSize < this.getBoundSize() + size) {
                final InlineItem story = StoryLocator.getStoryHeader(this.getNode().getTopListener().getPreviousSibling());
                if (!this.excluded.contains(story) || this.retreat()) {
                    break;
                }
            }
            final int boundSize = this.getBoundSize();
            fits = (this.targetSize >= boundSize + size);
        }
        return fits;
    }
    
    private int getBoundSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Without a top listener there is nothing to measure, so 0.
        return (this.getNode().getTopListener() == null) ? 0 : this.cursor.measureLength();
    }
    
    /**
     * Passed to the breaker; true only for the parent's last box when no leading space is
     * reserved.
     */
    private boolean isRootStart() {
        return this.getNode().isLastInParent2() && this.leadingSpace <= 0;
    }
    
    private LayoutBox getNode() {
        return (LayoutBox)this.context.getContainer();
    }
    
    /**
     * Runs the breaker over the box's subtree size minus one. When that fails and the subtree
     * exceeds the breaker's length, every candidate whose enclosing box is another box is moved to
     * excluded.
     */
    private boolean advanceOneLine() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.excluded.clear();
        final int sizeOfSubtree = TreeSizes.sizeOfSubtree(this.getNode(), false);
        if (!this.context.run(this.getNode(), sizeOfSubtree - 1, this.isRootStart(), true)) {
            if (sizeOfSubtree > this.getAvailable()) {
                // Walking backwards keeps remove(i) from shifting entries not yet visited.
                for (int i = this.candidates.size() - 1; i >= 0; --i) {
                    final PageNumberSpan span = (PageNumberSpan)this.candidates.get(i);
                    if (span.findWithFlag(2) != this.getNode()) {
                        ListUtils.add(this.excluded, span);
                        this.candidates.remove(i);
                    }
                }
            }
            return false;
        }
        return true;
    }
    
    /**
     * Deletes from the top listener at one less than its measured size. It returns true, telling
     * callers to stop, when the listener is gone or the size did not shrink.
     */
    private boolean retreat() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final int boundSize = this.getBoundSize();
        this.cursor.deleteRange(this.getNode().getTopListener(), boundSize - 1, false, true);
        return this.getNode().getTopListener() == null || boundSize <= this.getBoundSize();
    }
    
    private ArrayList collectCandidates() {
        final ArrayList<PageNumberSpan> list = new ArrayList<PageNumberSpan>();
        final ShapeChildIterator iterator = new ShapeChildIterator(this.getNode(), 2, true);
        while (true) {
            final PageNumberSpan pageNumberSpan = iterator.next();
            if (pageNumberSpan == null) {
                break;
            }
            ListUtils.add(list, pageNumberSpan);
        }
        return list;
    }
    
    boolean fillLine(final LineBreaker2 lineBreaker2, final RangeDeleter rangeDeleter, final int leadingSpace, final int targetSize) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.init(rangeDeleter, lineBreaker2, leadingSpace, targetSize);
        while (true) {
            final int available = this.getAvailable();
            // Already within target: reported as false without running the breaker.
            if (this.getBoundSize() + available <= this.targetSize) {
                return false;
            }
            boolean exhausted = available <= 0;
            if (!exhausted) {
                if (this.advanceOneLine()) {
                    return true;
                }
                // A failed run that left the available length unchanged or larger counts as
                // exhausted too.
                exhausted = (available <= this.getAvailable());
            }
            int size;
            if (exhausted) {
                // When exhausted, every remaining candidate is excluded, and an empty box is
                // retried with leadingSpace instead of the available length.
                for (int i = 0; i < this.candidates.size(); ++i) {
                    ListUtils.add(this.excluded, this.candidates.get(i));
                }
                size = (this.getNode().isChildless() ? this.leadingSpace : available);
            }
            else if (this.excluded.size() > 0) {
                size = available;
            }
            else {
                size = this.getAvailable();
            }
            // The final run uses the chosen size with different flags from advanceOneLine; its
            // outcome is the result.
            if (this.canAccommodate(size)) {
                return this.context.run(this.getNode(), size, true, false);
            }
            // once nothing more could be advanced, this was the last attempt
            if (exhausted) {
                return false;
            }
        }
    }
}
