package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Units;

/**
 * Break, paragraph-mark, tab and section-break marker whose kind is held in code; some codes are
 * re-resolved from context in hasNoStyle.
 */
class BreakField extends InlineItem {
    private CachedValue primary;
    private CachedValue secondary;
    private int code;
    private AbstractNode source;
    private StoryTypeCache props;
    private LayoutParagraphFormat layout;


    BreakField(int code, AbstractNode source)
    {
    	this.code = code;
    	this.source = source;
    }

    /**
     * Maps a resolved code to its display text; 21788 and 10528 both read "Page Break", 21537 and
     * 21639 both give a pilcrow. Any other code throws IllegalStateException.
     */
    private static String setStyleBits(int code) {

    	String result = null;

        switch (code)
        {

	        case 21779:
	            result = "Column Break";
	            break;
	        case 21788:
	        case 10528:
	            result = "Page Break";
	            break;
	        case 21537:
	        case 21639:
	            result = "\u00B6";
	            break;
	        case 21513:
	            result = "\u2194";
	            break;
	        case 21514:
	            result = "\uF038";
	            break;
	        case 21577:
	        case 21586:
	        case 21595:
	            result = "\u00A4";
	            break;
	        case 21857:
	            result = "Section Break (Next Page)";
	            break;
	        case 21858:
	            result = "Section Break (Continuous)";
	            break;
	        case 21859:
	            result = "Section Break (Odd Page)";
	            break;
	        case 21860:
	            result = "Section Break (Even Page)";
	            break;
	        case 21861:
	            result = "Section Break (Next Column)";
	            break;
	        default:
	            throw new IllegalStateException();

	    }

    	return result;
    }



	boolean syncTable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
		NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
		NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {


        // True only for code 21577, with the options inactive, inside a row node (kind 16) whose
        // last item is this container, when this is the first node found from the row's first
        // box.
        if (21577 == hasNoStyle() && !getContext().isUnderline() && getDelegate() != null && getDelegate().getParentNode() != null)
        {
            LayoutItem owner = getDelegate().getParentNode();
            if (owner.getKind() == 16 && ((LayoutNode)owner).getLast() == getDelegate()) {
                InlineItem top = getRowNode().getFirstChild3();
                return InlineItemCursor.findNextNode(top, top, null, true, false) == this;
            }
        }

        return false;
    }

    LayoutParagraphFormat hasInlineContent() {
    	return this.layout;
    }

    /**
     * Falls back to FrameStyle.withDefaults(null) when no primary style is set.
     */
    FrameStyle getStyleBits() {

        FrameStyle result = (FrameStyle)primary;
        return result == null ? FrameStyle.copyOf((FrameStyle)null) : result;

    }

    /**
     * primary and secondary each hold one of several style types; every typed getter casts and
     * throws ClassCastException if the slot holds another type.
     */
    RowFormat getPrimaryOption() {
    	return (RowFormat)primary;
    }

    TableFormat getSecondaryOption() {
    	return (TableFormat)secondary;
    }

    SectionFormat getPrimaryCount() {
    	return (SectionFormat)primary;
    }


    TextStyle4 getSecondaryRef() {
    	return (TextStyle4)secondary;
    }

    AbstractNode getSource() {
    	return source;
    }

    /**
     * Hands the story that ends with this mark to the reference span the mark is linked to
     * (DocumentWalker links them), which keeps it as its story.
     */
    void attach(StoryBase story) {
    	InlineItem reference = getBorderEnd();
    	if (reference != null)
    		reference.applyStyle(story);
    }

