/*
 * Lays out one section: it derives page geometry (orientation, gutter, text-area x range) from its
 * SectionFormat and the document's page setup weight. It chooses, splits or creates the
 * BorderedRun story for each column box through computeInsertFlags and resolveStory. Header and
 * footer stories are linked to those of neighbouring sections through insertItem and unlinkItem.
 * The first and last boxes are kept in startNode and endNode, which onItemInserted, onItemRemoved
 * and unlinkItem update. Two cached scans of the boxes before the last box answer hasAutoBreak and
 * hasFooterBreak until invalidate resets them.
 */
package com.solteto.writer;

import app.chart.IntPoint;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SectionLayout extends StoryBase
{
	// The names are swapped: the chain links forward through getFirstChild, and the first commit's
	// readers take getPreviousSection as the following section (LayoutBox.findNext, column
	// balancing before a continuous break) and getNextSection as the preceding one
	// (isSameFormatAsPrevious after hasNoLastChild, LayoutBox.findPrevious, BaseResolver.indexOf).
	SectionLayout getPreviousSection()
	{
		return (SectionLayout)getFirstChild();
	}

	SectionLayout getNextSection()
	{
		return (SectionLayout)getLastChild();
	}

	/**
	 * The paint stored through setPaint is read back as a SectionFormat; a paint of any other type
	 * makes this cast throw ClassCastException.
	 */
	SectionFormat getSectionFormat()
	{
		return (SectionFormat)getPaint();
	}

	///#region Document

	PageListing getDocumentLayout()
	{
		return (PageListing)getOwnerNode();
	}

	///#endregion

	///#region Format

	boolean isPortrait()
	{
		// Every call rereads the document's weight. For weights 2 to 4 a square page counts as
		// portrait; for example 12240 by 15840 is portrait and 15840 by 12240 is not.
		switch ((getDocumentLayout()).hasPendingStyles().getWeight()) {
			case 0:
				return (getDocumentLayout()).hasPendingStyles().isPortraitDefault();
			case 1:
				return true;
			case 2:
			case 3:
			case 4:
				return getSectionFormat().getPageWidth() <= getSectionFormat().getPageHeight();
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}
	}

	/**
	 * Example: indent -720 and gutter 360 give 720 on a portrait page and 1080 on a landscape one.
	 * isPortrait throws for a weight outside 0 to 4, so this does too.
	 */
	int getGutterOffset()
	{
		// abs means a negative top margin still adds its size. The top margin (key 2300) is the
		// indent slot, as BorderedRun.getLeftOffset reads it.
		int gutter = Math.abs(getSectionFormat().getIndent());

		if (!isPortrait()) {
			gutter += getSectionFormat().getGutter();
		}

		return gutter;
	}

	int getAvailableWidth()
	{
		// A null story takes the page parity from the header story, so a header story must be set
		// before this is called. Example: bounds (2160, 10800) give 8640, and margins wider than
		// the page give 0 instead of a negative width.
		IntPoint bounds = this.computeContentBounds(null);
		return Math.max(0, bounds.getY() - bounds.getX());
	}

	/**
	 * Returns (start, pageWidth - end) as the text area's x range. A null story uses the header
	 * story's page parity, so a header story must exist then. Example: width 12240, left 1440,
	 * right 1800, gutter 360, portrait, mirrored, header applicable gives (2160, 10800).
	 */
	IntPoint computeContentBounds(BorderedRun story)
	{
		int gutter = 0;
		PageListing documentLayout = getDocumentLayout();
		// True on pages 1, 3, ... (even 0-based index): mirror margins (setup 1) then keep the
		// inside (left) margin and the gutter on the left of odd-numbered pages.
		boolean pageIsEven = ((story == null) ? getHeaderStory() : story).isOddLine();
		// The unswapped branch below is the one setup 0 takes: `end` starts as the left margin
		// (key 2280, leading slot) and `left` as the right margin (2290, spacing).
		int left = getSectionFormat().getRightMargin();
		int end = getSectionFormat().getLeading();
		boolean mirrored;

		// Setups 0 to 4 are accepted: 0 never mirrors, 1 mirrors even-numbered pages, and 2 to 4
		// odd-numbered ones. Any other value throws.
		switch (documentLayout.hasPendingStyles().getWeight()) {
			case 0:
				mirrored = false;
				break;
			case 1:
				mirrored = !pageIsEven;
				break;
			case 2:
			case 3:
			case 4:
				mirrored = pageIsEven;
				break;
			default:
				throw new IllegalStateException("Unexpected multiple page setup value.");
		}

		// A mirrored portrait page starts at the right margin; otherwise the margins stay.
		int start;
		if (mirrored && isPortrait()) {
			start = getSectionFormat().getRightMargin();
		}
		else {
			start = end;
			end = left;
		}

		// Only portrait pages take the gutter here; on landscape pages gutter stays 0 and
		// getGutterOffset adds the gutter instead.
		if (isPortrait()) {
			gutter = getSectionFormat().getGutter();
		}

		// The gutter widens the left margin when isHeaderApplicable is true, and otherwise the
		// right margin, which moves the right bound left. Example: start 1800, end 1440, gutter
		// 360, false gives end 1800.
		if (isHeaderApplicable(pageIsEven)) {
			start += gutter;
		}
		else {
			end += gutter;
		}

		return new IntPoint(start, getSectionFormat().getPageWidth() - end);
	}

	StoryTypeCache getParagraphStyle()
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// Requires the last item to be a TableCell with a last child; otherwise the cast or the
		// call throws.
		return ((TableCell)getLast()).getLastChild2().createLayout();
	}

	boolean isSameFormatAsPrevious()
	{
		// A section for which hasNoLastChild is true never matches. Otherwise the format of the
		// section reached through getNextSection is compared with this one, with this section's
		// format as sep1.
		if (hasNoLastChild()) {
			return false;
		}
		else {
			return sameSectionFormat(getNextSection().getSectionFormat(), getSectionFormat());
		}
	}

	static boolean sameSectionFormat(SectionFormat sep0, SectionFormat sep1)
	{
		// && binds tighter than ||, so break kind 0 always passes and break kind 1 passes only
		// with more than one column and equal column counts. Example: sep1 has kind 1 and 2
		// columns; sep0 with 2 columns matches and sep0 with 3 does not. Any other break kind
		// fails. Orientation 0 on either side matches any orientation.
		return sep0.getPageWidth() == sep1.getPageWidth()
			&& sep0.getPageHeight() == sep1.getPageHeight()
			&& (sep0.getOrientation() == 0 || sep1.getOrientation() == 0 || sep0.getOrientation() == sep1.getOrientation())
			&& (sep1.getBreakKind() == 0 || sep1.getBreakKind() == 1 && sep1.getColumnCount() > 1 && sep0.getColumnCount() == sep1.getColumnCount());
	}

	///#endregion

	///#region AutoBreak

	private int autoBreakCache = 0;
	/**
	 * Uses the same three states as autoBreakCache, for spans of type 3.
	 */
	private int footerBreakCache = 0;

	/**
	 * The scan runs only while the cache is 0. If hasBreakOfType throws, the cache stays 0 and the
	 * next call scans again.
	 */
	boolean hasAutoBreak()
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// 0 = not computed yet, 1 = found, -1 = not found.
		if (autoBreakCache == 0) {
			autoBreakCache = hasBreakOfType(2) ? 1 : -1;
		}

		return autoBreakCache > 0;
	}

	boolean hasFooterBreak()
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		if (footerBreakCache == 0) {
			footerBreakCache = hasBreakOfType(3) ? 1 : -1;
		}

		return footerBreakCache > 0;
	}

	@Override
	void invalidate()
	{
		// Both caches go back to 0 after the base invalidation, so the next hasAutoBreak or
		// hasFooterBreak call scans the boxes again.
		super.invalidate();
		autoBreakCache = 0;
		footerBreakCache = 0;
	}

	/**
	 * Returns pageIsEven, or true when the document has neither mirrored nor folded pages, and a
	 * reversed gutter flips that value. Example: odd page, mirrored pages, no reversal gives
	 * false; with a reversed gutter it gives true.
	 */
	private boolean isHeaderApplicable(boolean pageIsEven)
	{
		boolean flag = true;

		TextStyle4 documentFormat = getDocumentLayout().hasPendingStyles();
		boolean hasDDSection =
			documentFormat.hasMirroredPages() || documentFormat.hasFoldedPages();

		if (pageIsEven || !hasDDSection) {
			pageIsEven = true;
		}
		else {
			pageIsEven = false;
		};

		if (getSectionFormat().isGutterReversed()) {
			if (pageIsEven) {
				pageIsEven = false;
			}
			else {
				pageIsEven = true;
			};
		}

		flag = pageIsEven;
		return flag;
	}

	private LayoutContainer findNextLayoutNode(ElementNode keyNode)
	{
		// Prefers the nearest following sibling that has a layout node, then the nearest preceding
		// one. When neither exists it falls back to the section's start box.
		ElementNode left = findNextWithContent(keyNode);

		if (left == null) {
			left = findPrevWithContent(keyNode);
		}

		return (left != null) ? left.getLayoutNode() : getStartNode();
	}

	@SuppressWarnings("unchecked")
	private boolean hasBreakOfType(int type)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		InlineItem tempNode;
		InlineItem lastBox = ((TableCell)getLast()).getLastChild2();

		// The scan moves a copy of the layout cursor positioned on the last box of the last cell;
		// if it cannot be placed there, the scan throws.
		ListCursor cursor1 = getDocumentLayout().getCursor().copyCursor();

		if (cursor1.moveTo(lastBox) == false) {
			throw new IllegalStateException("Cannot move.");
		}

		// Walks backwards from the last box. The first item with a space-type style ends the scan
		// with false, and only items that have a parent node can match.
		while (cursor1.movePrevious()) {
			tempNode = (InlineItem)cursor1.getCurrent();

			if (ElementTypes.isSpaceType(tempNode.hasNoStyle())) {
				return false;
			}

			if (tempNode.hasParentNode()) {
				// A match is a PageNumberSpan whose extra height equals the requested type: 2 for
				// hasAutoBreak and 3 for hasFooterBreak.
				if (tempNode instanceof PageNumberSpan && tempNode.getExtraHeight() == type)  {
					return true;
				}
			}
		}

		return false;
	}

	private static ElementNode findPrevWithContent(ElementNode keyNode)
	{
		ElementNode ePrev = keyNode;

		// Siblings without a layout node are skipped. The result is null when no preceding sibling
		// has one, or when keyNode is null.
		while (ePrev != null) {
			ePrev = ePrev.getPreviousSibling2();
			if (ePrev != null && ePrev.getLayoutNode() != null) {
				break;
			}
		}

		return ePrev;
	}

	private static ElementNode findNextWithContent(ElementNode keyNode)
	{
		ElementNode eNext = keyNode;

		// Mirrors findPrevWithContent in the other direction and returns null when no following
		// sibling has a layout node.
		while (eNext != null) {
			eNext = eNext.getNextSibling3();
			if (eNext != null && eNext.getLayoutNode() != null) {
				break;
			}
		}

		return eNext;
	}

	private BorderedRun findPreviousFooter()
	{
		SectionLayout prevSection;

		// Follows the getNextSection chain. Sections with no footer story are skipped, and so is
		// one whose footer story is this section's header story. Returns null when the chain ends
		// first.
		for (prevSection = getNextSection();
			prevSection != null && (prevSection.getFooterStory() == null || getHeaderStory() == prevSection.getFooterStory());
			prevSection = prevSection.getNextSection());

		return (prevSection != null) ? prevSection.getFooterStory() : null;
	}

	private BorderedRun findPreviousHeader()
	{
		SectionLayout prevSection;

		prevSection = getPreviousSection();
		// Follows the getPreviousSection chain. Sections with no header story are skipped, and so
		// is one whose header story is this section's footer story.
		while (prevSection != null && (prevSection.getHeaderStory() == null || getFooterStory() == prevSection.getHeaderStory()))
		{
			prevSection = prevSection.getPreviousSection();
		}
		return (prevSection != null) ? prevSection.getHeaderStory() : null;
	}

	///#endregion

	///#region Implementation

	private LayoutElement headerStory;
	/**
	 * Stored as LayoutElement so that insertItem can pass both fields to linkItem in one-element
	 * arrays and read back the replacements.
	 */
	private LayoutElement footerStory;
	/**
	 * startNode and endNode are the first and last column boxes. They are also what getFirstItem
	 * and getLastItem return and what isEmpty and layoutFrom test.
	 */
	private LayoutBox startNode;
	private LayoutBox endNode;

	BorderedRun getHeaderStory()
	{
		return (BorderedRun)headerStory;
	}

	void setHeaderStory(BorderedRun value)
	{
		this.headerStory = value;
	}

	BorderedRun getFooterStory()
	{
		return (BorderedRun)footerStory;
	}

	void setFooterStory(BorderedRun value)
	{
		this.footerStory = value;
	}

	LayoutBox getStartNode()
	{
		return startNode;
	}

	void setStartNode(LayoutBox value)
	{
		this.startNode = value;
	}

	LayoutBox getEndNode()
	{
		return endNode;
	}

	void setEndNode(LayoutBox value)
	{
		this.endNode = value;
	}

	@Override
	LayoutElement getFirstItem()
	{
		return getStartNode();
	}

	@Override
	LayoutElement getLastItem()
	{
		return getEndNode();
	}

	@Override
	void onItemInserted(LayoutElement node)
	{
		// The base class reports each inserted box here, and it becomes the start box.
		setStartNode((LayoutBox)node);
	}

	@Override
	void onItemRemoved(LayoutElement node)
	{
		setEndNode((LayoutBox)node);
	}

	// The low two bits select the side (2 = model sibling, 1 = opposite sibling),
	// the upper bits select the action (16 = reuse, 32 = split, 48 = attach and reuse).
	private int computeInsertFlags(LayoutBox modelSib, LayoutBox oppSib)
	{
		// Default 18 is 16 + 2, which reuses the model sibling's story. The other results are 17
		// and 33 (opposite side with reuse or split), 34 (model side with split), 49 and 50
		// (split, then reuse).
		int flags = 18;

		// resolveStory handles the case with no siblings before calling here, so reaching this
		// throw means the caller broke that precondition.
		if (modelSib == null && oppSib == null) {
			throw new IllegalStateException();
		}

		// With only a model sibling, the story is split when that sibling is in this section or
		// this section's format differs from the previous one. Otherwise the model sibling's story
		// is reused.
		if (oppSib == null) {
			if (this == modelSib.getLayout() || !isSameFormatAsPrevious()) {
				flags = 34;
			}
		}
		else if (modelSib == null) {
			// With only an opposite sibling, its story is reused (17) when it is in another
			// section whose format matches its own previous section. Otherwise it is split on that
			// side (33).
			flags = (this != oppSib.getLayout() && oppSib.getLayout().isSameFormatAsPrevious())
				? 17
				: 33;
		}
		else if (this == modelSib.getLayout()
			&& this == oppSib.getLayout()) {
			flags = 34;
		}
		else if (this != modelSib.getLayout()
			&& this != oppSib.getLayout()) {
			// Both siblings are in other sections. When they share a container and the format
			// differs, the container is split and reused (49); when the format matches, the
			// default 18 stands.
			if (modelSib.getContainer() == oppSib.getContainer()) {
				if (!isSameFormatAsPrevious()) {
					flags = 49;
				}
			}
			else if (!isSameFormatAsPrevious()) {
				flags = (oppSib.getLayout().isSameFormatAsPrevious()) ? 17 : 34;
			}
		}
		else if (this != modelSib.getLayout()) {
			// The model sibling is elsewhere and the opposite one is here. A shared container is
			// split and the model part reused (50); separate containers with a changed format give
			// a new story on the model side (34).
			if (modelSib.getContainer() == oppSib.getContainer()) {
				flags = 50;
			}
			else if (!isSameFormatAsPrevious()) {
				flags = 34;
			}
		}
		else {
			// The model sibling is here and the opposite one is elsewhere. A shared container
			// gives 49; otherwise the opposite story is reused only if the opposite section keeps
			// its predecessor's format.
			flags = (modelSib.getContainer() == oppSib.getContainer())
				? 49
				: (oppSib.getLayout().isSameFormatAsPrevious())
					? 17
					: 34;
		}

		return flags;
	}

	private ContainerElement resolveStory(LayoutBox model)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		BorderedRun story = null;

		// A box that is not a group head uses the container of its head box. The whole column
		// group therefore shares one story.
		if (!model.isGroupHead()) {
			story = model.getHead().getContainer();
		}
		else if (getHeaderStory() != null && getHeaderStory() == getFooterStory()
			&& getHeaderStory().isShared()) {
			story = getHeaderStory();
		}
		else {
			LayoutBox oppSib;
			boolean isRightSided;
			int flags;

			LayoutBox modelSib = model.findPrevGroup(true);
			oppSib = model.findNextGroup(true);

			// First content, create head story.

			if (modelSib == null && oppSib == null) {
				story = new BorderedRun();
				insertItem(null, null, story, true);
			}

			// Create split or select sibling as story.

			else {
				flags = computeInsertFlags(modelSib, oppSib);
				// The low two bits pick the side: 2 means the model sibling, 1 means the opposite
				// sibling. The remaining bits pick the action.
				isRightSided = (flags & 3) == 2;

				switch (flags & ~3) {
					case 16:
						story = (isRightSided) ? modelSib.getContainer() : oppSib.getContainer();
						break;
					case 32:
						story = new BorderedRun();
						// On the opposite side, when the opposite container is not its section's
						// header story, the new story goes next to that header story instead of
						// next to the opposite container.
						if (!isRightSided && oppSib.getContainer() != oppSib.getLayout().getHeaderStory()) {
							insertItem(null, oppSib.getLayout().getHeaderStory(), story, true);
						}
						else {
							insertItem((isRightSided) ? modelSib.getContainer() : null,
								(!isRightSided) ? oppSib.getContainer() : null,
								story,
								true);
						}
						break;
					case 48:
						// The shared run is split after the model sibling's group before either
						// part is reused.
						modelSib.getContainer().splitRun(modelSib);
						story = (isRightSided) ? modelSib.getContainer() : oppSib.getContainer();
						break;
					// computeInsertFlags only returns 17, 18, 33, 34, 49 or 50, so the action is
					// always 16, 32 or 48 and this branch is not reached.
					default:
						break;
				}

				// The header story is taken over when none is set or the chosen story is the run
				// after the current one. The footer story is taken over when none is set or the
				// chosen story is the run before it.
				if (getHeaderStory() == null || getHeaderStory().getNextRun() == story) {
					setHeaderStory(story);
				}

				if (getFooterStory() == null || getFooterStory().getPrevRun() == story) {
					setFooterStory(story);
				}
			}
		}

		return story;
	}

	@Override
	void setPaint(CachedValue paint)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// A shared header story is released before the format changes. applyIfInRange runs before
		// super.setPaint stores the new format and receives that format as an argument.
		if (getHeaderStory() != null && getHeaderStory().isShared()) {
			getHeaderStory().release();
		}

		UnderlineApplier.applyIfInRange(this, (SectionFormat)paint);
		super.setPaint(paint);
	}

	@Override
	LayoutItem createCopy()
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// The copy gets only the format, and through setPaint it goes through the same release and
		// underline steps. Stories and start and end boxes are not copied.
		SectionLayout section = new SectionLayout();
		section.setPaint(getPaint());
		return section;
	}

	@Override
	ContainerElement createRenderer(LayoutElement model)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		ContainerElement newNode;

		// Flag 1 gets no renderer, 2 resolves a story, and any other model must be an ElementNode.
		switch (model.getFlags()) {
			case 1:
				newNode = null;
				break;
			case 2:
				// Items with flag 2 must be LayoutBox instances, and other flags besides 1 must be
				// ElementNode instances, or these casts throw.
				newNode = resolveStory((LayoutBox)model);
				break;
			default:
				newNode = layoutFrom((ElementNode)model);
				break;
		}

		return newNode;
	}

	@Override
	void insertItem(LayoutElement modelSib, LayoutElement oppSib, LayoutElement item, boolean before)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// Boxes (flag 2) go to the base class. Stories (flag 1) are linked here and then passed to
		// the owner. Items with any other flag are not inserted.
		if (item.getFlags() == 2) {
			super.insertItem(modelSib, oppSib, item, before);
		}

		// A header or footer story is linked to the stories of the surrounding sections.
		else if (item.getFlags() == 1) {
			if (oppSib == null && modelSib == null) {
				// A story inserted with no neighbours is attached after the previous section's
				// header story, or failing that after its footer story.
				oppSib = findPreviousHeader();
			}

			if (oppSib == null && modelSib == null) {
				modelSib = findPreviousFooter();
			}

			LayoutElement[] tempSib1 = new LayoutElement[] { headerStory };
			LayoutElement[] tempSib2 = new LayoutElement[] { footerStory };

			// linkItem may replace this section's header and footer stories through the arrays,
			// and the fields are copied back before the owner inserts the item.
			linkItem(modelSib, oppSib, item, tempSib1, tempSib2);
			headerStory = tempSib1[0];
			footerStory = tempSib2[0];

			getOwnerNode().insertItem(modelSib, oppSib, item, before);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	void unlinkItem(LayoutElement node)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		switch (node.getFlags()) {
			case 1:
				// The story is removed from the owner first and then spliced out of the run chain,
				// with its neighbours linked to each other.
				getOwnerNode().unlinkItem(node);

				if (node.next != null) {
					node.next.previous = node.previous;
				}

				if (node.previous != null) {
					node.previous.next = node.next;
				}

				if (node == getHeaderStory()) {
					// The header story moves to the previous run and the footer story to the next
					// run. Example: if the previous run's cell format is another section, the
					// header story becomes null.
					setHeaderStory(getHeaderStory().getPrevRun());

					if (getHeaderStory() != null && this != getHeaderStory().getCellFormat()) {
						setHeaderStory((BorderedRun)null);
					}
				}

				if (node == getFooterStory()) {
					setFooterStory(getFooterStory().getNextRun());

					if (getFooterStory() != null && this != getFooterStory().getCellFormat()) {
						setFooterStory((BorderedRun)null);
					}
				}

				// As LayoutItem.unlinkItem ends: a page's section is its delegate (it has no owner).
				node.setDelegate(null);
				break;
			case 2:
				LayoutBox layoutBox = (LayoutBox)node;

				// Only a blank group is unlinked; boxes of any other group are left in place.
				if (layoutBox.isBlankGroup()) {
					ArrayList group = layoutBox.collectSiblings();
					LayoutBox first = (LayoutBox)group.get(0);
					LayoutBox last = (LayoutBox)group.get(group.size() - 1);

					// Example: for a group A, B, C with start box A, the start becomes C's next
					// sibling. An end box of C becomes A's previous sibling.
					if (getStartNode() == first) {
						setStartNode(last.getNextSibling4());
					}

					if (getEndNode() == last) {
						setEndNode(first.getPrevSibling());
					}

					if (first.previous != null) {
						first.previous.next = last.next;
					}

					if (last.next != null) {
						last.next.previous = first.previous;
					}

					// Each box in the group loses its delegate, its links and its head, so no box
					// keeps a reference into this section.
					for (LayoutBox child : (ArrayList<LayoutBox>)group) {
						child.setDelegate((LayoutItem)null);
						child.next = null;
						child.previous = null;
						child.setHead((LayoutBox)null);
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	boolean isEmpty()
	{
		// A section counts as empty only when it has neither a start box nor a header story.
		return getStartNode() == null && getHeaderStory() == null;
	}

	///#region Flow layout (boxing)

	@SuppressWarnings("unchecked")
	private LayoutContainer layoutFrom(ElementNode modelNode)
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		// The first element laid out in a section builds all its column boxes. Later elements
		// attach to the nearest sibling that already has a layout node.
		LayoutContainer node = (getStartNode() == null)
			? layoutAll()
			: findNextLayoutNode(modelNode);

		return node;
	}

	private LayoutContainer layoutAll()
		throws IOException,
		IllegalAccessException,
		InstantiationException,
		InterruptedException,
		NoSuchMethodException,
		InvocationTargetException,
		URISyntaxException,
		InvalidKeyException,
		NoSuchAlgorithmException,
		BadPaddingException,
		IllegalBlockSizeException,
		NoSuchPaddingException
	{
		LayoutBox prevCont = null;
		// One box is created per column, each with the first box as its head and the previous box
		// as model sibling. Example: 3 columns give B1, B2 and B3, all headed by B1; a column
		// count of 0 creates no boxes.
		int i = getSectionFormat().getColumnCount();

		while (i-- > 0) {
			LayoutBox cont = new LayoutBox();

			cont.setHead((prevCont == null) ? cont : prevCont.getHead());

			insertItem(prevCont, null, cont, true);

			prevCont = cont;
		}

		return getStartNode();
	}

	///#endregion
}
