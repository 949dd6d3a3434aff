package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ElementGroup;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ListUtils;
import app.chart.Units;
import app.chart.VisitFilter;

/**
 * Helpers that build render data from layout nodes.
 */
class LayoutFactory {

    /**
     * Creates a filter for the given node.
     */
    static VisitFilter wrapNode(LayoutElement node)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The filter stays empty when the node has no kind code, so callers always get a filter,
        // never null.
        VisitFilter filter = new VisitFilter();
        int kind = LayoutFactory.getKindCode(node);
        if (kind != 0) {
            filter.add(Integer.valueOf(kind));
        }
        return filter;
    }

    /**
     * Creates the rectangle of the given node.
     *
     * @param parent parent node
     */
    static IntRect createRect(LayoutElement parent, int left, int width)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int ofs2;
        // Only flag 2048 gets its own branch; a node found with any other flag is cast to
        // BorderedRun and must be one.
        LayoutElement first = parent.findWithFlag(2049);
        IntRect res;
        switch (first.getFlags()) {
            case 2048:
                FrameNode table = (FrameNode) first;
                // The x offset is negated to form the first coordinate; an offset of 1440 gives
                // -1440.
                ofs2 = LayoutElement.translateBox(parent, IntPoint.ZERO, 2048).getX();
                // The larger of the parent's and the table's right edge is used, so neither extent
                // is cut off.
                res = new IntRect(-ofs2, left, Math.max(parent.getRight(), table.getRight()), width);
                break;
            default:
                // The line height of the run's section format supplies the third coordinate here,
                // in place of a right edge.
                int height = ((BorderedRun) first).getCellFormat().getSectionFormat().getLineHeight();
                ofs2 = LayoutElement.translateBox(parent, IntPoint.ZERO, 1).getX();
                res = new IntRect(-ofs2, left, height, width);
                break;
        }
        return res;
    }

    /**
     * Builds the graphics state of a container together with the render data
     * of its children.
     */
    static DrawingGroup buildContainer(ContainerElement parent, boolean clip)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The container is placed and optionally bounded before any child data is gathered.
        DrawingGroup layout = LayoutFactory.buildNodeContainer((LayoutElement) parent, clip);
        ArrayList children = LayoutFactory.collectChildren(parent);
        // One-element arrays serve as out-parameters; collectRunLists always stores fresh lists in
        // both.
        ArrayList[] childrenArray = new ArrayList[] { null };
        ArrayList[] linesArray = new ArrayList[] { null };
        LayoutFactory.collectRunLists(parent, childrenArray, linesArray);
        ArrayList arrayList = childrenArray[0];
        ArrayList lines = linesArray[0];
        // The clipping list is built in this order: linked items, then children's property lists,
        // then render elements.
        ListUtils.addAll(lines, children);
        ListUtils.addAll(lines, arrayList);
        layout.setClipping(lines);
        return layout;
    }

    /**
     * Creates a graphics state placed at the node's position, optionally
     * bounded by the node's size.
     *
     * @param node layout node
     * @param clip true to set the bounds
     * @return graphics state
     */
    static DrawingGroup buildNodeContainer(LayoutElement node, boolean clip)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DrawingGroup layout = new DrawingGroup();
        // The offset is always applied; bounds only when clip is set. Bounds start at 0,0 because
        // they are relative to the translated origin.
        LayoutFactory.setOffset(layout, node.getLeft(), node.getTop());
        if (clip) {
            LayoutFactory.setBounds(layout, new IntRect(0, 0, node.getRight(), node.getBottom()));
        }
        return layout;
    }

    /**
     * Builds a path from the rectangle data of the specified frame.
     *
     * @param cellData frame
     * @return render element
     */
    static DrawingGroup buildRenderRect(NodeCursor cellData) throws IOException {
        OutlineBuilder path = new OutlineBuilder(3);
        path.restoreLast();
        path.addRect(cellData.getBounds(), cellData.getPrimary(), cellData.getSecondary(), cellData.getTertiary(), cellData.getQuaternary());
        return path.buildPath();
    }

    /**
     * Builds style structure from the specified background descriptor.
     *
     * @param bg background
     * @return style
     */
    static Style buildBorder(Shading bg) throws IOException {
        Style s = new Style();
        // A null background yields a Style with default values.
        if (bg != null) {
            // The shading's fill color becomes the line color and its pattern color becomes the
            // fill color.
            s.setLineColor(bg.getFillColor());
            s.setFillColor(bg.getPatternColor());
            s.setFlagsValue(bg.getPattern());
        }
        return s;
    }

    /**
     * Collects the render data of a sequence of line nodes.
     *
     * @param node first line node
     * @param list list receiving the render elements
     * @param markList list receiving the linked items
     * @return node following the sequence
     */
    private static LayoutElement collectRuns(LayoutElement node, List list, List markList)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The loop handles at least one node and continues only while the next block after the
        // enclosing one has flag 32.
        boolean finished = false;
        OutlineBuilder curPath = new OutlineBuilder(2);

        LayoutElement child = node;
        while (!finished) {
            LineNode textRange = new LineNode(child);
            // A linked item is read only for visible fonts with non-empty end bounds.
            if (textRange.getFontResource().isVisible() && !textRange.getEndBounds().isEmpty()) {
                int flags = ((LineBox) child).findTrailingNode().hasNoStyle();
                // The item is skipped only when the trailing flags are both a paragraph type and a
                // table type.
                if (!ElementTypes.isParagraphType(flags) || !ElementTypes.isTableType(flags)) {
                    markList.add(CellValueReader.readLinkedItem(textRange.getEndBounds(), textRange.getFontResource()));
                }
            }
            float[] coords = textRange.buildPath().getBarPositions();
            if (coords.length > 0) {
                float y = textRange.getTopEdge();
                float space = textRange.computeWidth();
                // One line element per coordinate, all sharing the range's top edge and computed
                // width.
                for (int ofs = 0; ofs < coords.length; ofs++) {
                    list.add(RenderVisitor.createLine(coords[ofs], y, space));
                }
            }
            boolean trailingGroup;
            // Animated ranges add their boxes to the shared path; a non-animated range always
            // closes the current group.
            if (textRange.isAnimated()) {
                curPath.restoreLast();
                curPath.addRect(textRange.getStartBounds(), textRange.getLeftBox(), textRange.getRightBox(), textRange.getTopBox(), textRange.getBottomBox());
                trailingGroup = !textRange.isLeading();
            } else {
                trailingGroup = true;
            }
            child = ((LineBox) child).findEnclosingBlock().getNext();
            if (child == null || child.getFlags() != 32) {
                finished = true;
            } else {
                finished = false;
            }
            // The accumulated path is emitted when its group has no continuation or when the
            // sequence ends.
            if (curPath.hasNodes() && (trailingGroup || finished)) {
                list.add(curPath.buildPath());
            }
        }
        // Returns the first node after the sequence, or null; callers continue iterating from it.
        return child;
    }

    /**
     * Collects render data from a sequence of layout boxes into a new path.
     *
     * @param node layout node
     * @param result result objects
     */
    static LayoutElement collectParts(LayoutElement node, List result, boolean wrap, boolean fast)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        OutlineBuilder curPath = new OutlineBuilder(0);
        return LayoutFactory.collectPartsInto(node, result, wrap, fast, curPath);
    }

    /**
     * Collects render data of consecutive boxes with the same anchor into the
     * specified path builder.
     *
     * @param node layout node
     * @param result list of result objects
     * @param wrap true to wrap the result in a filter
     * @param fast true, if the fast mode is set
     * @param curPath target path builder
     * @return node at which the collection stopped
     */
    static LayoutElement collectPartsInto(LayoutElement node, List result, boolean wrap, boolean fast, OutlineBuilder curPath)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The start box supplies the translation applied to the whole path.
        LayoutElement start = node;
        LayoutElement child = start;
        while (true) {
            RowBox box = (RowBox) child;
            // In fast mode a box whose row is not a header row stops the loop, and that box itself
            // is returned rather than the one after it.
            if (!fast || box.getContext().getSheetInfo().isBoldStyle()) {
                FragmentSelector sel = FragmentSelector.create(box);
                while (sel.isFinished()) {
                    RenderVisitor.drawFrame(curPath, (CellLayout) sel.selectElement(), wrap);
                }
                child = child.getNext();
                // Grouping continues only over consecutive flag-8 boxes of the same table (the same
                // owner block).
                if (child == null || child.getFlags() != 8 || ((RowBox) child).getContext().owner() != box.getContext().owner()) {
                    break;
                }
                curPath.restoreLast();
            } else {
                break;
            }
        }
        ElementGroup ret = null;
        // In fast mode no path is built, so nothing is added to the result.
        if (!fast) ret = curPath.buildPath();
        if (ret != null) {
            DrawingGroup layout = (DrawingGroup) ret;
            RowBox box = (RowBox) start;
            if (layout.getResources() == null) layout.setResources(new AffineMatrix());
            // The translation uses the start box's left and top, converted from thousandths.
            layout.getResources().translate(Units.thousandthsToFloat(box.getLeft()), Units.thousandthsToFloat(box.getTop()), 0);
            if (wrap) {
                VisitFilter o = new VisitFilter();
                // With wrap, the element is stored in a filter behind the code 8192.
                o.add(Integer.valueOf(8192));
                o.add(ret);
                ret = o;
            }
            result.add(ret);
        }
        return child;
    }

    /**
     * Collects the render data of the part starting at the given node.
     *
     * @param node layout node
     * @param runs set of geometry elements
     * @param marks set of linked items
     */
    private static LayoutElement collectContainerChildren(LayoutElement node, ArrayList[] runs, ArrayList[] marks)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement b;
        // Only flags 8 and 32 are valid parts; any other flag throws with the class names of the
        // part and its owner.
        switch (node.getFlags()) {
        case 8:
            // Flag-8 parts add only render elements; linked items come only from flag-32 runs.
            b = LayoutFactory.collectParts(node, runs[0], false, false);
            break;
        case 32:
            b = collectRuns(node, runs[0], marks[0]);
            break;
        default:
            throw new IllegalStateException("Invalid part '" + node.getClass().getName() + "' in container '" + node.getOwner().getClass().getName() + "'.");
        }
        return b;
    }

    /**
     * Builds a border object describing the specified edge.
     *
     * @param edge border parameters
     * @return border descriptor
     */
    static BorderAttributes buildSpacing(BorderEdge edge) throws IOException {
        BorderAttributes bi = new BorderAttributes();
        // A null edge yields a descriptor with default values.
        if (edge != null) {
            bi.setStyle(edge.getColor());
            bi.setDistanceFromText(edge.getSpacing());
            bi.setFrame(edge.isSolid());
            bi.setShadow(edge.isDashed());
            bi.setSize(edge.getStyle());
            // Width is copied only for a non-zero style; with style 0 the descriptor keeps its
            // default width.
            if (edge.getStyle() != 0) {
                bi.setWidth(edge.getWidth());
            }
        }
        return bi;
    }

    /**
     * Builds the frame of the specified run from its section borders.
     *
     * @param run run
     * @return frame, or null if none applies
     */
    static NodeCursor computeFrame(BorderedRun run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        float top;
        float right;
        float bottom;
        float left;

        SectionLayout s = run.getCellFormat();
        SectionFormat style = s.getSectionFormat();
        boolean tables = false;
        // Since && binds tighter than ||, this holds for zero rows, for one row when the run is
        // the header story, or for two rows when it is not.
        if (style.getRowCount() == 0 || style.getRowCount() == 1 && (s.getHeaderStory() == run) || (style.getRowCount() == 2 && s.getHeaderStory() != run)) tables = true;
        NodeCursor frame = new NodeCursor(CellSource.create(style, 1, 3, 2, 0));
        // The frame is built before the check, but null is returned when the condition fails or
        // the frame is not ready.
        if (!tables || !frame.isReady()) return null;
        frame.setDirty(style.isUnderline());
        // Border entries are used as 1 for left, 2 for right, 3 for top and 0 for bottom.
        switch (style.getColumns()) {
        case 0:
            // The run's extents are widened by the border extents; a first line of 2000 and an
            // extent of 500 give thousandthsToFloat(1500).
            left = Units.thousandthsToFloat(run.getFirstLine() - style.getBorder().getEdge(1).computeExtent());
            right = Units.thousandthsToFloat(run.getLastLine() + style.getBorder().getEdge(2).computeExtent());
            boolean hasNext = TextStyle4.appliesTo(s) && run.getLeftBorder() != null;
            top = Units.thousandthsToFloat((hasNext ? run.getLeftBorder().getTop() : getLeftEdge(run)) - style.getBorder().getEdge(3).computeExtent());
            boolean hasPrev = TextStyle4.isBoundaryApplicable(s) && run.getRightBorder() != null;
            bottom = Units.thousandthsToFloat((hasPrev ? run.getRightBorder().getVerticalMargin() : getTopEdge(run)) + style.getBorder().getEdge(0).computeExtent());
            frame.setBounds(new FloatRect(left, top, right - left, bottom - top));
            break;
        default:
            // Border spacings are used unchanged here, while line height and width pass through
            // thousandthsToFloat.
            left = style.getBorder().getEdge(1).getSpacing();
            right = Units.thousandthsToFloat(style.getLineHeight()) - style.getBorder().getEdge(2).getSpacing();
            top = style.getBorder().getEdge(3).getSpacing();
            bottom = Units.thousandthsToFloat(style.getWidth()) - style.getBorder().getEdge(0).getSpacing();
            // Width and height are right - left and bottom - top; with left 5 and right 100 the
            // width is 95.
            frame.setBounds(new FloatRect(left, top, right - left, bottom - top));
        }
        return frame;
    }

    /**
     * Creates a path renderer for the given base element and adds the
     * background attributes of the node.
     *
     * @param root layout node
     * @param base base element
     * @return path renderer
     */
    static PathRenderer buildNodeTree(LayoutElement root, ElementGroup base) throws IOException {
        PathRenderer renderer = new PathRenderer(base, root.getRoot().getOptions());
        // Background styles are added after the renderer is created, in the order
        // collectAttributes finds them.
        collectAttributes(root, renderer);
        return renderer;
    }

    /**
     * Collects the property lists of all children of the given container.
     *
     * @param root container
     * @return list of collected entries
     */
    static ArrayList collectChildren(ContainerElement root)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ArrayList result = new ArrayList();
        appendChildren(result, root);
        return result;
    }

    /**
     * Sets offset transformation property for the graphics state.
     *
     * @param layout graphics state
     * @param x x-coordinate
     * @param y y-coordinate
     */
    static void setOffset(DrawingGroup layout, int x, int y) {
        // A matrix is created only when missing; an existing one is reused, so this translation
        // applies on top of it.
        if (layout.getResources() == null) layout.setResources(new AffineMatrix());
        layout.getResources().translate(Units.thousandthsToFloat(x), Units.thousandthsToFloat(y), 0);
    }

    static void setBounds(DrawingGroup layout, IntRect b) {
        layout.setOwner(AffineTransform.fromRect(Units.insetsToPoints(b)));
    }

    /**
     * Both out-arrays receive new lists even when the flag matches no case, which leaves them
     * empty.
     */
    static void collectRunLists(ContainerElement parent, ArrayList[] visitor, ArrayList[] result)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        visitor[0] = new ArrayList();
        result[0] = new ArrayList();
        LayoutElement child = null;
        switch (parent.getFlags()) {
            case 2:
            case 16:
            case 1024:
            case 2048:
                // Each call consumes a whole part and returns the node after it, so the loop body
                // is empty; an unexpected flag throws.
                for (child = parent.getNextSibling(); child != null; child = LayoutFactory.collectContainerChildren(child, visitor, result)) {
                }
                break;
        }
    }

    /**
     * Collects information about the background of the specified node and
     * the nodes linked to it.
     *
     * @param node layout node
     * @param renderer path renderer
     */
    private static void collectAttributes(LayoutElement node, PathRenderer renderer) throws IOException {

        if (node.getOwner() instanceof FrameNode) {
            FrameNode table = (FrameNode) (node.getOwner());
            // A fill color of 0 adds no style for the shape around the frame.
            if (table.getFillColor() != 0x00) {
                Style s = new Style();
                s.setFlags(table.getFillColor());
                renderer.addMetrics(s);
            }
        }
        InlineItem box;
        boolean isRoot = true;
        // A flag-64 node with non-clear shading contributes only its own style, and its children
        // are not visited.
        if (node.getFlags() == 64 && !(box = (InlineItem) node).getContext().getShading().isClear()) {
            isRoot = false;
            renderer.addMetrics(LayoutFactory.buildBorder(box.getContext().getShading()));
        }
        if (isRoot) {
            // The walk goes up from the item holding the node through its ancestors, so the
            // paragraph (kind 32) and the table cell (kind 16) around it add their backgrounds.
            for (LayoutItem child = node.getParentNode(); child != null; child = child.getParentNode()) {
                switch (child.getKind()) {
                case 16:
                    LayoutNode lr = (LayoutNode) child;
                    // Only kind 16 checks for a null style; kind 32 requires one to be present.
                    if (lr.getStyle() != null && !lr.getStyle().getFill().isClear()) {
                        renderer.addMetrics(LayoutFactory.buildBorder(lr.getStyle().getFill()));
                    }
                    break;
                case 32:
                    TableCell cr = (TableCell) child;
                    if (!cr.getStyle().getShading().isClear()) {
                        renderer.addMetrics(LayoutFactory.buildBorder(cr.getStyle().getShading()));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Appends the property lists of all children of the given container to
     * the specified list.
     *
     * @param result result list
     * @param root container
     */
    static void appendChildren(ArrayList result, ContainerElement root)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Iteration starts at root.getNextSibling() and skips nodes without a property list.
        for (LayoutElement ptr = root.getNextSibling(); ptr != null; ptr = ptr.getNext()) {
            if (ptr.getApsProperty() != null) ListUtils.add(result, ptr.getApsProperty());
        }
    }

    /**
     * Returns the kind code of the given node, or 0 if it has none.
     *
     * @param obj layout node
     * @return kind code
     */
    static int getKindCode(LayoutElement obj)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int nCount = 0;
        if (obj instanceof InlineItem) {
            InlineItem elem = (InlineItem) obj;
            // The checks run in order and the first match wins: 10754 gives 2, 12803 gives 1, a
            // tab type gives 4, and an inline object gives 8.
            if (elem.hasNoStyle() == 10754) nCount = 2; else if (elem.hasNoStyle() == 12803) nCount = 1; else if (ElementTypes.isTabType(elem.hasNoStyle())) nCount = 4; else if (elem instanceof ContentNode) nCount = 8;
        }
        return nCount;
    }

    /**
     * Returns the left offset of the run.
     *
     * @param run run
     * @return offset
     */
    private static int getLeftEdge(BorderedRun run)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run.getLeftOffset();
    }

    /**
     * Returns the bottom edge of the run's content area.
     *
     * @param run run
     * @return offset
     */
    private static int getTopEdge(BorderedRun run)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return run.getAvailableWidth();
    }

}
