/*
 * Tracks nested boxes on a stack and computes how their margins collapse. Callers call enter for
 * each element with its declarations, which pushes a BoxContext built from the tag, the styles and
 * the current box's clearances, and call popBox on leaving. The margin getters fold one edge of
 * every open box into a single value. enter adjusts clearance on the current box both before and
 * after building the child, so the child copies only the earlier values. The mode passed in
 * changes how p bottom margins and td/th top edges are built.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.MathUtil;
import app.chart.NodeStack;

class MarginCollapser {
    /**
     * The switches in enter and defaultMarginFor branch on a tag's position in this list: td and
     * th are 0 and 1, table and caption 2 and 3, h1 to h6 4 to 9, list tags 10 to 13, blockquote
     * through xmp 14 to 20, and p 21. Reordering the list changes which branch each tag takes.
     */
    private static final AttributeIndex blockTags = new AttributeIndex("td", "th", "table", "caption", "h1", "h2", "h3", "h4", "h5", "h6", "dir", "menu", "ol", "ul", "blockquote", "dl", "figure", "listing", "plaintext", "pre", "xmp", "p");
    /**
     * The bottom entry is the root pushed by the constructor; enter pushes and popBox pops, so
     * calls must stay balanced to keep the root in place.
     */
    private NodeStack boxStack = new NodeStack();
    /**
     * Compared only with 2, in createContext and createSpecialContext.
     */
    private int mode;

    MarginCollapser(int mode) {
        this.mode = mode;
        // The root gives currentContext a box to read before the first enter.
        boxStack.push(new BoxContext());
    }

    // Walks the open boxes and sums the collapsed margins of one edge
    private double collapseSide(int edge) {
        // positive holds the largest positive value and negative the most negative value of the
        // open group; both are reset each time a group closes.
        double positive = 0.0;
        double negative = 0.0;
        double total = 0.0;
        boolean allCollapsible = true;
        // Starts true only for side 2, so an unfinished top group of collapsible edges is dropped
        // unless a type 2 edge decides otherwise.
        boolean emptyBlocks = edge == 2;
        for (Object obj : boxStack) {
            BoxContext box = (BoxContext)obj;
            BoxEdge side = box.getEdge(edge);
            if (!side.isCollapsible()) {
                allCollapsible = false;
            }
            if (side.getValue() > 0.0 && side.getValue() > positive) {
                positive = side.getValue();
            } else if (side.getValue() < 0.0 && side.getValue() < negative) {
                negative = side.getValue();
            }
            // A type 2 edge ends the walk, and its isRelative decides whether the pending group is
            // dropped.
            if (side.getType() == 2) {
                emptyBlocks = side.isRelative();
                break;
            }
            // A type 1 edge keeps the group open so that the next edge collapses with it.
            if (side.getType() == 1) continue;
            // Any other type closes the group. E.g. values 10 and 20 of type 1 followed by -5 here
            // add 20 + -5, leaving total at 15.
            total += positive + negative;
            positive = 0.0;
            negative = 0.0;
            allCollapsible = true;
        }
        if (emptyBlocks && allCollapsible) {
            negative = 0.0;
            positive = 0.0;
        }
        // The result is total plus any pending group; e.g. a pending 8 and -3 with a total of 15
        // give 20.
        return negative + (positive + total);
    }

    /**
     * Uses the declared margin when present. Otherwise it takes the tag's default factor from
     * defaultMarginFor, wraps it in a LengthValue with code 7, and resolves it with
     * CssValues.computeValueInContext against ruleList.
     */
    private static double resolveMargin(String name, CssElement element, StyleDeclaration ruleList) {
        Rule rule = ruleList.find(name);
        double resolved = rule != null ? MarginProperty.resolveValue(rule.getValue()) : CssValues.computeValueInContext(new LengthValue(MarginCollapser.defaultMarginFor(element), 7), null, ruleList);
        return resolved;
    }

    /**
     * Horizontal extent of one side: margin plus padding plus border width, each 0 when
     * undeclared. E.g. margin 4, padding 2 and no border give 6.
     */
    private static double sumSpacing(String marginName, String paddingName, String borderName, StyleDeclaration ruleList) {
        double margin = 0.0;
        double padding = 0.0;
        double border = 0.0;
        Rule marginRule = ruleList.find(marginName);
        if (marginRule != null) {
            margin = MarginProperty.resolveValue(marginRule.getValue());
        }
        Rule paddingRule = ruleList.find(paddingName);
        if (paddingRule != null) {
            padding = PaddingProperty.getNumericValue(paddingRule.getValue());
        }
        Rule borderRule = ruleList.find(borderName);
        if (borderRule != null) {
            border = CssValues.computeBorderWidth(borderRule.getValue());
        }
        return margin + padding + border;
    }

    /**
     * Context for an unstyled element. All edge values are 0, the top and bottom edges take the
     * current box's clearances as their int argument, and trimming is inherited from the current
     * box.
     */
    private BoxContext createDefaultContext(CssElement element) {
        BoxEdge left = new BoxEdge(0.0, 0, false, false);
        BoxEdge right = new BoxEdge(0.0, 0, false, false);
        BoxEdge top = new BoxEdge(0.0, this.currentContext().getTopClearance(), true, false);
        BoxEdge bottom = new BoxEdge(0.0, this.currentContext().getBottomClearance(), true, false);
        return new BoxContext(left, right, top, bottom, element.hasLeadingBreak(), element.hasTrailingBreak(), true, this.currentContext().isMarginsTrimmable(), true);
    }

    /**
     * Context for a styled element. The left and right edges carry the full horizontal spacing,
     * and the top and bottom edges carry resolved margins plus a flag that is true when the margin
     * is undeclared. A visible border on a side sets that side's clearance on the new context to
     * 0, and a visible bottom border also makes the context non-collapsible.
     */
    private BoxContext createContext(CssElement element, StyleDeclaration ruleList) {
        double left = MarginCollapser.sumSpacing("margin-left", "padding-left", "border-left-width", ruleList);
        double right = MarginCollapser.sumSpacing("margin-right", "padding-right", "border-right-width", ruleList);
        double top = MarginCollapser.resolveMargin("margin-top", element, ruleList);
        boolean topAbsent = MarginCollapser.isAbsent("margin-top", ruleList);
        double bottom = MarginCollapser.resolveMargin("margin-bottom", element, ruleList);
        boolean bottomAbsent = MarginCollapser.isAbsent("margin-bottom", ruleList);
        // Clears the undeclared flag for a nonzero default bottom margin inside a trimmable box.
        // The flag is kept only for a p element in mode 2 whose current box does not have bottom
        // clearance 2.
        if (this.currentContext().isMarginsTrimmable() && bottomAbsent && !MathUtil.isZero(bottom) && (!"p".equals(element.getTagName()) || this.mode != 2 || this.currentContext().getBottomClearance() == 2)) {
            bottomAbsent = false;
        }
        Rule topBorderStyle = ruleList.find("border-top-style");
        // A border counts only when its style is declared and is not the single value none or
        // hidden.
        boolean topBorder = topBorderStyle != null && !topBorderStyle.getValue().isSingle(CssValue.none) && !topBorderStyle.getValue().isSingle(CssValue.hidden);
        Rule bottomBorderStyle = ruleList.find("border-bottom-style");
        boolean bottomBorder = bottomBorderStyle != null && !bottomBorderStyle.getValue().isSingle(CssValue.none) && !bottomBorderStyle.getValue().isSingle(CssValue.hidden);
        BoxEdge leftEdge = new BoxEdge(left, 0, false, false);
        BoxEdge rightEdge = new BoxEdge(right, 0, false, false);
        BoxEdge topEdge = new BoxEdge(top, this.currentContext().getTopClearance(), topAbsent, false);
        BoxEdge bottomEdge = new BoxEdge(bottom, this.currentContext().getBottomClearance(), bottomAbsent, false);
        BoxContext result = new BoxContext(leftEdge, rightEdge, topEdge, bottomEdge, element.hasLeadingBreak(), element.hasTrailingBreak(), !bottomBorder, this.currentContext().isMarginsTrimmable(), true);
        if (topBorder) {
            result.setTopClearance(0);
        }
        if (bottomBorder) {
            result.setBottomClearance(0);
        }
        return result;
    }

    private static boolean isAbsent(String name, StyleDeclaration ruleList) {
        Rule rule = ruleList.find(name);
        boolean absent = rule == null;
        return absent;
    }

    /**
     * Factor for indexes 0 to 5; any other index gives 1.0. E.g. headingScale(3) is 1.33 and
     * headingScale(9) is 1.0.
     */
    private static double headingScale(int level) {
        double[] factors = new double[]{0.67, 0.83, 1.0, 1.33, 1.67, 2.33};
        double margin = level >= 0 && level < factors.length ? factors[level] : 1.0;
        return margin;
    }

    /**
     * Returns the declared margin or 0; unlike resolveMargin, it uses no tag default.
     */
    private static double lengthOf(String name, StyleDeclaration ruleList) {
        Rule rule = ruleList.find(name);
        double length = rule != null ? MarginProperty.resolveValue(rule.getValue()) : 0.0;
        return length;
    }

    /**
     * Context for td and th. Every edge is zero-valued with int argument 2, and the bottom edge
     * (plus the top edge in mode 2) uses the variant whose last flag is true. The context is
     * collapsible, trimmable and flowing whatever the current box is.
     */
    private BoxContext createSpecialContext(CssElement element) {
        BoxEdge collapsible = new BoxEdge(0.0, 2, true, false);
        BoxEdge collapsibleTrim = new BoxEdge(0.0, 2, true, true);
        BoxEdge topEdge = this.mode != 2 ? collapsible : collapsibleTrim;
        BoxContext result = new BoxContext(collapsible, collapsible, topEdge, collapsibleTrim, element.hasLeadingBreak(), element.hasTrailingBreak(), true, true, true);
        return result;
    }

    /**
     * Context for table and caption. Edges hold the declared margins or 0 with int argument 2, and
     * top and bottom pass true as their first flag only when the margin is zero. Only table is
     * non-flowing, which makes the collapsed-margin getters walk the edges even at clearance 2.
     */
    private BoxContext createStyledContext(CssElement element, StyleDeclaration ruleList) {
        double left = MarginCollapser.lengthOf("margin-left", ruleList);
        BoxEdge leftEdge = new BoxEdge(left, 2, false, false);
        double right = MarginCollapser.lengthOf("margin-right", ruleList);
        BoxEdge rightEdge = new BoxEdge(right, 2, false, false);
        double top = MarginCollapser.lengthOf("margin-top", ruleList);
        BoxEdge topEdge = new BoxEdge(top, 2, MathUtil.isZero(top), true);
        double bottom = MarginCollapser.lengthOf("margin-bottom", ruleList);
        BoxEdge bottomEdge = new BoxEdge(bottom, 2, MathUtil.isZero(bottom), true);
        boolean flowing = !"table".equals(element.getTagName());
        BoxContext result = new BoxContext(leftEdge, rightEdge, topEdge, bottomEdge, element.hasLeadingBreak(), element.hasTrailingBreak(), true, this.currentContext().isMarginsTrimmable(), flowing);
        return result;
    }

    /**
     * Returns 0 for td, th, table, caption and any tag outside the list.
     */
    private static double defaultMarginFor(CssElement element) {
        double margin = 0.0;
        switch (blockTags.indexOf(element.getTagName())) {
            // An h1 scales with how many article, aside, nav or section ancestors it has.
            case 4: {
                margin = MarginCollapser.sectionNestingScale(element);
                break;
            }
            // h2 to h6 use factors 1 to 5; e.g. h4 gives headingScale(3), which is 1.33.
            case 5: {
                margin = MarginCollapser.headingScale(1);
                break;
            }
            case 6: {
                margin = MarginCollapser.headingScale(2);
                break;
            }
            case 7: {
                margin = MarginCollapser.headingScale(3);
                break;
            }
            case 8: {
                margin = MarginCollapser.headingScale(4);
                break;
            }
            case 9: {
                margin = MarginCollapser.headingScale(5);
                break;
            }
            // dir, menu, ol and ul get 0 when nested in another list and 1 otherwise.
            case 10:
            case 11:
            case 12:
            case 13: {
                margin = MarginCollapser.listNestingScale(element);
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                margin = 1.0;
                break;
            }
            // p gets 1 unless it is a placeholder; as the last case it needs no break.
            case 21: {
                margin = element.isPlaceholder() ? 0.0 : 1.0;
            }
        }
        return margin;
    }

    /**
     * Counts sectioning ancestors but stops at 5, which keeps the index inside headingScale's
     * table. E.g. an h1 inside a section inside an article counts 2 and gets 1.0.
     */
    private static double sectionNestingScale(CssElement element) {
        CssElement parent = element.getParent();
        int depth = 0;
        while (parent != null && depth < 5) {
            if ("article".equals(parent.getTagName()) || "aside".equals(parent.getTagName()) || "nav".equals(parent.getTagName()) || "section".equals(parent.getTagName())) {
                ++depth;
            }
            parent = parent.getParent();
        }
        return MarginCollapser.headingScale(depth);
    }

    /**
     * The walk stops at the first ol, ul, dir or menu ancestor. E.g. a ul inside an li of an ol
     * gets 0.
     */
    private static double listNestingScale(CssElement element) {
        CssElement parent = element.getParent();
        boolean inList = false;
        while (parent != null && !inList) {
            if ("ol".equals(parent.getTagName()) || "ul".equals(parent.getTagName()) || "dir".equals(parent.getTagName()) || "menu".equals(parent.getTagName())) {
                inList = true;
            }
            parent = parent.getParent();
        }
        double indent = inList ? 0.0 : 1.0;
        return indent;
    }

    /**
     * The box on top of the stack, which is the root before any enter.
     */
    private BoxContext currentContext() {
        return (BoxContext)this.boxStack.peek();
    }

    void popBox() {
        this.boxStack.pop();
    }

    void enter(CssElement element, StyleDeclaration ruleList, boolean isStyled) {
        BoxContext created;
        // Clearances on the current box are set before the child is built, because the create
        // methods copy them into the child's top and bottom edges.
        if (this.currentContext().isLeadingBreak()) {
            this.currentContext().setTopClearance(2);
        }
        // body resets top clearance to 1 even when the current box has a leading break.
        if ("body".equals(element.getTagName())) {
            this.currentContext().setTopClearance(1);
        }
        // Under a box without a trailing break, a breaking element sets bottom clearance to 1 if
        // that box is collapsible and to 0 otherwise.
        if (element.breaksAfter() && !this.currentContext().isTrailingBreak()) {
            this.currentContext().setBottomClearance(this.currentContext().isCollapsible() ? 1 : 0);
        }
        switch (blockTags.indexOf(element.getTagName())) {
            case 0:
            case 1: {
                created = this.createSpecialContext(element);
                break;
            }
            case 2:
            case 3: {
                created = this.createStyledContext(element, ruleList);
                break;
            }
            default: {
                created = isStyled ? this.createContext(element, ruleList) : this.createDefaultContext(element);
            }
        }
        // These run after creation, so they change only the current box and not the child just
        // built. E.g. a 0 set above becomes 1 here.
        if (element.breaksBefore()) {
            this.currentContext().setTopClearance(2);
        }
        if (element.breaksAfter()) {
            this.currentContext().setBottomClearance(1);
        }
        // Applies to the new context, so its own children see bottom clearance 2.
        if (element.needsBottomClearance()) {
            created.setBottomClearance(2);
        }
        this.boxStack.push(created);
    }

    double getTopMargin() {
        // Collapses side 0, which BoxContext.getEdge maps to the left edge.
        return this.collapseSide(0);
    }

    double getBottomMargin() {
        // Collapses side 1, which BoxContext.getEdge maps to the right edge.
        return this.collapseSide(1);
    }

    double getTopCollapsedMargin() {
        double margin = 0.0;
        // Top edges are walked unless the current box is flowing with top clearance 2, in which
        // case the result is 0.
        boolean allFlowing = !this.currentContext().isFlowing() || !(this.currentContext().getTopClearance() == 2);
        if (allFlowing) {
            margin = this.collapseSide(2);
            // Negative results are clamped; e.g. a single group of 10 and -15 yields 0.
            if (margin < 0.0) {
                margin = 0.0;
            }
        }
        return margin;
    }

    double getBottomCollapsedMargin() {
        double margin = 0.0;
        // Same rule as the top: a flowing box with bottom clearance 2 returns 0, and negative
        // results are clamped to 0.
        boolean allFlowing = !this.currentContext().isFlowing() || !(this.currentContext().getBottomClearance() == 2);
        if (allFlowing) {
            margin = this.collapseSide(3);
            if (margin < 0.0) {
                margin = 0.0;
            }
        }
        return margin;
    }
}
