/*
 * Generates and places a paragraph's list label pieces during inline layout. In phase 1, while
 * flag 512 is clear, onIndexChange builds the pieces on first use, finds the anchor with getTarget
 * and lays the pieces out through StoryLayout. The pieces are either a picture node or one run per
 * label part, plus a separator chosen by getMode. computeTrailingGap detaches bound pieces and can
 * also drop them; layout does this before the base layout, so the next pass rebuilds. usesFallback
 * decides whether level metrics come from the char format or the parent format.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteUtils;
import app.chart.FloatSize;
import app.chart.ListUtils;

/**
 * Builds a paragraph's list label from text parts or a picture bullet, kept in children, plus an
 * optional separator run. All of them are inserted just before the anchor that getTarget returns.
 */
class ListLabelLayout extends SizedNode
{
    /**
     * Separator run made by createPending: a SpecialRun for mode 0, a one-wide SpaceRun for mode
     * 1, and null for any other mode or once discarded.
     */
    private InlineItem pending;
    /**
     * copyTo hands this same object to copies.
     */
    private Shape lastRun;
    /**
     * Generated pieces in insertion order, which is also the order in which emitCommands chains
     * them.
     */
    private ArrayList children = new ArrayList();
    /**
     * The constructor casts the node it receives, so anything other than a ContentBlock fails
     * there with ClassCastException.
     */
    private ContentBlock paragraph;

    ListLabelLayout(AbstractNode node)
    {
        super(0);
        this.paragraph = (ContentBlock)node;
    }

    /**
     * True when there is label content to build: label parts accepted by ByteUtils.isNotEmpty, or
     * a picture-bullet run.
     */
    private boolean syncTable() throws IOException
    { return ByteUtils.isNotEmpty(this.getLabelParts()) || this.getRun() != null; }

    private boolean hasInlineContent()
    { return this.children.size() > 0; }

    /**
     * True for every mode except 2, which is the mode getMode returns whenever the label is unset.
     * It decides whether the separator is built, placed and detached.
     */
    private boolean getStyleBits() throws IOException
    { return 2 != this.getMode(); }

    private boolean hasPending()
    { return this.pending != null; }

    /**
     * Null when unset. addWordPieces is reached only when getRun is null while syncTable holds, so
     * the parts it reads have passed isNotEmpty.
     */
    private String[] getLabelParts() throws IOException
    { return this.isUnset() ? null : this.paragraph.getTableFormat().getLabelNames(); }

    // Cloned once from the level's picture bullet and cached.
    private Shape getRun() throws IOException
    {
        Shape run;
        if(!this.isUnset() && this.getMetrics().getListLevel().getPictureBullet() != null) {
            if(this.lastRun == null) {
                this.lastRun = (Shape)this.getMetrics().getListLevel().getPictureBullet().deepClone(true);
                FloatSize size = this.lastRun.getAbsoluteCenter();
                this.lastRun.setRight(FloatMath.offsetAtLeastTwo(this.getContext().getCachedFontFace().getSize()));
                // The width keeps the bullet's proportions. Example: a center size of 200 by 100
                // with a clone height of 30 gives a width of 200 * 30 / 100 = 60.
                this.lastRun.applyWidthValue(size.getWidth() * this.lastRun.getHeight() / size.getHeight());
            }
            run = this.lastRun;
        } else {
            run = null;
        }

        return run;
    }

    /**
     * 2 when unset, otherwise the level's indent value as is. createPending acts only on 0 and 1.
     */
    private int getMode() throws IOException
    { return this.isUnset() ? 2 : this.getMetrics().getListLevel().getIndentTwips(); }

    /**
     * True when the property map has no root or the theme style is not compact. This also switches
     * isUnset to the lock test.
     */
    private boolean usesFallback()
    { return !this.paragraph.getPropertyMap().hasRoot() || !this.getParams().getThemeStyle().isCompact(); }