    @Override
    InlineItem copyTo(InlineItem node) throws IOException, IllegalAccessException, InstantiationException,
        InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        InlineItem copy = node;
        if (node == null)
            copy = new BreakField(hasNoStyle(), getSource());
        BreakField target = (BreakField)copy;
        target.setLayout(hasInlineContent());
        // Styles are shared by reference; props is not copied.
        target.primary = primary;
        target.secondary = secondary;
        return super.copyTo(copy);
    }

    // Hands the styles and cache over to the given field and turns both into paragraph marks.
    void moveFormattingTo(BreakField breakField)
    {
        // Read both styles and hand over props before clearing them here, or the target gets
        // nulls.
        breakField.setSecondary(getSecondaryRef());
        breakField.setPrimary(getPrimaryCount());
        breakField.props = props;
        setSecondary((TextStyle4)null);
        setPrimary((SectionFormat)null);
        applyLayout((StoryTypeCache)null);
        code = 21537;
        breakField.code = 21639;
    }

    void setSecondary(TableFormat node)
    {

    	this.secondary = node;

    }

    void setPrimary(SectionFormat node)
    {
        primary = node;
    }

    void setPrimary(RowFormat node) {
    	this.primary = node;
    }

    void setLayout(LayoutParagraphFormat node) {
    	this.layout = node;
    }


    void setSecondary(TextStyle4 node) {
    	this.secondary = node;
    }


    void setPrimary(FrameStyle node) {
    	this.primary = node;
    }


    @Override
    void applyLayout(StoryTypeCache body) {
    	this.props = body;
    }

    @Override
    StoryTypeCache createLayout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The cache is created lazily and only for space types; other codes return whatever was
        // applied, possibly null.
        if (props == null && ElementTypes.isSpaceType(hasNoStyle()))
            props = new StoryTypeCache();
        return props;
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
        NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {

    	int result;
    	InlineItem layoutBox = null;

    	// Code 10528 always has a fixed width of Units.thousandthsRounded(144.0).
    	if (hasNoStyle() == 10528 )
    		result = Units.thousandthsRounded(144.0);
    	else if (ElementTypes.isHiddenTab(hasNoStyle())) {
    		// The box the layout stretches: its line's trailing node (LineBoxLayout.positionChildren
    		// and LineJustifier.restretch stretch a trailing hidden tab with setRight), so this mark
    		// itself when it ends its line. A hidden tab spans from its content start to that box's
    		// stop; 0 when it is not in a line or not stretched. getStopX must read the stretched end,
    		// not getRight(), which comes back here.
    		layoutBox = getBlockBox() != null ? getBlockBox().findTrailingNode() : null;
    		result =  ((layoutBox != null) && (layoutBox.isPlaced()) )  ?  layoutBox.getStopX() -  getOffsetStart() : 0;
    	}
    	else
    		result = super.computeWidth();

    	return result;

    }

    @Override
    int hasNoStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {


    	int result;
    	StoryBase story;

        // Section codes are recomputed on every call from the section style's break kind; unlisted
        // kinds map to 21857.
        if (ElementTypes.isSectionType(code) && getDelegate() != null) {

            story = getDelegate().findPaintAncestor();
            if (story instanceof SectionLayout && ((SectionLayout)story).getSectionFormat() != null) {

                switch (((SectionLayout)story).getSectionFormat().getBreakKind()) {

		            case 0: /* Continuous */
                		code = 21858;
                		break;
		            case 1: /* NextColumn */
                		code = 21861;
                		break;
		            case 3: /* EvenPage */
                		code = 21860;
                		break;
		            case 4: /* OddPage */
                		code = 21859;
                		break;
		            default:
		            	code = 21857;
		            	break;

                }

            }

        } else {
            // Flag 512 makes this check run only once while attached (placed in a line box: the
            // test reads getOwner()); it is set whether or not the code changes.
            if (!hasStyleBit(512) && getOwner() != null && 21788 == code) {
                // Downgrades 21788 to 10528 when it leads its paragraph in a page frame of a
                // document in compatibility mode 15 or later (TextStyle4.lineSpacing, as
                // isTableWrapEnabled; from that mode the break and the paragraph mark that follows
                // it stay on one line, ModeResolver's 21537 case), is not at the page top (its line the first of its column box and that box the
                // first of its owner, the top test of ElementNode.isRenderable), and the first
                // visible node after it (in the chain, getPreviousLinked) is a note type.
                if (getOwnerNode().hasColumns() && indexValue() <= 0 && ((PageListing)getOwnerNode()).hasPendingStyles().getLineSpacing() >= 15 && (!getOwner().isFirstInParent() || !getOwner().getOwner().isFirstInParent()) && (ElementTypes.isNoteType(InlineItemCursor.findNextNode(getPreviousLinked(), getPreviousLinked(), null, true, false).hasNoStyle())))
                    code = 10528;
                setStyleFlag(512, true);
            }
        }

        result = code;
        return result;
    }

    @Override
    int getNodeCount()
    {
    	// A collapsed field counts as no node.
    	return isCollapsed() ? 0 : 1;
    }

    @Override
    String getText() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
        InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {

    	return setStyleBits(hasNoStyle());
    }

}
