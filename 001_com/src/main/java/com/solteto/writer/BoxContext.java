/*
 * Holds the state of one open box for MarginCollapser: four edges, top and bottom clearance
 * levels, and flags for leading and trailing breaks, collapsing, margin trimming and flow. Edges
 * and flags are fixed at construction; only the two clearances change afterwards, through their
 * setters.
 */
package com.solteto.writer;

class BoxContext {
    /**
     * Shared zero-valued edge. The no-argument constructor uses it for all four sides, and getEdge
     * returns it for unknown side codes.
     */
    private static BoxEdge defaultEdge = new BoxEdge(0.0, 1, true, true);
    private BoxEdge leftEdge;
    private BoxEdge rightEdge;
    private BoxEdge topEdge;
    private BoxEdge bottomEdge;
    private int topClearance;
    private int bottomClearance;
    private boolean leadingBreak;
    private boolean trailingBreak;
    private boolean collapsible;
    private boolean marginsTrimmable;
    private boolean flowing;

    /**
     * Root context: no breaks, collapsible, not trimmable, and flowing.
     */
    BoxContext() {
        this(defaultEdge, defaultEdge, defaultEdge, defaultEdge, false, false, true, false, true);
    }

    BoxContext(BoxEdge leftEdge, BoxEdge rightEdge, BoxEdge topEdge, BoxEdge bottomEdge, boolean leadingBreak, boolean trailingBreak, boolean collapsible, boolean marginsTrimmable, boolean flowing) {
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
        // Both clearances start at 1 whatever the arguments; MarginCollapser later sets them to 0,
        // 1 or 2.
        this.topClearance = 1;
        this.bottomClearance = 1;
        this.leadingBreak = leadingBreak;
        this.trailingBreak = trailingBreak;
        this.collapsible = collapsible;
        this.marginsTrimmable = marginsTrimmable;
        this.flowing = flowing;
    }

    int getTopClearance() {
        return this.topClearance;
    }

    void setTopClearance(int topClearance) {
        this.topClearance = topClearance;
    }

    int getBottomClearance() {
        return this.bottomClearance;
    }

    void setBottomClearance(int bottomClearance) {
        this.bottomClearance = bottomClearance;
    }

    /**
     * Side codes are 0 left, 1 right, 2 top and 3 bottom; any other code, e.g. 7, returns
     * defaultEdge instead of throwing.
     */
    BoxEdge getEdge(int side) {
        BoxEdge edge;
        switch (side) {
            case 0: {
                edge = this.leftEdge;
                break;
            }
            case 1: {
                edge = this.rightEdge;
                break;
            }
            case 2: {
                edge = this.topEdge;
                break;
            }
            case 3: {
                edge = this.bottomEdge;
                break;
            }
            default: {
                edge = defaultEdge;
            }
        }
        return edge;
    }

    boolean isCollapsible() {
        return this.collapsible;
    }

    boolean isLeadingBreak() {
        return this.leadingBreak;
    }

    boolean isTrailingBreak() {
        return this.trailingBreak;
    }

    boolean isMarginsTrimmable() {
        return this.marginsTrimmable;
    }

    boolean isFlowing() {
        return this.flowing;
    }
}