    /**
     * Slot 1 from the level is kept as is. Otherwise a complex-script, non-symbol character uses
     * slot 2 when the level asks for 2 or the character is not basic. Failing that, it takes a
     * per-character script slot if the label run has a font hint (400), else slot 3.
     */
    private int pickFontSlot(char ch, boolean complex, boolean symbol) throws IOException
    {
        int slot = this.getMetrics().getListLevel().getKindCategory();
        if(slot != 1) {
            if(complex && !symbol && (slot == 2 || !CharTypes.isBasic(ch))) {
                slot = 2;
            } else if(this.paragraph.getTableFormat().getAttributeCache().isEmpty()) {
                slot = FontSlots.forChar(ch);
            } else {
                slot = 3;
            }
        }

        return slot;
    }

    // A leading tab becomes a spacing run as wide as the text.
    private InlineItem makeNode(String text)
    { return text.charAt(0) == '\t' ? new SpaceRun(text.length()) : new TextRun3(text); }

    /**
     * The first character of the converted text decides both the symbol flag and the font slot, so
     * empty text would fail at charAt(0).
     */
    private TextFormat makeRenderer(TextSegment segment, boolean complex) throws IOException
    {
        char first = segment.getText().charAt(0);
        boolean symbol = CharTypes.isSymbol(first);
        int slot = this.pickFontSlot(first, complex, symbol);
        return CellFactory.createCell(this.paragraph, slot, symbol, this.getContext().owner, true);
    }

    // Drops detached pieces and relayouts the rest.
    private void emitAll(StoryLayout layout) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The index advances only past a kept piece. After a removal, the next piece slides into
        // the same index and is checked too.
        int i = 0;
        while(i < this.children.size()) {
            if(((InlineItem)this.children.get(i)).hasParentNode()) {
                ++i;
            } else {
                this.children.remove(i);
            }
        }

