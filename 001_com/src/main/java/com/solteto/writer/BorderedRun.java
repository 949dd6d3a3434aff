/*
 * Models a page that owns a run of grouped layout boxes, optional left and right border items, and
 * shape lists built on demand, and renders them into a FixedDocument. Its own content is held
 * through the sibling links: getNextSibling is the first node and getPreviousSibling the last.
 * Neighbouring runs are held crosswise, since getPrevRun reads next and getNextRun reads previous.
 * insertNode, detachNode, moveNodeInto and splitRun move groups between runs and keep each section
 * layout's header and footer story pointing at a run. The shape lists stay cached until layoutPass
 * clears them.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ChartElement;
import app.chart.FixedDocument;
import app.chart.IntPoint;
import app.chart.ListUtils;
import app.chart.DrawingGroup;
import app.chart.Strings;
import app.chart.Units;

class BorderedRun extends LayoutNodeBase {
    /**
     * Optional border containers. Their setters make this run their owner, and getBorderLists
     * searches them for anchored shapes.
     */
    private ListItemBox leftBorder;
    private ListItemBox rightBorder;
    // [0]: shapes drawn before the borders, [1]: shapes drawn before the content, [2]: shapes drawn after the content
    private ArrayList[] borderLists;
    /**
     * These three fields are created only on first use by their OrCreate getters. Passing false
     * returns null until then, so callers can check for them without allocating.
     */
    private FlowBounds ownerBox;
    private LayoutList topBorderSpan;
    private LayoutList bottomBorderSpan;

    FlowBounds getOwnerBox() {
        return this.getOwnerBoxOrCreate(true);
    }

    LayoutList getTopSpan() {
        return this.getTopSpanOrCreate(true);
    }

    LayoutList getBottomSpan() {
        return this.getBottomSpanOrCreate(true);
    }

    @Override
    IntPoint getBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.getMarginBox();
    }

    ListItemBox getRightBorder() {
        return this.rightBorder;
    }

    void setRightBorder(ListItemBox border) {
        if (border != null) {
            border.setOwner(this);
        }

        this.rightBorder = border;
    }

    /**
     * getFirstLine and getLastLine each recompute the section's content bounds for this run,
     * taking the x and the y value respectively.
     */
    int getFirstLine() {
        return this.getCellFormat().computeContentBounds(this).getX();
    }

    int getLastLine() {
        return this.getCellFormat().computeContentBounds(this).getY();
    }

    /**
     * Starts from the gutter offset. When the section indent is not negative, a left border's
     * vertical margin can only raise it: gutter 10 with margin 25 gives 25, and gutter 30 with
     * margin 25 stays 30. Without a left border the max compares the offset with itself.
     */
    int getLeftOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int offset = this.getCellFormat().getGutterOffset();
        if (this.getCellFormat().getSectionFormat().getIndent() >= 0) {
            offset = Math.max(offset, this.getLeftBorder() != null ? this.getLeftBorder().getVerticalMargin() : offset);
        }

        return offset;
    }

    /**
     * Section width less its padding, where a negative padding counts as 0, then capped by the
     * right border's top if there is one. For example, width 600, padding 40 and border top 500
     * give 500.
     */
    int getAvailableWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int width = this.getCellFormat().getSectionFormat().getWidth() - Math.max(0, this.getCellFormat().getSectionFormat().getPadding());
        width = this.getRightBorder() != null ? Math.min(this.getRightBorder().getTop(), width) : width;
        return width;
    }

    LayoutBox getFirstNodeBox() {
        return this.getFirstNode();
    }

    /**
     * Maps the last node to the head of its group, so callers compare group heads. It is null for
     * an empty run.
     */
    LayoutBox getLastNodeBox() {
        return this.getLastNode() == null ? null : this.getLastNode().getHead();
    }

    ListItemBox getLeftBorder() {
        return this.leftBorder;
    }

    /**
     * Type 32 stories hold shapes directly. Any other story is walked child by child, with each
     * child cast to a story and searched the same way. Only anchored type 25604 shapes are taken
     * (wrap type not 0; TextLayout draws the inline ones), and each has its frame refreshed first.
     */
    private static void collectBorders(ContainerElement story, ArrayList lower, ArrayList upper) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (story == null) {
            return;
        }

        if (story.getFlags() != 32) {
            LayoutElement child = story.getNextSibling();

            while (child != null) {
                // Every child of a non-32 story must be a ContainerElement, or this cast throws
                // ClassCastException.
                collectBorders((ContainerElement) child, lower, upper);
                child = child.getNext();
            }

        } else {
            for (LayoutElement child = story.getNextSibling(); child != null; child = child.getNext()) {
                InlineItem shape = (InlineItem) child;
                if (shape.hasNoStyle() == 25604 && shape.getBorderStart().getSideBorder().hasAnchor()) {
                    refreshFrame(shape);
                    // A negative width (the z-order, signed by the behind-text flag) goes behind, the rest in front
                    if (shape.getBorderStart().getWidth() >= 0) {
                        ListUtils.add(upper, shape);
                    } else {
                        ListUtils.add(lower, shape);
                    }
                }
            }

        }
    }

    SectionLayout getCellFormat() {
        return (SectionLayout) this.getDelegate();
    }

    /**
     * Builds the three lists once and keeps them until layoutPass clears them. Shapes found in the
     * left and right borders fill lists 0 and 1, and both are sorted. Then this run's own content
     * adds its behind-text shapes to list 1, after the border shapes, and its other shapes to list
     * 2.
     */
    ArrayList[] getBorderLists() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.borderLists == null) {
            this.borderLists = new ArrayList[]{new ArrayList(), new ArrayList(), new ArrayList()};
            if (this.getLeftBorder() != null) {
                collectBorders(this.getLeftBorder(), this.borderLists[0], this.borderLists[1]);
            }

            if (this.getRightBorder() != null) {
                collectBorders(this.getRightBorder(), this.borderLists[0], this.borderLists[1]);
            }

            Collections.sort(this.borderLists[0]);
            Collections.sort(this.borderLists[1]);
            int size = this.borderLists[1].size();
            collectBorders(this, this.borderLists[1], this.borderLists[2]);
            // Only the newly added tail of list 1 is sorted, so border shapes keep their place
            // before content shapes. For example, 2 border shapes and then 3 content shapes sort
            // indices 2 to 4 only.
            int added = this.borderLists[1].size() - size;
            if (added != 0) {
                Collections.sort(this.borderLists[1].subList(size, added + size));
            }

            Collections.sort(this.borderLists[2]);
        }

        return this.borderLists;
    }

    /**
     * Counts from the nearest section, walking back, whose format has a bottom setting. The count
     * starts at that section's top value at its header story, less one when that story is
     * childless, and adds how far this run lies past it in the page list. For example, top 5,
     * header at index 3 and this run at index 6 give 8. With no such section the count is 1 plus
     * this run's index. Without a delegate or owner node it returns -1.
     */
    int computeLineIndex() {
        if (this.getDelegate() != null && this.getOwnerNode() != null) {
            CursorList cursors = this.getRoot().getMainLayout().getPageList();
            cursors.seek(this);
            int index = cursors.cursorIndex();
            int startIndex = 0;
            int lineNumber = 1;
            SectionLayout section = this.getCellFormat();

            while (section != null) {
                if (!section.getSectionFormat().hasBottom()) {
                    // The earlier section: index - startIndex needs one (getNextSection is the preceding one).
                    section = section.getNextSection();
                } else {
                    cursors.seek(section.getHeaderStory());
                    startIndex = cursors.cursorIndex();
                    lineNumber = section.getSectionFormat().getTop();
                    if (section.getHeaderStory().isChildless()) {
                        --lineNumber;
                    }
                    break;
                }
            }

            return lineNumber + index - startIndex;
        } else {
            return -1;
        }
    }

    /**
     * This page's position in the document's page list (0 for the first page), as
     * ShapeLayout.getCursorAt takes it; -1 when the page is not in the list.
     */
    int getPageIndex() {
        CursorList pages = this.getRoot().getMainLayout().getPageList();
        return pages.seek(this) ? pages.cursorIndex() : -1;
    }

    /**
     * The text flow (key 2440) of this page's section, which the section format does not copy:
     * read from the document section at the section's index, counted over the preceding
     * sections as BaseResolver.indexOf counts them for the section number.
     */
    int getWritingMode() {
        int index = 0;
        for (SectionLayout section = this.getCellFormat().getNextSection(); section != null; section = section.getNextSection()) {
            ++index;
        }

        Group group = (Group) this.getRoot().getDocument().getChild(2, index, false);
        return group.getCache().getWritingMode();
    }

    /**
     * True when this page also holds groups of a section other than its own (getCellFormat, the
     * first group's), as a continuous section break leaves it. Groups lie in document order, so
     * the last group's section differs exactly then.
     */
    boolean isShared() {
        return this.getLastNodeBox() != null && this.getLastNodeBox().getLayout() != this.getCellFormat();
    }

    /**
     * Ends the sharing: the groups after the last one of this page's own section move to a new
     * page (splitRun), so this page holds one section again.
     */
    void release() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutBox last = null;
        LayoutBox[] groups = this.collectNodes(null, null);

        // The loop scans all groups rather than stopping early, because groups of other sections
        // can follow the last group of the run's own section.
        for (int i = 0; i < groups.length; ++i) {
            if (groups[i].getLayout() == this.getCellFormat()) {
                last = groups[i];
            }
        }

        // Nothing to split when no group belongs to the own section, or when the last such group
        // already ends the run.
        if (last != null && last != this.getLastNodeBox()) {
            this.splitRun(last);
        }
    }

    /**
     * Uses the parity of computeLineIndex. shouldDrawBorder compares this parity between
     * neighbouring runs.
     */
    boolean isOddLine() {
        return Strings.isOdd((long) this.computeLineIndex());
    }

    int getSpacing() {
        return this.getCellFormat().getSectionFormat().getBorderSpacing();
    }

    @Override
    boolean isLastInParent() {
        // True when the next link is empty, which is the link getPrevRun reads.
        return this.getPrevRun() == null;
    }

    @Override
    int getFlags() {
        return 1;
    }

    /**
     * The section's paper bin: the first page's (key 2070, \binfsxn, held in topBorder) when this
     * page starts the section's run, else the other pages' (key 2080, \binsxn, in topSetting).
     */
    int getBorderWidth() {
        SectionFormat format = this.getCellFormat().getSectionFormat();
        return this.startsNewRun() ? format.getTopBorder() : format.getTopSetting();
    }

    /**
     * Setting null also clears the cached element of every collected shape, so they are rebuilt
     * together with this run. A non-null value only reaches the base class.
     */
    @Override
    void setAps(ChartElement element) {
        super.setAps(element);
        if (element == null && this.borderLists != null) {
            for (int i = 0; i < 3; ++i) {
                Iterator iterator = this.borderLists[i].iterator();

                while (iterator.hasNext()) {
                    ContentNode node = (ContentNode) iterator.next();
                    node.setAps((ChartElement) null);
                }
            }
        }

    }

    /**
     * Moves every group after box's group into a new run. This run's last link is set to the start
     * of box's group. Each following group gets layoutPass(3) and is then re-owned by the new run,
     * which takes the first group's section layout as its delegate. Each moved group head has its
     * section's header and footer stories reset to the containers of its start and end nodes. The
     * new run is handed to that layout's insertItem next to this run. nodes[0] is read, so at
     * least one group must be collected.
     */
    void splitRun(LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutBox head = box.getHead();
        LayoutBox next = head.findNextGroup(true);
        this.setPreviousSibling((LayoutElement) head.findGroupStart());
        BorderedRun run = new BorderedRun();
        LayoutElement[] nodes = this.collectNodes(next, null);

        for (int i = 0; i < nodes.length; ++i) {
            LayoutBox node = (LayoutBox) nodes[i];
            node.layoutPass(3);
            node.setOwner(run);
        }

        run.setNextSibling(nodes[0]);
        run.setPreviousSibling(nodes[nodes.length - 1]);
        run.setDelegate(run.getFirstNode().getLayout());

        for (int i = 0; i < nodes.length; ++i) {
            LayoutBox node = (LayoutBox) nodes[i];
            if (node.isGroupHead()) {
                node.getLayout().setHeaderStory(node.getLayout().getStartNode().getContainer());
                node.getLayout().setFooterStory(node.getLayout().getEndNode().getContainer());
                node.getLayout().invalidate();
            }
        }

        run.getFirstNode().getLayout().insertItem(this, null, run, true);
    }

    /**
     * Runs layoutPass(3) first, then adopts the box. The box becomes the first link when the run
     * is empty or the box sits just before the current first node. It becomes the last link when
     * the run is empty or the box sits just after the current last node. A group head also
     * refreshes the delegate to the first group's section. It makes this run the section's header
     * story when the box starts that section, and its footer story when the section has none yet.
     */
    @Override
    void insertNode(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.layoutPass(3);
        LayoutBox box = (LayoutBox) element;
        box.setOwner(this);
        if (this.getFirstNode() == null || box.getNext() == this.getFirstNode()) {
            this.setNextSibling(box);
        }

        if (this.getLastNode() == null || box.getPrevious() == this.getLastNode()) {
            this.setPreviousSibling(box);
        }

        if (box.isGroupHead()) {
            if (this.getFirstNodeBox() != null) {
                this.setDelegate(this.getFirstNodeBox().getLayout());
            }

            if (box.getLayout().getStartNode() == box) {
                box.getLayout().setHeaderStory(this);
            }

            if (box.getLayout().getFooterStory() == null) {
                box.getLayout().setFooterStory(this);
            }
        }

    }

    /**
     * When box is the first in its parent, all groups move to a fresh run that this run's section
     * layout inserts. Sections whose footer story was this run are repointed to the fresh run. So
     * are sections whose header story was this run, except this run's own section. This run is
     * then left with no first or last node. Otherwise the run is split at box.
     */
    @Override
    void moveNodeInto(LayoutElement element, ContainerElement target) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutBox box = (LayoutBox) element;
        if (box.isFirstInParent()) {
            BorderedRun run = new BorderedRun();
            this.getDelegate().insertItem(this, this.next, run, true);
            LayoutElement[] nodes = this.collectNodes(null, null);

            for (int i = 0; i < nodes.length; ++i) {
                LayoutBox node = (LayoutBox) nodes[i];
                node.setOwner(run);
            }

            for (int i = 0; i < nodes.length; ++i) {
                SectionLayout layout = ((LayoutBox) nodes[i]).getLayout();
                if (layout.getFooterStory() == this) {
                    layout.setFooterStory(run);
                }

                if (layout != this.getCellFormat() && layout.getHeaderStory() == this) {
                    layout.setHeaderStory(run);
                }
            }

            run.setNextSibling(nodes[0]);
            run.setPreviousSibling(nodes[nodes.length - 1]);
            this.setNextSibling((LayoutElement) null);
            this.setPreviousSibling((LayoutElement) null);
        } else {
            this.splitRun(box);
        }

    }

    /**
     * Only a run that has a next run and whose first node starts a new run can qualify. Font size
     * value 3 allows only even numbers and value 4 only odd ones; a disallowed parity returns true
     * at once. Otherwise the result is true only when the pending style has weight 1 or indent
     * set, the section has a bottom setting, and this run and the next share parity, such as 3 and
     * 5.
     */
    boolean shouldDrawBorder() {
        boolean result = false;
        if (this.getNextRun() != null && this.getFirstNode() != null && this.getFirstNode().startsNewRun()) {
            boolean parityAllowed;
            switch (this.getCellFormat().getSectionFormat().getFontSize()) {
                case 3:
                    parityAllowed = !this.isOddLine();
                    break;
                case 4:
                    parityAllowed = this.isOddLine();
                    break;
                default:
                    parityAllowed = true;
                    break;
            }

            if (!parityAllowed) {
                result = true;
            } else {
                TextStyle4 style = this.getRoot().getMainLayout().hasPendingStyles();
                if ((style.getWeight() == 1 || style.isIndent()) && this.getCellFormat().getSectionFormat().hasBottom()) {
                    result = this.getNextRun().isOddLine() == this.isOddLine();
                }
            }
        }

        return result;
    }

    /**
     * Builds the document only when the base class holds none, so later calls return the same
     * element until setAps replaces it. Children are added in paint order: list 0 shapes, the left
     * and right border items, list 1 shapes, the run's own content from
     * LayoutFactory.appendChildren, then list 2 shapes.
     */
    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (super.getApsProperty() == null) {
            // Sized from the end margins converted to points, with getBorderWidth as the second
            // argument.
            FixedDocument document = new FixedDocument(Units.dimensionToPoints(this.getEndMargins()), this.getBorderWidth());
            ArrayList children = new ArrayList();
            Iterator iterator = this.getBorderLists()[0].iterator();

            while (iterator.hasNext()) {
                ContentNode node = (ContentNode) iterator.next();
                ListUtils.add(children, node.getApsProperty());
            }

            if (this.getLeftBorder() != null) {
                ListUtils.add(children, this.getLeftBorder().getApsProperty());
            }

            if (this.getRightBorder() != null) {
                ListUtils.add(children, this.getRightBorder().getApsProperty());
            }

            iterator = this.getBorderLists()[1].iterator();

            while (iterator.hasNext()) {
                ContentNode node = (ContentNode) iterator.next();
                ListUtils.add(children, node.getApsProperty());
            }

            LayoutFactory.appendChildren(children, this);
            iterator = this.getBorderLists()[2].iterator();

            while (iterator.hasNext()) {
                ContentNode node = (ContentNode) iterator.next();
                ListUtils.add(children, node.getApsProperty());
            }

            // When computeFrame returns a cursor, the rectangle built from it goes last if the
            // cursor is dirty and first otherwise, so it paints above or below everything else.
            NodeCursor cursor = LayoutFactory.computeFrame(this);
            if (cursor != null) {
                DrawingGroup rect = LayoutFactory.buildRenderRect(cursor);
                if (cursor.isDirty()) {
                    ListUtils.add(children, rect);
                } else {
                    children.add(0, rect);
                }
            }

            document.setClipping(children);
            super.setAps(document);
        }

        return super.getApsProperty();
    }

    void setLeftBorder(ListItemBox border) {
        if (border != null) {
            border.setOwner(this);
        }

        this.leftBorder = border;
    }

    /**
     * Acts only when the element's group is blank; any other element is left in place. The next
     * group is passed to UnderlineApplier before neighbours in other runs are dropped. The first
     * and last links then skip the removed group, and the delegate follows the new first group.
     * The header story is fixed before the footer story because the footer test reads it. Finally
     * the group's boxes lose their owner, and a run left empty detaches itself.
     */
    @Override
    void detachNode(LayoutElement element, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.layoutPass(3);
        LayoutBox head = ((LayoutBox) element).getHead();
        if (head.isBlankGroup()) {
            LayoutBox next = head.findNextGroup(true);
            UnderlineApplier.applyIfVisible(next);
            if (next != null && next.getContainer() != this) {
                next = null;
            }

            LayoutBox prev = head.findPrevGroup(true);
            if (prev != null && prev.getContainer() != this) {
                prev = null;
            }

            if (head == this.getLastNodeBox()) {
                this.setPreviousSibling(prev != null ? (LayoutElement) prev.findGroupStart() : (LayoutElement) null);
            }

            if (head == this.getFirstNodeBox()) {
                this.setNextSibling(next);
            }

            if (this.getFirstNodeBox() != null) {
                this.setDelegate(this.getFirstNodeBox().getLayout());
            }

            if (head.getLayout().getHeaderStory() == this) {
                // A header story that was this run moves to the previous run only if that run
                // belongs to the same section; otherwise it becomes null.
                head.getLayout().setHeaderStory(this.getPrevRun() != null && this.getPrevRun().getCellFormat() == head.getLayout() ? this.getPrevRun() : null);
            }

            if (head.getLayout().getFooterStory() == this) {
                head.getLayout().setFooterStory(this.getNextRun() != null && head.getLayout().getHeaderStory() != null ? this.getNextRun() : null);
            }

            Iterator iterator = head.collectSiblings().iterator();

            while (iterator.hasNext()) {
                LayoutBox sibling = (LayoutBox) iterator.next();
                sibling.setOwner((ContainerElement) null);
            }

            if (this.getFirstNodeBox() == null) {
                this.detach();
            }
        }

    }

    /**
     * Recomputes the shape's placement rectangle only when no primary one is cached, so repeated
     * border collection does not redo the work.
     */
    private static void refreshFrame(InlineItem shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        FloatPlacement placement = FloatPlacement.forNode(shape);
        if (!placement.hasCachedPrimary()) {
            placement.refreshRect();
        }

    }

    /**
     * Walks groups from first, or from this run's first group when first is null, while they
     * belong to this run. It stops after last when that group is reached; a last that is never
     * reached is ignored. An empty run yields an empty array.
     */
    LayoutBox[] collectNodes(LayoutBox first, LayoutBox last) {
        ArrayList list = new ArrayList();
        if (first == null) {
            first = this.getFirstNodeBox();
        }

        for (; first != null && this == first.getContainer(); first = first.findNextGroup(true)) {
            ListUtils.add(list, first);
            if (first == last) {
                break;
            }
        }

        return (LayoutBox[]) ListUtils.toArray(list, LayoutBox.class);
    }

    FlowBounds getOwnerBoxOrCreate(boolean create) {
        if (this.ownerBox == null && create) {
            this.ownerBox = new FlowBounds(this);
        }

        return this.ownerBox;
    }

    LayoutList getTopSpanOrCreate(boolean create) {
        if (this.topBorderSpan == null && create) {
            this.topBorderSpan = new LayoutList();
        }

        return this.topBorderSpan;
    }

    LayoutList getBottomSpanOrCreate(boolean create) {
        if (this.bottomBorderSpan == null && create) {
            this.bottomBorderSpan = new LayoutList();
        }

        return this.bottomBorderSpan;
    }

    /**
     * A run that starts a new run begins at top 0. Otherwise its top is the vertical margin of the
     * run in previous, which getNextRun returns. Right and bottom come from the section's line
     * height and width.
     */
    void initBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.setLeft(0);
        this.setTop(this.startsNewRun() ? 0 : this.previous.getVerticalMargin());
        SectionFormat format = this.getCellFormat().getSectionFormat();
        this.setRight(format.getLineHeight());
        this.setBottom(format.getWidth());
    }

    /**
     * The links are crossed: getPrevRun reads next and getNextRun reads previous, so code using
     * the raw fields must follow this mapping. Either cast throws if the neighbour is not a
     * BorderedRun.
     */
    BorderedRun getPrevRun() {
        return (BorderedRun) this.next;
    }

    BorderedRun getNextRun() {
        return (BorderedRun) this.previous;
    }

    LayoutBox getFirstNode() {
        return (LayoutBox) this.getNextSibling();
    }

    LayoutBox getLastNode() {
        return (LayoutBox) this.getPreviousSibling();
    }

    /**
     * The shape lists are dropped only when bit 1 of flags is set and the base pass returns false.
     * For example, flags 3 clears them, but not when the base pass reports the call handled.
     */
    @Override
    boolean layoutPass(int flags) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean handled;
        if (super.layoutPass(flags)) {
            handled = true;
        } else {
            if ((flags & 1) != 0) {
                this.borderLists = null;
            }

            handled = false;
        }

        return handled;
    }
}
