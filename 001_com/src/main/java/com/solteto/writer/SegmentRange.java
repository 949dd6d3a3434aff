/*
 * Holds a target ContentBlock, a start and an end index, and forward and fallback flags, all fixed
 * at construction. Instances come only from create, which returns null for a negative index unless
 * fallback is set.
 */
package com.solteto.writer;

class SegmentRange {
    private ContentBlock target;
    private int startIndex;
    private int endIndex;
    private boolean forward;
    private boolean fallback;

    private SegmentRange(ContentBlock target, int startIndex, int endIndex, boolean forward, boolean fallback) {
        this.target = target;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.forward = forward;
        this.fallback = fallback;
    }

    /**
     * Example: create(b, -1, 3, true, false) gives null, while create(b, -1, -1, false, true)
     * gives a range whose hasValidIndices is false.
     */
    static SegmentRange create(ContentBlock target, int startIndex, int endIndex, boolean forward, boolean fallback) {
        boolean createRange = fallback || isNonNegative(startIndex, endIndex);

        if(createRange) {
            return new SegmentRange(target, startIndex, endIndex, forward, fallback);
        } else {
            return null;
        }
    }

    private static boolean isNonNegative(int startIndex, int endIndex) {
        return startIndex >= 0 && endIndex >= 0;
    }

    ContentBlock getTarget() {
        return target;
    }

    int getStartIndex() {
        return startIndex;
    }

    int getEndIndex() {
        return endIndex;
    }

    boolean isForward() {
        return forward;
    }

    boolean isFallback() {
        return fallback;
    }

    /**
     * Applies the same test as create, so it can be false only on a fallback range.
     */
    boolean hasValidIndices() {
        return isNonNegative(startIndex, endIndex);
    }
}