        // Each remaining piece is detached from the layout. computeTrailingGap calls this only
        // when every piece is bound.
        Iterator it = this.children.iterator();
        while(it.hasNext()) {
            layout.detachNode((InlineItem)it.next());
        }
    }

    private ParagraphListFormat getMetrics() throws IOException
    { return this.usesFallback() ? this.paragraph.getCharFormat() : this.paragraph.getParentFormat(); }

    /**
     * With no parent node the label is unset. Otherwise the fallback path treats an unlocked
     * paragraph as unset, and the other path treats a level-zero one as unset.
     */
    private boolean isUnset() throws IOException
    { return this.paragraph.getParentNode() == null ? true : (this.usesFallback() ? !this.paragraph.isLocked() : this.paragraph.isLevelZero()); }

    /**
     * The paragraph's first content node, which this label stands in front of.
     */
    InlineItem getTarget() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        InlineItem node;
        // Skips codes 21779 and 21788, BookmarkBox nodes, this node and its own generated pieces.
        // The row must hold some other node after them, since a null next node would be
        // dereferenced.
        for(node = this.getRowNode().getFirstChild3(); node.hasNoStyle() == 21779 || node.hasNoStyle() == 21788 || node instanceof BookmarkBox || node == this || this.children.contains(node) || this.hasPending() && node == this.pending; node = node.getPreviousLinked()) {
            ;
        }

        // onIndexChange uses the result as the anchor and lays the pieces out starting from the
        // anchor's next linked node.
        return node;
    }

    private void applyRun() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A picture bullet takes precedence, and in that case no text parts are built.
        if(this.getRun() != null) {
            this.addRunPieces();
        } else {
            this.addWordPieces();
        }

    }

    private void addRunPieces() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The picture gets one hidden ContentNode, so children holds a single piece in this case.
        ContentNode node = new ContentNode(this.getRun());
        node.setHidden(true);
        ParagraphFormat2 format = new ParagraphFormat2(this.getRoot().getDefaults());
        // If the side border's anchor type is not 0, it is replaced through setSideBorder(null)
        // and its spacing set to 0 before the format is interned.
        if(format.getSideBorder().getAnchorType() != 0) {
            format.setSideBorder((FloaterFormat)null);
            format.getSideBorder().setSpacing(0);
        }

        node.setStyleSpan(ParagraphFormat2.intern(format));
        node.setSpanStart(5121);
        // Font slot 3 without the symbol flag. Text pieces, by contrast, pick their slot per
        // character.
        node.setContext(CellFactory.createCell(this.paragraph, 3, false, this.getContext().owner, true));
        ListUtils.append(this.children, node);
    }

    private void addWordPieces() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The paragraph's right-to-left flag (1560), as TextRunBuilder reads it for its segments.
        boolean complex = CellFactory.buildProperties(this.paragraph, this.getParams()).isCollapsed();
        // The bidi language id (key 340) that digit shaping reads, as TextRunBuilder passes it.
        int fontId = CellFactory.resolveStyle(this.paragraph.getTableFormat(), true).getComplexLocaleId();
        // The digit shaping mode, which SpanBuilder hands TextRunBuilder from the same options.
        int script = this.getParams().getCompatLevel();
        String[] parts = this.getLabelParts();
        int count = parts.length;

        for(int i = 0; i < count; ++i) {
            String part = parts[i];
            TextSegment segment = new TextSegment(part, complex, complex, fontId, script);
            // convertSegment runs before the text is read, so makeNode and makeRenderer see the
            // converted text rather than the raw part.
            ContentCursor.convertSegment(segment);
            InlineItem node = this.makeNode(segment.getText());
            node.setContext(this.makeRenderer(segment, complex));
            node.setSpanStart(5121);
            ListUtils.append(this.children, node);
        }

    }

    private void createPending() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Any mode other than 0 or 1 leaves pending null.
        if(this.getMode() == 0) {
            this.pending = new SpecialRun();
        } else if(this.getMode() == 1) {
            this.pending = new SpaceRun(1);
        }

        if(this.pending != null) {
            this.pending.setHidden(true);
            this.pending.setSpanStart(5121);
            this.pending.setContext(CellFactory.createCell(this.paragraph, 0, false, this.getContext().owner, false));
        }

    }

    private boolean allVisible()
    {
        Iterator it = this.children.iterator();

        while(it.hasNext()) {
            if(!((InlineItem)it.next()).hasParentNode()) {
                return false;
            }
        }

        return true;
    }

    private boolean allAtomic()
    {
        Iterator it = this.children.iterator();

        while(it.hasNext()) {
            if(!((InlineItem)it.next()).isBound()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the last piece's previous linked node. children must hold at least one piece, or
     * get(-1) throws.
     */
    private InlineItem lastNext()
    { return ((InlineItem)this.children.get(this.children.size() - 1)).getPreviousLinked(); }

    private void emitCommands(InlineItem previous) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Nothing happens unless this label is bound. Each piece is laid out after the one before
        // it, the first after previous. The separator follows the last piece, or previous itself
        // when no pieces were laid out, and endLayout runs once at the end.
        if(this.isBound()) {
            StoryLayout layout = this.getRoot().getOwner();
            if(this.syncTable() && this.hasInlineContent()) {
                Iterator it = this.children.iterator();

                while(it.hasNext()) {
                    InlineItem child = (InlineItem)it.next();
                    layout.layoutNode(this.getOwnerNode(), previous, child);
                    previous = child;
                }
            }

            if(this.getStyleBits() && this.hasPending()) {
                layout.layoutNode(this.getOwnerNode(), previous, this.pending);
            }

            layout.endLayout();
        }
    }

    /**
     * Flag 512 marks the label as placed. onIndexChange tests and sets it, and copyTo clears it on
     * copies.
     */
    private void computeLeftInset(boolean value)
    { this.setStyleFlag(512, value); }

    private void computeTrailingGap(boolean discard) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if(this.isBound()) {
            StoryLayout layout = this.getRoot().getOwner();
            boolean childrenDone = false;
            boolean pendingDone = false;
            // Pieces are detached all or nothing: if any piece is unbound, none is detached,
            // though discard still clears the list.
            if(this.syncTable() && this.hasInlineContent()) {
                childrenDone = true;
            }

            if(childrenDone) {
                childrenDone = this.allAtomic();
                if(childrenDone) {
                    this.emitAll(layout);
                }

                if(discard) {
                    this.children.clear();
                }
            }

            // The separator is handled on its own. It is detached only if bound, and discard drops
            // it either way.
            if(this.getStyleBits() && this.hasPending()) {
                pendingDone = this.pending.isBound();
                if(pendingDone) {
                    layout.detachNode(this.pending);
                }

                if(discard) {
                    this.pending = null;
                }
            }

            // endLayout runs only when something was detached. Example: two pieces with one
            // unbound, and no bound separator, leave the layout untouched.
            if(childrenDone || pendingDone) {
                layout.endLayout();
            }
        }

    }

    private void setStyleBits(int level)
    {
        Iterator it = this.children.iterator();

        while(it.hasNext()) {
            InlineItem child = (InlineItem)it.next();
            child.setLevel(level);
        }

    }

    @Override
    InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A null target gets a new label over the same paragraph; a non-null target must be a
        // ListLabelLayout.
        InlineItem target = node == null?new ListLabelLayout(this.paragraph):node;
        ListLabelLayout copy = (ListLabelLayout)target;
        // The copy starts with no pieces and the placed flag cleared, so its own onIndexChange
        // builds and places them again. Only the picture clone is shared.
        copy.children = new ArrayList();
        copy.pending = null;
        copy.computeLeftInset(false);
        copy.lastRun = this.lastRun;
        return super.copyTo(target);
    }

    @Override
    void layout(ContainerElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Detaching and discarding first means the next phase-1 onIndexChange rebuilds the pieces
        // from current settings.
        this.computeTrailingGap(true);
        super.layout(element);
    }

    @Override
    int getBaseOffset()
    { return 1; }

    @Override
    boolean isPlaceholder()
    { return true; }

    @Override
    void onIndexChange(int phase) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if(phase == 1 && !this.hasStyleBit(512)) {
            // When startsNewRun is false, the pieces are detached and dropped, and the flag stays
            // clear.
            if(!this.startsNewRun()) {
                this.computeTrailingGap(true);
            } else {
                InlineItem anchor;
                // Pieces are built only when none exist, so a label detached without discard
                // reuses its old pieces.
                if(!this.hasInlineContent() && !this.hasPending()) {
                    if(this.syncTable()) {
                        this.applyRun();
                    }

                    if(this.getStyleBits()) {
                        this.createPending();
                    }
                }

                anchor = this.getTarget();
                // If the separator is in the tree but its previous linked node is not the anchor,
                // or all pieces are in the tree but the last piece's previous linked node is not
                // the anchor, the pieces are detached. They are not discarded, so the check below
                // reuses the same pieces.
                if(this.getStyleBits() && this.pending.hasParentNode()) {
                    if(anchor != this.pending.getPreviousLinked()) {
                        this.computeTrailingGap(false);
                    }
                } else if(this.syncTable() && this.allVisible() && anchor != this.lastNext()) {
                    this.computeTrailingGap(false);
                }

                // If any piece or the separator is outside the tree, levels are set from the
                // anchor's span count and the pieces are laid out again after the anchor's next
                // linked node.
                if(this.syncTable() && !this.allVisible() || this.getStyleBits() && !this.pending.hasParentNode()) {
                    if(this.hasInlineContent()) {
                        this.setStyleBits(anchor.getSpanCount());
                    }

                    if(this.hasPending()) {
                        this.pending.setLevel(anchor.getSpanCount());
                    }

                    this.emitCommands(anchor.getNextLinked());
                }

                // Set even when nothing was laid out, so later phase-1 calls skip the label until
                // the flag is cleared.
                this.setStyleFlag(512, true);
            }
        }

    }

    @Override
    int getNodeCount()
    { return 0; }
}
