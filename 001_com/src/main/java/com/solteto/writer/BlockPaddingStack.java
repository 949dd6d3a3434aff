/*
 * Gathers the paragraphs of open block elements so that a block's padding can be turned into
 * borders on them. startBlock pushes a ScopedItemList owned by the element, with the element's
 * padding as the fallback. updateBlock records paragraphs that are direct children of the owner on
 * top of the stack. endBlock pops that list and runs mergeBlockRun on it, so each endBlock needs
 * an earlier matching startBlock.
 */
package com.solteto.writer;

import app.chart.MathUtil;
import app.chart.NodeStack;
import java.io.IOException;

class BlockPaddingStack {
    private NodeStack stack = new NodeStack();

    /**
     * Returns 0.0 when the rule is missing or when computeTermValue gives a value approximately
     * equal to -Double.MAX_VALUE, which counts as no value.
     */
    private static double parseNumber(Rule rule) {
        double value = 0.0;

        if (rule != null) {
            double parsed = CssValues.computeTermValue(rule.getValue());
            if (!MathUtil.approximatelyEquals(parsed, -1.7976931348623157E308)) {
                value = parsed;
            }
        }

        return value;
    }

    /**
     * writeSideBorder gets side index 3 for top, 2 for right, 0 for bottom and 1 for left.
     */
    private static Padding parsePadding(StyleDeclaration ruleList) throws IOException {
        Tally top = parsePaddingSide(ruleList, 3, "padding-top");
        Tally right = parsePaddingSide(ruleList, 2, "padding-right");
        Tally bottom = parsePaddingSide(ruleList, 0, "padding-bottom");
        Tally left = parsePaddingSide(ruleList, 1, "padding-left");
        return new Padding(top, right, bottom, left);
    }

    private static Tally parsePaddingSide(StyleDeclaration ruleList, int side, String prop) throws IOException {
        Tally tally = new Tally();
        BorderStyleWriter.writeSideBorder(ruleList, side, tally.sink);
        tally.weight = parseNumber(ruleList.find(prop));
        return tally;
    }

    /**
     * Top padding lands on the bottomBorder and bottom padding on the topBorder, while right and
     * left keep their own sides.
     */
    private static void applyPadding(Padding padding, TableBorders tableBorders) throws IOException {
        writePadding(padding.top, tableBorders.bottomBorder());
        writePadding(padding.right, tableBorders.rightBorder());
        writePadding(padding.bottom, tableBorders.topBorder());
        writePadding(padding.left, tableBorders.leftBorder());
    }

    private static void writePadding(Tally tally, BorderAttributes borderAttributes) throws IOException {
        borderAttributes.setSize(tally.sink.getSize());
        borderAttributes.setWidth(tally.sink.getWidth());
        borderAttributes.setStyle(tally.sink.getStyle());
    }

    private static void mergeBlockRun(ScopedItemList itemList) throws IOException {
        if (itemList.getFallback().isSet() && itemList.size() != 0) {
            ContentBlock firstParagraph = (ContentBlock) itemList.itemAt(0);
            Padding firstPadding = (Padding) itemList.valueAt(0);

            // A single paragraph takes the fallback only when its own padding is unset.
            if (itemList.size() == 1) {
                if (firstPadding.isSet()) {
                    return;
                }
                applyPadding(itemList.getFallback(), firstParagraph.getParagraphFormat().getFontSpecs());
                return;
            }

            Padding lastPadding = (Padding) itemList.valueAt(itemList.size() - 1);
            boolean merge = true;
            // A ready bottom on the first paragraph makes the run straight: that tally becomes a
            // shared diagonal border and its weight includes the top, so top 5 and bottom weight
            // 12 give lastBottom 7.
            boolean isStraight = firstPadding.bottom.isReady();
            double top = firstPadding.top.weight;
            double bottom = lastPadding.bottom.weight;
            double lastBottom;

            if (isStraight) {
                lastBottom = firstPadding.bottom.weight - top;
            } else {
                lastBottom = firstPadding.bottom.weight;
            }

            Tally tally = isStraight ? firstPadding.bottom : null;

            for (int i = 0; i < itemList.size(); ++i) {
                // Paragraphs must follow one another directly, so any other node between two of
                // them stops the merge.
                if (i != itemList.size() - 1 && ((ContentBlock) itemList.itemAt(i)).getNextNode() != itemList.itemAt(i + 1)) {
                    merge = false;
                    break;
                }

                Padding padding = (Padding) itemList.valueAt(i);
                // A ready top, right or left side on any paragraph rules out merging.
                if (padding.top.isReady() || padding.right.isReady() || padding.left.isReady()) {
                    merge = false;
                    break;
                }

                if (i == 0) {
                    continue;
                }
                // Inner paragraphs of a straight run need a ready bottom with the first one's sink
                // size. isStraight is tested first, so the null tally is never read.
                if (i != itemList.size() - 1 && isStraight && (!padding.bottom.isReady() || tally.sink.getSize() != padding.bottom.sink.getSize())) {
                    merge = false;
                    break;
                }

                double padTop = padding.top.weight;
                double padBottom = padding.bottom.weight;
                if (i == itemList.size() - 1) {
                    if (isStraight && !MathUtil.approximatelyEquals(padTop, top)) {
                        merge = false;
                    }
                    if (!MathUtil.approximatelyEquals(padBottom, bottom)) {
                        merge = false;
                    }
                } else if (!isStraight) {
                    if (!MathUtil.approximatelyEquals(padBottom, lastBottom)) {
                        merge = false;
                    }
                } else {
                    if (!MathUtil.approximatelyEquals(padTop, top)) {
                        merge = false;
                    }
                    // lastBottom + top gives back the first bottom weight, so with 5 and 12 an
                    // inner paragraph needs top 5 and bottom 12.
                    if (!MathUtil.approximatelyEquals(padBottom, lastBottom + top)) {
                        merge = false;
                    }
                }

                if (!merge) {
                    break;
                }
            }

            // Every paragraph gets the fallback borders, with top as the bottomBorder distance and
            // bottom as the topBorder distance, plus the diagonal border when the run is straight.
            if (merge) {
                for (int i = 0; i < itemList.size(); ++i) {
                    ContentBlock paragraph = (ContentBlock) itemList.itemAt(i);
                    ParagraphFormat format = paragraph.getParagraphFormat();
                    if (isStraight) {
                        writePadding(tally, format.getFontSpecs().diagonalBorder());
                        format.getFontSpecs().diagonalBorder().setDistanceFromText(top);
                    }
                    applyPadding(itemList.getFallback(), format.getFontSpecs());
                    format.getFontSpecs().bottomBorder().setDistanceFromText(top);
                    format.getFontSpecs().topBorder().setDistanceFromText(bottom);
                }
            }
        }
    }

    void endBlock() throws IOException {
        mergeBlockRun((ScopedItemList) stack.pop());
    }

    /**
     * Deeper descendants are ignored, and so is any call made while the stack is empty.
     */
    void updateBlock(HtmlElement element, ContentBlock paragraph, StyleDeclaration ruleList) throws IOException {
        if (stack.count() != 0) {
            ScopedItemList itemList = (ScopedItemList) stack.peek();
            if (element.getParent() == itemList.getOwner()) {
                itemList.putItem(paragraph, parsePadding(ruleList));
            }
        }
    }

    /**
     * The element's padding is the fallback that mergeBlockRun applies when this block ends.
     */
    void startBlock(HtmlElement element, StyleDeclaration ruleList) throws IOException {
        stack.push(new ScopedItemList(element, parsePadding(ruleList)));
    }
}
