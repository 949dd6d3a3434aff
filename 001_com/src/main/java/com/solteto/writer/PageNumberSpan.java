/*
 * Renders a note element's number as text. getText formats the value from computeLeftInset with
 * the section's number format, or shows the field's own text when isEmptyField holds.
 * computeLeftInset adds a start value from the section settings to one of three counts, picked by
 * the restart rule: a continuous count, a per-section count, or a count over later boxes. The
 * first two come from setStyleBits walking the story chain and are cached in two fields.
 * onIndexChange clears those caches along the parent stories.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.solteto.writer.NumberFormats;
import app.chart.Strings;

class PageNumberSpan extends SizedNode {

	private NoteElement field;

	private StoryBase sectionView;

	private int cachedNumber;

	private int cachedPageCount;

	PageNumberSpan(NoteElement field) {
		super(9217);
		this.field = field;
	}

	/**
	 * Recursive: a span's count is the count of the span that setStyleBits(21639) finds, plus one,
	 * and 0 when it finds none. For a chain of three counted spans the values are 0, 1 and 2. Zero
	 * also means "not computed", so a span whose count is 0 repeats the lookup on each call.
	 */
	private int continuousNumber() {
		if (cachedNumber == 0) {
			PageNumberSpan prevSpan = setStyleBits(21639);
			cachedNumber = prevSpan == null ? 0 : prevSpan
					.continuousNumber() + 1;
		}
		return cachedNumber;
	}

	/**
	 * Same scheme as continuousNumber, but setStyleBits(21857) gives up at a span under another
	 * paint ancestor, so the count starts again at 0 in each section.
	 */
	private int sectionNumber() {
		if (cachedPageCount == 0) {
			PageNumberSpan prevSpan = setStyleBits(21857);
			cachedPageCount = prevSpan == null ? 0 : prevSpan.sectionNumber() + 1;
		}
		return cachedPageCount;
	}

	/**
	 * Counts non-empty matches of this note type, starting at this span and continuing through
	 * each later box that is not pinned (ElementLayouter places no notes in a pinned box), from
	 * that box's first element.
	 */
	private int countRestarts() {
		int count = 0;
		// The first box continues from this span; each later box starts from its first element,
		// because next is null after the inner loop ends.
		LayoutBox box = (LayoutBox) findWithFlag(2);
		LayoutElement next = this;
		while (box != null) {
			if (!box.isPinned()) {
				if (next == null) {
					next = box.getNextSibling();
				}
				while (next != null) {
					next = ShapeChildIterator.findMatch(next, false,
							getExtraHeight());
					if (next == null) {
						break;
					}
					if (!((PageNumberSpan) next).isEmptyField()) {
						count++;
					}
				}
			}
			box = (LayoutBox) box.getNext();
		}
		return count;
	}

	/**
	 * currency true reads the footnote start and restart settings, false the padding-named pair. A
	 * start other than 1 always adds the continuous count, and only a start of 1 consults the
	 * restart rule. Example: start 1, rule 1, and the third counted span in its section
	 * (sectionNumber 2) gives 3.
	 */
	private int computeLeftInset(boolean currency) {
		SectionFormat settings = ((SectionLayout) getDelegate().findPaintAncestor()).getSectionFormat();
		int first = currency ? settings.getFootnoteStart() : settings.getRightPadding();
		if (first != 1) {
			first += continuousNumber();
		} else {
			switch (currency ? settings.getFootnoteRestart() : settings.getBottomPadding()) {
			case 2:
				if (!currency) {
					throw new IllegalStateException("Restart from page is not a valid rule for endnotes.");
				}
				first += countRestarts();
				break;
			case 1:
				first += sectionNumber();
				break;
			default:
				first += continuousNumber();
				break;
			}
		}
		return first;
	}

	/**
	 * Returns the nearest span that is not isEmptyField, or null. Code 21788 scans boxes the same
	 * way countRestarts does. Any other code walks getChildStory from this span's story, and every
	 * code except 21639 also stops at a span under another paint ancestor.
	 */
	private PageNumberSpan setStyleBits(int fieldCode) {
		PageNumberSpan span;
		if (fieldCode != 21788) {
			StoryBase parent;
			if (fieldCode == 21639) {
				parent = null;
			} else {
				parent = getDelegate().findPaintAncestor();
			}
			StoryBase next = getStyleRules().getChildStory();
			while (next != null) {
				span = (PageNumberSpan) ((StoryLocator) next).getStoryElement();
				// A story without a span ends the search instead of being skipped.
				if (span == null) {
					return null;
				}
				if (!(parent == null || span.getDelegate().findPaintAncestor() == parent)) {
					return null;
				}
				if (!span.isEmptyField()) {
					return span;
				}
				next = next.getChildStory();
			}
		} else {
			LayoutBox box = (LayoutBox) findWithFlag(2);
			LayoutElement next = this;
			while (box != null) {
				if (!box.isPinned()) {
					if (next == null) {
						next = box.getNextSibling();
					}
					while (next != null) {
						next = ShapeChildIterator.findMatch(next, false,
								getExtraHeight());
						if (next != null) {
							span = (PageNumberSpan) next;
							if (!span.isEmptyField()) {
								return span;
							}
						}
					}
				}
				box = (LayoutBox) box.getNext();
			}
		}
		return null;
	}

	@Override
	int getExtraHeight() {
		return field.childText();
	}

	boolean isEmptyField() {
		// True only when the field has no custom mark and its text is non-empty. Such a span shows
		// that text and is left out of every count.
		return !field.hasCustomMark()
				&& Strings.isNotEmpty(field.getText6()) ? true
				: false;
	}

	ElementNode syncTable() {
		// The note story's first item (getFirstChild would be the next story in the chain).
		LayoutItem cell = getStyleRules().getFirst();
		ElementNode layout;
		// Only kinds 4 and 32 are accepted. Kind 4 takes the first item of the text block's first
		// line, kind 32 the cell's left floats, and any other kind throws.
		switch (cell.getKind()) {
		case 4:
			layout = (ElementNode) ((TextBlock) cell).getFirstLine().getFirstItem();
			break;
		case 32:
			layout = ((TableCell) cell).getLeftFloats();
			break;
		default:
			throw new IllegalStateException();
		}
		return layout;
	}

	@Override
	InlineItem copyTo(InlineItem target) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// With no target, a fresh span is made for the same field. Its story is then set through
		// applyStyle before the base copy runs.
		if (target == null) {
			target = new PageNumberSpan(field);
		}
		target.applyStyle(getStyleRules());
		return super.copyTo(target);
	}

	@Override
	void applyStyle(StoryBase section) {
		// Once set here, the story is no longer derived by getStyleRules.
		sectionView = section;
	}

	@Override
	int getMeasure() {
		return 5121;
	}

	@Override
	int getBaseOffset() {
		return 1;
	}

	@Override
	StoryBase getStyleRules() {
		// Stays null until the span has a parent box, then is fixed from the story of the note mark
		// this span is linked to (the story that attach hands in, as SpanComment reads it).
		if (sectionView == null
				&& getDelegate() != null) {
			sectionView = getBorderEnd().getDelegate().findPaintAncestor();
		}
		return sectionView;
	}

	@Override
	void onIndexChange(int oldValue) {
		// Only an old value of 1 triggers the reset. Each story in the parent chain must hold a
		// PageNumberSpan, or the cast throws. Zeroing both caches makes the next count call
		// recompute.
		if (oldValue == 1) {
			StoryBase story = getStyleRules();
			while (story != null) {
				PageNumberSpan span = (PageNumberSpan) ((StoryLocator) story).getStoryElement();
				span.cachedNumber = span.cachedPageCount = 0;
				story = story.getParentStory();
			}
		}
	}

	@Override
	int getNodeCount() {
		return 1;
	}

	@Override
	String getText() {
		String text;
		// Without a delegate there is no section format to read, so the text is empty.
		if (getDelegate() == null) {
			text = "";
		} else if (isEmptyField()) {
			text = field.getText6();
		} else {
			SectionFormat settings = ((SectionLayout) getDelegate().findPaintAncestor()).getSectionFormat();
			// An extra height of 2 selects the footnote start, rule and format. Example: start 1,
			// default rule, continuousNumber 4 gives 5, formatted in that style.
			text = NumberFormats.formatNumber(computeLeftInset(getExtraHeight() == 2),
					getExtraHeight() == 2 ? settings.getFootnoteFormat() : settings.getTopPadding(), true);
		}
		return text;
	}

}
