/*
 * Draws one border edge between two grid junctions. render stores the junctions, classifies the
 * edge as a straight or diagonal kind, and resets the shared startX/startY/endX/endY fields.
 * adjustCorners, adjustForJoin and extendForOuterBorder then shift those fields in place, and
 * drawBorderLines sends shapes to the PathRenderer. The helpers read borderType and the two
 * junction fields, so they only make sense after render has set them, and each render call
 * overwrites that state. A multi-stripe style is drawn by moving the edge sideways stripe by
 * stripe, and each stripe's ends are stretched by widths taken from the junction's own dash
 * pattern.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AffineTransform;
import app.chart.ArrayUtils;
import app.chart.ArgbColor;
import metafile.FilledRect;
import app.chart.Point2;
import app.chart.FloatSize;
import app.chart.HsvColor;
import app.chart.Pen;
import app.chart.DrawingGroup;
import app.chart.Strings;

class BorderRenderer {
    /**
     * For stripe i of the edge's dash pattern, each entry says how many trailing widths of the
     * junction's pattern sumTail adds to that stripe's end. Odd positions are gaps and are never
     * read. selectIndexTable chooses between the A, B and C variants.
     */
    private static int[] threeWayIndexA = { 3, 0, 1 };
    private static int[] threeWayIndexB = { 1, 0, 3 };
    private static int[] threeWayIndexC = { 1, 0, 1 };

    /**
     * Same layout for five-stripe patterns: with {5,0,3,0,1}, stripe 0 is stretched by the sum of
     * all five widths, stripe 2 by the last three and stripe 4 by the last one.
     */
    private static int[] fiveWayIndexA = { 5, 0, 3, 0, 1 };
    private static int[] fiveWayIndexB = { 1, 0, 3, 0, 5 };
    private static int[] fiveWayIndexC = { 1, 0, 3, 0, 1 };

    /**
     * Start junction of the edge, with afterEnd as the end junction; render sets both and most
     * helpers read them.
     */
    private BorderJunction addend;
    private BorderJunction afterEnd;
    /**
     * Current endpoints. They start at the junction positions and are shifted in place by each
     * adjustment step and by the stripe loop, so their values depend on how far render has got.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    /**
     * Copied from render's isCombined argument. It enables adjustCorners and suppresses the
     * vertical end trim in needsEndTrim.
     */
    private boolean shouldPairBorders;
    private int borderType; // 0-5 straight edges, 6 and 7 diagonals

    /**
     * Length of one tile. Middle tiles (position 1) get the pattern length thickness*ratio plus
     * the spread-out leftover gap, and end tiles stay at thickness; e.g. thickness 2, ratio 3, gap
     * 2 gives 8.
     */
    private static float scaleByStyle(float thickness, float ratio, float gap, int position) {
        return (position == 1) ? (thickness * ratio + gap) : thickness;
    }

    /**
     * Limits the pattern ratio so that one middle tile still fits between the end pieces. usable
     * is the length minus two end pieces of size multiplied when shouldOffset is set. If usable
     * cannot hold multiplied*denominator, the ratio drops to usable/multiplied; e.g. ratio 4,
     * length 10, thickness 2 with offsets gives usable 6 < 8, so 3 is returned.
     */
    private static float clampOffset(float denominator, float available, float multiplied, boolean shouldOffset) {
        int offsetCount = shouldOffset ? 2 : 0;
        float usable = available - offsetCount * multiplied;
        float needed = multiplied * denominator;

        if (usable < needed) {
            return usable / multiplied;
        } else {
            return denominator;
        }
    }

    /**
     * Returns 0 for the first tile, 2 for the last and 1 for the rest. Without end pieces every
     * tile is 1, and a lone tile at index 0 counts as first.
     */
    private static int segmentPosition(int index, int count, boolean shouldOffset) {
        int segmentIndex = 1;

        if (shouldOffset) {
            if (index == 0) {
                segmentIndex = 0;
            } else if (index == count - 1) {
                segmentIndex = 2;
            }
        }
        return segmentIndex;
    }

    /**
     * Adds the last count entries of array, walking back from its end. count 0 gives 0, and count
     * 2 over {1,2,3} gives 5; count must not exceed array.length.
     */
    private static float sumTail(int count, float[] array) {
        float sum = 0.0f;
        for (int i = array.length - 1; count > 0; i--) {
            sum += array[i];
            count--;
        }
        return sum;
    }

    /**
     * The checks run in a fixed order and the first match wins. Shared missing neighbours give
     * kinds 1, 2, 3 and 0, and the two single-hop links give diagonals 6 and 7. A walk along down
     * links then gives 5, and along right links gives 4. A pair that matches none of these throws.
     */
    private static int detectBorderType(BorderJunction junction, BorderJunction afterEnd) {
        if ((junction.hasNoParent()) && afterEnd.hasNoParent()) {
            return 1;
        }
        if ((junction.hasNoRight()) && afterEnd.hasNoRight()) {
            return 2;
        }
        if ((junction.hasNoUp()) && afterEnd.hasNoUp()) {
            return 3;
        }
        if ((junction.hasNoDown()) && afterEnd.hasNoDown()) {
            return 0;
        }
        if (junction.findDiagonalNode() == afterEnd) {
            return 6;
        }
        if (junction.findRightOfUp() == afterEnd) {
            return 7;
        }
        // The loop has an empty body: it only moves nodeDownward until it reaches afterEnd or
        // falls off the chain at null.
        BorderJunction nodeDownward;
        for (nodeDownward = junction.getDownNode(); nodeDownward != null && nodeDownward != afterEnd;
             nodeDownward = nodeDownward.getDownNode()) {
        }
        if (nodeDownward == afterEnd) {
            return 5;
        }
        BorderJunction nodeForward;
        for (nodeForward = junction.getRightNode(); nodeForward != null && nodeForward != afterEnd;
             nodeForward = nodeForward.getRightNode()) {
        }
        if (nodeForward == afterEnd) {
            return 4;
        }
        throw new IllegalStateException("Border type is not detected.");
    }

    /**
     * Leftover length per middle tile once the end tiles and nominal middle tiles are laid out, so
     * the tiles fill the edge exactly. Example: length 20, thickness 2, ratio 3 with offsets gives
     * 4 tiles and 2 middle ones. usable is 16 and nominal use is 12, so each middle tile gets 2
     * extra: 2+8+8+2 = 20.
     */
    private static float segmentLength(float base, float additional, float multiplied, boolean shouldOffset) {
        int offsetCount = shouldOffset ? 2 : 0;
        int segmentCount = countSegments(base, additional, multiplied, shouldOffset) - offsetCount;
        float usable = base - offsetCount * additional;
        float segmentUsage = segmentCount * additional * multiplied;
        return (usable - segmentUsage) / segmentCount;
    }

    /**
     * Total tile count: the end pieces (two when shouldOffset is set) plus the number of whole
     * pattern lengths thickness*multiplied that fit in the rest, truncated. For length 20,
     * thickness 2, ratio 3 this is 2 + (int)(16/6) = 4.
     */
    private static int countSegments(float size, float thicknessIndex, float multiplied, boolean shouldOffset) {
        int offsetCount = shouldOffset ? 2 : 0;
        float usable = size - offsetCount * thicknessIndex;
        float divisor = thicknessIndex * multiplied;
        return offsetCount + (int) (usable / divisor);
    }

    /**
     * Top-left corner of a tile. i moves along the edge, and the other coordinate is pulled back
     * by half the thickness so the tile is centred on the line.
     */
    private static Point2 offsetPoint(Point2 offsetPoint, float i, float thicknessIndex, boolean originalOffset) {
        return originalOffset ? new Point2(offsetPoint.getX() + i,
                offsetPoint.getY() - thicknessIndex / 2.0f) : new Point2(offsetPoint.getX() - thicknessIndex / 2.0f,
                offsetPoint.getY() + i);
    }

    private DrawingGroup buildDashes(Point2 startPoint, Point2 endPoint, float thickness) throws IOException {
        return buildDashes(startPoint, endPoint, thickness, isHorizontal());
    }

    // Tiles the edge with pattern segments, the first and last ones possibly shorter.
    private DrawingGroup buildDashes(Point2 startPoint, Point2 endPoint, float thickness, boolean horizontal)
            throws IOException {
        // The pattern comes from the current style id. Its brush depends on border kind and tile
        // position, so first, middle and last tiles can differ.
        BorderArtPattern pattern = BorderArtPatterns.forStyle(getBorderStyleId());
        float length;
        if (horizontal) {
            length = endPoint.getX() - startPoint.getX();
        } else {
            length = endPoint.getY() - startPoint.getY();
        }
        // horizontal also serves as shouldOffset for every sizing helper, so only horizontal edges
        // get separate end pieces and vertical edges are all middle tiles.
        float ratio = clampOffset(horizontal ? pattern.getHorizontalRatio() : pattern.getVerticalRatio(), length,
                thickness, horizontal);
        int count = countSegments(length, thickness, ratio, horizontal);
        float gap = segmentLength(length, thickness, ratio, horizontal);
        DrawingGroup group = new DrawingGroup();
        float offset = 0.0f;
        for (int i = 0; i < count; i++) {
            int position = segmentPosition(i, count, horizontal);
            float size = scaleByStyle(thickness, ratio, gap, position);
            FloatSize segmentSize = horizontal ? new FloatSize(size, thickness) : new FloatSize(thickness, size);
            group.add(new FilledRect(offsetPoint(startPoint, offset, thickness, horizontal), segmentSize,
                    pattern.getBrush(getBorderType(), position)));
            // offset adds up the tile sizes, so each tile starts right where the previous one
            // ended.
            offset += size;
        }
        return group;
    }

    /**
     * Chooses, per border kind, which of the junction's edges supplies the width used to stretch
     * or trim the ends. For kinds 4 and 5 the junction's right or top flag picks the side, and
     * diagonals throw.
     */
    private float getBorderWidthForType(BorderJunction junction) throws IOException {
        float borderWidth;
        switch (getBorderType()) {
            case 0:
                borderWidth = junction.getTopEdge().getScaledWidth();
                break;
            case 1:
                borderWidth = junction.getRightEdge().getScaledWidth();
                break;
            case 2:
                borderWidth = junction.getLeftEdge().getScaledWidth();
                break;
            case 3:
                borderWidth = junction.getBottomEdge().getScaledWidth();
                break;
            case 4:
                borderWidth = junction.hasRightFlag() ? junction.getTopEdge().getScaledWidth() : junction.getBottomEdge().getScaledWidth();
                break;
            case 5:
                borderWidth = junction.hasTopFlag() ? junction.getRightEdge().getScaledWidth() : junction.getLeftEdge().getScaledWidth();
                break;
            default:
                throw new IllegalStateException("Unexpected border type.");
        }
        return borderWidth;
    }

    /**
     * Unit width for the scaled dash tables. One group of style ids uses the scaled line width and
     * another the unscaled format width. Ids 2, 5, 26 and 27 keep 1.0, and unlisted ids fall back
     * to the line width.
     */
    private float getDashWidth() throws IOException {
        float dashWidth = 1.0f;
        switch (getBorderStyleId()) {
            case 1:
            case 6:
            case 7:
            case 8:
            case 9:
            case 20:
            case 21:
            case 22:
            case 23:
                dashWidth = getLineWidth();
                break;
            case 2:
            case 5:
            case 26:
            case 27:
                break;
            case 3:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
                dashWidth = getBorderSpacing();
                break;
            default:
                dashWidth = getLineWidth();
                break;
        }
        return dashWidth;
    }


    /**
     * Unscaled format width, unlike getLineWidth, which uses the scaled width.
     */
    private float getBorderSpacing() throws IOException {
        return (float) currentCellFormat().getWidth();
    }

    private float getLineWidth() throws IOException {
        return currentCellFormat().getScaledWidth();
    }

    /**
     * Colour, widths, style id and flags are all read through this, so they come from the start
     * junction. Diagonals 6 and 7 use its inner bottom or inner right edge, vertical kinds its
     * bottom edge, and horizontal kinds its right edge.
     */
    private BorderAttributes currentCellFormat() {
        return (getBorderType() == 6) ? addend.getInnerBottomEdge()
                : ((getBorderType() == 7) ? addend.getInnerRightEdge() : isVertical() ?
                addend.getBottomEdge() : addend.getRightEdge());
    }

    private int getBorderType() {
        return borderType;
    }

    /**
     * Moves both endpoints of a straight edge at right angles to it: up for 0 and 4, right for 1,
     * left for 2 and 5, down for 3. A negative shift moves the opposite way, and diagonals throw.
     */
    private void shiftEdgeInward(float shift) {
        switch (getBorderType()) {
            case 0:
            case 4:
                startY -= shift;
                endY -= shift;
                break;
            case 1:
                startX += shift;
                endX += shift;
                break;
            case 2:
            case 5:
                startX -= shift;
                endX -= shift;
                break;
            case 3:
                startY += shift;
                endY += shift;
                break;
            default:
                throw new IllegalStateException("Unexpected border type.");
        }
    }

    private boolean isDiagonal() {
        return getBorderType() == 6
                || getBorderType() == 7;
    }

    /**
     * Runs only for combined borders. Horizontal kinds are first stretched at both ends by half
     * the junction widths, then each kind gets its own nudge. Kind 0 is laid onto endY and dropped
     * by one line width, and 1 moves left by half a width. 2 and 5 move right through shiftCenter,
     * and for 5 the end may first snap to the Y of afterEnd's right neighbour.
     */
    private void adjustCorners() throws IOException {
        if (shouldPairBorders) {
            if (isHorizontal()) {
                Point2 borderStart = startPointAt(getBorderWidthForType(addend) / 2.0f);
                startX = borderStart.getX();
                startY = borderStart.getY();
                Point2 borderEnd = endPointAt(getBorderWidthForType(afterEnd) / 2.0f);
                endX = borderEnd.getX();
                endY = borderEnd.getY();
            }
           switch (getBorderType()) {
                case 1:
                    startX -= getLineWidth() / 2.0f;
                    endX -= getLineWidth() / 2.0f;
                    break;
                case 5:
                    if (afterEnd.hasNoDown() && afterEnd.hasTopFlag()) {
                        endY = afterEnd.getRightNode().getPosition().getY();
                    }
                    shiftCenter();
                    break;
                case 0:
                    // Copying endY makes the edge level even if the two junctions sit at different
                    // heights.
                    startY = endY;
                    startY += getLineWidth();
                    endY += getLineWidth();
                    break;
                case 2:
                    shiftCenter();
                    break;
                default:
                    break;
            }
        }
    }

    private void shiftCenter() throws IOException {
        startX += getLineWidth() / 2.0f;
        endX += getLineWidth() / 2.0f;
    }

    /**
     * Pulls the ends inward by the junction widths when needsStartTrim or needsEndTrim ask for it;
     * the negative argument makes startPointAt/endPointAt shorten rather than stretch. Diagonals
     * skip the trims and instead move one end down by the widest edge maxBorderWidth finds.
     */
    private void adjustForJoin() throws IOException {
        if (needsStartTrim()) {
            Point2 trimmedStart = startPointAt(-getBorderWidthForType(addend));
            startX = trimmedStart.getX();
            startY = trimmedStart.getY();
        }
        if (needsEndTrim()) {
            Point2 trimmedEnd = endPointAt(-getBorderWidthForType(afterEnd));
            endX = trimmedEnd.getX();
            endY = trimmedEnd.getY();
        }
        if (getBorderType() == 6) {
            startY += maxBorderWidth(addend);
        }
        if (getBorderType() == 7) {
            endY += maxBorderWidth(afterEnd);
        }
    }

    /**
     * Vertical edges always trim the start; horizontal ones only when the start junction is in
     * state one, two or four.
     */
    private boolean needsStartTrim() {
        return !isDiagonal()
                && (isVertical() || addend.isStateOneOrTwo() || addend.isStateFour());
    }

    /**
     * Largest scaled width among left edges along the parent chain and right edges along the right
     * chain, both starting at the junction itself. Null edges are skipped, and 0 is returned when
     * none exist.
     */
    private static float maxBorderWidth(BorderJunction junction) throws IOException {
        float maxBorder = 0.0f;
        for (BorderJunction node = junction; node != null; node = node.getParentNode()) {
            if (node.getLeftEdge() != null) {
                maxBorder = Math.max(maxBorder, node.getLeftEdge().getScaledWidth());
            }
        }
        for (BorderJunction r = junction; r != null; r = r.getRightNode()) {
            if (r.getRightEdge() != null) {
                maxBorder = Math.max(maxBorder, r.getRightEdge().getScaledWidth());
            }
        }
        return maxBorder;
    }

    /**
     * Vertical edges trim the end only when afterEnd has no down neighbour and the border is not
     * combined. Horizontal ones trim when afterEnd is in state four, one or two.
     */
    private boolean needsEndTrim() {
        return !isDiagonal() && (isVertical() ? afterEnd.hasNoDown() && !shouldPairBorders : afterEnd.isStateFour()
                        || afterEnd.isStateOneOrTwo());
    }

    private void extendForOuterBorder() throws IOException {
        // Only kind 4 moves down by a full line width before drawing.
        if (getBorderType() == 4) {
            startY += getLineWidth();
            endY += getLineWidth();
        }
    }

    /**
     * Diagonal counterpart of shiftEdgeInward. Both kinds move down by y, while kind 6 moves left
     * by x and kind 7 right, mirroring the two slopes; straight kinds throw.
     */
    private void shiftEdgeDiagonal(float x, float y) {
        switch (getBorderType()) {
            case 6:
                startX -= x;
                endX -= x;
                startY += y;
                endY += y;
                break;
            case 7:
                startX += x;
                endX += x;
                startY += y;
                endY += y;
                break;
            default:
                throw new IllegalStateException("Unexpected border type.");
        }
    }

    /**
     * This and drawsTrailingEdge give opposite answers for every straight kind and throw for
     * diagonals. drawBorderLines calls them only when the matching end line exists, and that check
     * already excludes diagonals.
     */
    private boolean drawsLeadingEdge() {
        boolean drawsLeadingEdge;

        switch (getBorderType()) {
            case 0:
            case 4:
                drawsLeadingEdge = true;
            break;

            case 1:
            case 3:
               drawsLeadingEdge = false;
            break;

            case 2:
            case 5:
                drawsLeadingEdge = true;
            break;

            default:
                throw new IllegalStateException("Unknown border type.");
        }
        return drawsLeadingEdge;
    }

    private boolean drawsTrailingEdge() {
        boolean drawsTrailingEdge;
        switch (getBorderType()) {
            case 0:
            case 4:
                drawsTrailingEdge = false;
            break;
            case 1:
            case 3:
                drawsTrailingEdge = true;
            break;
            case 2:
            case 5:
                drawsTrailingEdge = false;
            break;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
        return drawsTrailingEdge;
    }

    /**
     * True only for kinds 0 and 2 whose format has a frame. This flag and the next two are parity
     * inputs to the junction dash reversal in drawBorderLines.
     */
    private boolean hasExtraStart() throws IOException {
        boolean hasExtraStart;
        switch (getBorderType()) {
            case 0:
            case 2:
                hasExtraStart = currentCellFormat().hasFrame();
            break;
            case 1:
            case 3:
            case 4:
            case 5:
                hasExtraStart = false;
            break;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
        return hasExtraStart;
    }

    /**
     * Kinds 1 and 2 depend on afterEnd's down neighbour in opposite ways. Kinds 3 and 4 follow the
     * frame flag alone, and 0 and 5 always return false.
     */
    private boolean hasExtraEnd() throws IOException {
        boolean hasExtraEnd;
        switch (getBorderType()) {
            case 0:
                hasExtraEnd = false;
                break;
            case 1:
                hasExtraEnd = afterEnd.hasNoDown() && currentCellFormat().hasFrame();
                break;
            case 2:
                hasExtraEnd = !afterEnd.hasNoDown() && currentCellFormat().hasFrame();
            break;
            case 3:
                hasExtraEnd = currentCellFormat().hasFrame();
            break;
            case 4:
                hasExtraEnd = currentCellFormat().hasFrame();
            break;
            case 5:
                hasExtraEnd = false;
            break;
            default:
                throw new IllegalStateException("Unknown border type.");
        }
        return hasExtraEnd;
    }

    /**
     * Whether the edge's own dash pattern runs backwards: always for 4 and 5, never for 1, 3 and
     * the diagonals, and for 0 and 2 only without a frame. It also feeds the junction XOR and
     * flips the colour row in createSegmentStroke.
     */
    private boolean reverseDashes() throws IOException {
        boolean reverseDashes;

        switch (getBorderType()) {
            case 0:
            case 2:
                reverseDashes = !currentCellFormat().hasFrame();
            break;
            case 1:
            case 3:
            case 6:
            case 7:
                reverseDashes = false;
            break;
            case 4:
            case 5:
                reverseDashes = true;
            break;

            default:
                throw new IllegalStateException("Unknown border type.");
        }
        return reverseDashes;
    }

    /**
     * The start counts as connected only if the start junction has the bottom flag (vertical
     * edges) or the top flag (horizontal edges). Diagonals never do, so their ends stay
     * unstretched.
     */
    private boolean hasStartLine() {
        return !isDiagonal()
                && (isVertical()
                ? addend.hasBottomFlag()
                : addend.hasTopFlag());
    }

    private boolean isHorizontal() {
        return getBorderType() == 3 || getBorderType() == 0
                || getBorderType() == 4;
    }

    private boolean isVertical() {
        return getBorderType() == 1 || getBorderType() == 2
                || getBorderType() == 5;
    }

    /**
     * Uses afterEnd's right flag for vertical edges and its left flag for horizontal ones.
     */
    private boolean hasEndLine() {
        return !isDiagonal()
                && (isVertical()
                ? afterEnd.hasRightFlag()
                : afterEnd.hasLeftFlag());
    }

    /**
     * Builds a five-slot colour row that alternates the three shades with transparent gaps, in
     * opposite order for horizontal and vertical edges. The row is reversed again when
     * reverseDashes holds. Only even stripes are drawn, so i = 0, 2 and 4 land on shades, and i
     * must be below five.
     */
    private Pen createSegmentStroke(int i, float scaledWidth, boolean isHorizontal) throws IOException {
        ArgbColor[] strokeSet = getStrokeSet();
        ArgbColor[] brokenSet;
        if (isHorizontal) {
            brokenSet = new ArgbColor[] { strokeSet[0], ArgbColor.TRANSPARENT,
                    strokeSet[1], ArgbColor.TRANSPARENT, strokeSet[2] };
        } else {
            brokenSet = new ArgbColor[] { strokeSet[2], ArgbColor.TRANSPARENT,
                    strokeSet[1], ArgbColor.TRANSPARENT, strokeSet[0] };
        }
        if (reverseDashes()) {
            ArrayUtils.reverse(brokenSet);
        }
        return new Pen(brokenSet[i], scaledWidth);
    }

    /**
     * Returns three shades from dark to bright, 85 brightness units apart, with the border colour
     * placed first, second or third by its brightness band. For example, brightness 100 gives
     * darker by 85, the colour itself, then brighter by 85.
     */
    private ArgbColor[] getStrokeSet() throws IOException {
        ArgbColor[] colors = new ArgbColor[3];
        HsvColor hsvColor = new HsvColor(getBorderColor());
        if (hsvColor.getBrightness() < 85.0f) {
            colors[0] = getBorderColor();
            colors[1] = HsvColor.brighten(getBorderColor(), 85.0f);
            colors[2] = HsvColor.brighten(getBorderColor(), 170.0f);
        } else if (hsvColor.getBrightness() < 170.0f) {
            colors[0] = HsvColor.brighten(getBorderColor(), -85.0f);
            colors[1] = getBorderColor();
            colors[2] = HsvColor.brighten(getBorderColor(), 85.0f);
        } else {
            colors[0] = HsvColor.brighten(getBorderColor(), -170.0f);
            colors[1] = HsvColor.brighten(getBorderColor(), -85.0f);
            colors[2] = getBorderColor();
        }
        return colors;
    }


    /**
     * Maps the style id to one LineShapeFactory shape. Most ids draw at the stripe width
     * dashPattern[num], while 20, 21 and 23 use the format's line width and 24 and 25 get a shaded
     * pen. An unmapped id leaves borderLine null and throws.
     */
    private AffineTransform buildBorderLine(Point2 startPoint,
                                            Point2 endPoint, int num, float[] dashPattern) throws IOException {

        float lineWidth = dashPattern[num];
        AffineTransform borderLine = null;
       switch (getBorderStyleId()) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 22:
            case 26:
            case 27:
                borderLine = LineShapeFactory.createWavyLine(startPoint,
                        endPoint, lineWidth, getBorderColor());
                break;
            case 20:
                borderLine = LineShapeFactory.createDoubleLine(startPoint,
                        endPoint, getLineWidth(), getBorderColor(), isHorizontal());
                break;
            case 21:
                borderLine = LineShapeFactory.createSpikeLine(startPoint,
                        endPoint, getLineWidth(), getBorderColor(), isHorizontal());
                break;
            case 23:
                borderLine = LineShapeFactory.createStyledLine(startPoint,
                        endPoint, getLineWidth(), getBorderColor(), isHorizontal());
                break;
            case 24:
                borderLine = LineShapeFactory.createStrokedLine(startPoint,
                        endPoint, createSegmentStroke(num, lineWidth, false));
                break;
            case 25:
                borderLine = LineShapeFactory.createStrokedLine(startPoint,
                        endPoint, createSegmentStroke(num, lineWidth, true));
                break;
            default:
                break;
        }
        if (borderLine == null) {
            throw new IllegalStateException("Unknown border line style.");
        }
        if (dashPattern.length == 1) {
            applyStrokeDashes(borderLine.getPen());
        }
        return borderLine;
    }

    /**
     * A null simple-dash table leaves the pen solid.
     */
    private void applyStrokeDashes(Pen stroke) throws IOException {
        float[] simpleDashes = BorderAttributes
                .scaledSimpleDashes(getBorderStyleId(), 1.0f);
        if (simpleDashes != null) {
            stroke.setDashArray(simpleDashes);
        }
    }

    /**
     * Each end that has a connecting line gets its own junction dash pattern and index table;
     * other ends keep the plain endpoint. The junction pattern is reversed when the XOR of its
     * state-two flag, side flag, extra flag and reverseDashes is true. For example, state-two and
     * leading true with the rest false gives false, so it is not reversed.
     */
    private void drawBorderLines(PathRenderer renderer) throws IOException {
        float[] leadingDashPattern = null;
        int[] leadingIndices = null;
        boolean hasStartLine = hasStartLine();
        if (hasStartLine) {
            leadingDashPattern = getDashPattern(addend.isStateTwo()
                    ^ drawsLeadingEdge() ^ hasExtraStart() ^ reverseDashes());
            leadingIndices = pickIndexTable(addend);
        }
        float[] startDashPattern = null;
        int[] startIndices = null;
        boolean hasEndLine = hasEndLine();
        if (hasEndLine) {
            startDashPattern = getDashPattern(afterEnd.isStateTwo()
                    ^ drawsTrailingEdge() ^ hasExtraEnd() ^ reverseDashes());
            startIndices = pickIndexTable(afterEnd);
        }
        double angleCos = 0.0;
        double angleSin = 0.0;

        // For diagonals, the slope's cosine and sine split each sideways shift into X and Y parts.
        // The edge is first moved back by half the format width, so the stripes are laid out from
        // one side of the centre line.
        if (isDiagonal()) {
            float deltaY = Math.abs(endY - startY);
            float deltaX = Math.abs(endX - startX);
            double hypotenuse = Math.sqrt(deltaY * deltaY + deltaX * deltaX);
            angleCos = deltaX / hypotenuse;
            angleSin = deltaY / hypotenuse;
            shiftEdgeDiagonal(
                    -(float) (currentCellFormat().getScaledWidth() / 2.0f * angleSin),
                    -(float) (currentCellFormat().getScaledWidth() / 2.0f * angleCos));
        }
        float[] dashPattern = getDashPattern(reverseDashes());
        // The edge moves across each stripe in two half-steps, so each even (line) entry is drawn
        // on its own centre and odd entries only add a gap. For {1,2,1}, the lines sit at offsets
        // 0.5 and 3.5.
        for (int i = 0; i < dashPattern.length; i++) {
            float shift = dashPattern[i] / 2.0f;
            float shiftX = (float) (dashPattern[i] / 2.0f * angleSin);
            float shiftY = (float) (dashPattern[i] / 2.0f * angleCos);
            if (isDiagonal()) {
                shiftEdgeDiagonal(shiftX, shiftY);
            } else {
                shiftEdgeInward(shift);
            }
            if (!Strings.isOdd((long) i)) {
                Point2 startPoint = null;
                // The start is stretched by the tail sum the table gives for this stripe. With
                // table {3,0,1} and junction pattern {1,2,1}, stripe 0 grows by 4 and stripe 2 by
                // 1.
                if (leadingIndices != null) {
                    float widthAtIndexSum = sumTail(leadingIndices[i],
                            leadingDashPattern);
                    startPoint = startPointAt(widthAtIndexSum);
                } else {
                    startPoint = new Point2(startX, startY);
                }
                Point2 endPoint = null;
                if (startIndices != null) {
                    float widthAtIndexSum = sumTail(startIndices[i],
                            startDashPattern);
                    endPoint = endPointAt(widthAtIndexSum);
                } else {
                    endPoint = new Point2(endX, endY);
                }
                // Wide formats are tiled with art-pattern rectangles as thick as the stripe;
                // others get a line shape.
                renderer.addShape(hasShadow() ? buildDashes(startPoint,
                        endPoint, dashPattern[i]) : buildBorderLine(
                        startPoint, endPoint, i, dashPattern));
            }
            if (isDiagonal()) {
                shiftEdgeDiagonal(shiftX, shiftY);
            } else {
                shiftEdgeInward(shift);
            }
        }
    }

    /**
     * Only three- and five-stripe formats get a table. Any other dash count returns null, which
     * drawBorderLines treats as an unstretched end.
     */
    private int[] pickIndexTable(BorderJunction junction) throws IOException {
        int[] indices = null;

        switch (currentCellFormat().getDashCount()) {
            case 3:
                indices = selectIndexTable(junction, threeWayIndexA,
                        threeWayIndexB, threeWayIndexC);
            break;
            case 5:
            indices = selectIndexTable(junction, fiveWayIndexA,
                        fiveWayIndexB, fiveWayIndexC);
                break;
            default:
                break;
        }
        return indices;
    }

    /**
     * Chooses variant A, B or C by the junction's flag count. Four flags give C. Two or three give
     * A, unless a kind 4 or 5 edge finds its right or left flag missing (B). With three flags,
     * right plus bottom or left plus top set gives C. Other counts throw.
     */
    private int[] selectIndexTable(BorderJunction junction, int[] arr1,
                                   int[] arr2, int[] arr3) {


        int result[];
        switch (junction.countFlags()) {
            case 2:
            result = arr1;
                switch (getBorderType()) {
                    case 4:
                        if (!junction.hasRightFlag())
                            result = arr2;
                    break;
                    case 5:
                        if (!junction.hasLeftFlag())
                            result = arr2;
                    break;
                }
            break;

            case 3:
                result = arr1;
                switch (getBorderType()) {
                    case 4:
                        if (junction.hasRightFlag() && junction.hasBottomFlag()) {
                            result = arr3;
                        } else if (!junction.hasRightFlag()) {
                            result = arr2;
                        }
                    break;
                    case 5:
                        if (junction.hasLeftFlag() && junction.hasTopFlag()) {
                            result = arr3;
                        } else if (!junction.hasLeftFlag()) {
                            result = arr2;
                        }
                    break;
                }
            break;

            case 4:
                result = arr3;
            break;

            default:
                throw new IllegalStateException(
                        "Unexpected number of connected borders at a point.");
        }

        return result;
    }

    /**
     * Fetches the style's stripe widths, scaled by getDashWidth, and reverses them in place when
     * asked, so that index 0 becomes the far side.
     */
    private float[] getDashPattern(boolean reverse) throws IOException {
        float[] dashPattern = BorderAttributes.scaledComplexDashes(
                getBorderStyleId(), getDashWidth());
        if (reverse) {
            ArrayUtils.reverse(dashPattern);
        }
        return dashPattern;
    }

    /**
     * Moves the start outward by i along the edge: up for vertical edges, left otherwise.
     * endPointAt moves the end down or right, so positive values lengthen the edge and negative
     * ones shorten it.
     */
    private Point2 startPointAt(float i) {
        return isVertical() ? new Point2(startX, startY - i)
                : new Point2(startX - i, startY);
    }

    private Point2 endPointAt(float i) {
        return isVertical() ? new Point2(endX, endY + i)
                : new Point2(endX + i, endY);
    }

        private ArgbColor getBorderColor() throws IOException {
        ArgbColor borderColor = currentCellFormat().getStyle();
        // A transparent format colour is replaced by black.
        if (borderColor.isTransparent()) {
            return ArgbColor.BLACK;
        }
        return borderColor;
    }

    /**
     * The format's size value is the style id that the style switches here key on.
     */
    private int getBorderStyleId() throws IOException {
        return currentCellFormat().getSize();
    }

    private boolean hasShadow() throws IOException {
        // Wide formats switch drawBorderLines to the tiled art pattern.
        return currentCellFormat().isWide();
    }

    /**
     * The extra single line is drawn only for kinds 0 and 2 whose format reports a shadow.
     */
    private boolean isCornerAdjusted() throws IOException {
        return currentCellFormat().hasShadow()
                && (getBorderType() == 0 || getBorderType() == 2);
    }

    /**
     * Starts again from the raw junction positions, discarding earlier adjustments, and moves a
     * straight edge outward by half the line width. It then adds a black line of that width,
     * trimmed by one width at the start and, for vertical edges, stretched by one width at the
     * end. render calls it after the stripes, so its line is added last.
     */
    private void drawSingleBorder(PathRenderer renderer) throws IOException {
        startX = addend.getPosition().getX();
        startY = addend.getPosition().getY();
        endX = afterEnd.getPosition().getX();
        endY = afterEnd.getPosition().getY();
        if (!isDiagonal()) {
            shiftEdgeInward(-getLineWidth() / 2.0f);
        }
        AffineTransform borderLine = AffineTransform.fromPoints(
                startPointAt(-getLineWidth()),
                endPointAt((isHorizontal() ? 0.0f : 1.0f) * getLineWidth()));
        borderLine.setPen(new Pen(ArgbColor.BLACK, getLineWidth()));
        renderer.addShape(borderLine);
    }

    /**
     * Order matters. The kind must be detected before any helper reads it, and the endpoints reset
     * before the adjustments change them. The adjustments must run before drawing, because
     * drawBorderLines reads the resulting coordinates.
     */
    void render(BorderJunction start, BorderJunction end, boolean isCombined, PathRenderer renderer) throws IOException {
        addend = start;
        afterEnd = end;
        borderType = detectBorderType(addend, afterEnd);
        shouldPairBorders = isCombined;
        startX = addend.getPosition().getX();
        startY = addend.getPosition().getY();
        endX = afterEnd.getPosition().getX();
        endY = afterEnd.getPosition().getY();
        adjustCorners();
        adjustForJoin();
        extendForOuterBorder();
        drawBorderLines(renderer);
        if (isCornerAdjusted()) {
            drawSingleBorder(renderer);
        }
    }

}
