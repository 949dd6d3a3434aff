/*
 * Decides whether a layout box holding a note fits in the available height. When it does not, the
 * content of the box's note areas (its top and bottom listeners) moves to the next box, the
 * section end or the document end. placeNote is the only entry point: it stores the box and height
 * in fields and creates fresh fit helpers. Every private method reads that shared state, so they
 * have meaning only during a placeNote call. Fit tests go through LineBreaker2, LineFiller and the
 * RangeDeleter markers; relocation uses removeFrom and swapWith on listener content.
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

class EndnotePlacer {
	
	private LineFiller state;
	private LineBreaker2 cursorBounds;
	private RangeDeleter startMarker;
	private RangeDeleter endMarker;
	/**
	 * Height budget handed to every fit test and range run during the current placeNote call.
	 */
	private int availableHeight;
	/**
	 * Length measured by updateShift; it stays 0 unless that method sets it, and isFirstOnPage
	 * requires it to be 0 or less.
	 */
	private int shift;
	private LayoutBox note;
	
	/**
	 * Marks the note and any existing listeners as unpositioned, using Integer.MIN_VALUE as the
	 * sentinel; listeners also get their bottom set to it. Null listeners are skipped.
	 */
	private void resetBounds() {
		note.onPositioned(Integer.MIN_VALUE);
		if(note.getTopListener() != null) {
			note.getTopListener().onPositioned(Integer.MIN_VALUE);
			note.getTopListener().setBottom(Integer.MIN_VALUE);
		}
		if(note.getBottomListener() != null) {
			note.getBottomListener().onPositioned(Integer.MIN_VALUE);
			note.getBottomListener().setBottom(Integer.MIN_VALUE);
		}
	}
	
	/**
	 * True only when a LineBreaker2 exists and reports itself dirty.
	 */
	private boolean hasPendingStart() {
		return cursorBounds != null && cursorBounds.isDirty();
	}
	
	/**
	 * True only when the start marker holds a pending range.
	 */
	private boolean hasPendingEnd() {
		return startMarker != null && startMarker.hasPendingRange();
	}
	
	private void updateShift() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Shift is taken only when the section holds footnotes (note spans of type 2), the note has
		// a previous sibling, and the note is not its owner's flag-2 box.
		if(note.getLayout().hasAutoBreak() && note.getPrevSibling() != null) {
			LayoutElement parent = ContainerResolver.findOwner(null, note);
			if(parent != null && (LayoutBox)parent.findWithFlag(2) != note) {
				// hasEndnoteArea first runs startMarker over the note document, and measureLength
				// then reads the length of that run.
				if(hasEndnoteArea()) {
					shift = startMarker.measureLength();
				}
			}
		}
	}
	
	private boolean fitsOnPage() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A note preceded by a mark never fits. Otherwise cursorBounds.run decides, using the
		// stored height and isFirstOnPage.
		return (note.isPrecededByMark()) ? false : cursorBounds.run(note, availableHeight, isFirstOnPage(), false);
	}
	
	/**
	 * Returns true only when the section holds footnotes, the note has an owner and hasEndnoteArea
	 * finds a top listener; the top listener is reset in that case. Without an owner, the top
	 * listener's content moves on through placeAtEnd and the result is false.
	 */
	private boolean syncEndnotes() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		boolean updated = false;
		if(note.getLayout().hasAutoBreak()) {
			if(ContainerResolver.findOwner(null, note) == null) {
				placeAtEnd();
				return false;
			} else {
				if(hasEndnoteArea()) {
					note.getTopListener().reset();
					updated = true;
				}
			}
		}
		return updated;
	}
	
	private boolean hasEndnoteArea() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Side effect before the test: startMarker runs over the note document, which
		// getNoteDocument may look up first.
		startMarker.deleteRange(getNoteDocument(), availableHeight, true, false);
		return note.getTopListener() != null;
	}
	
	private int getSeparatorSpace() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Returns 0 when there is no start marker, so callers can subtract it unconditionally.
		return (startMarker == null) ? 0 : startMarker.measureLength();
	}
	
	private void moveToNextPage() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Acts only when isOnLastPage is true and the note resolves to an anchor.
		if(isOnLastPage() && LayoutResolver.resolveAnchor(null, note) != null) {
			note.onPositioned(Integer.MIN_VALUE);
			// Space left after the note's bottom boundary and the separator. Example: 1000 - 850 -
			// 100 = 50, so endMarker runs with 50 over the separator node. A result of 0 or less
			// sends the notes to the section end, but only if the note ends a run.
			int remaining = availableHeight - note.getBottomBoundary() - getSeparatorSpace();
			if(remaining <= 0) {
				if(note.endsRun()) {
					placeAtSectionEnd();
				}
			} else {
				// Refresh or set the endnote separator marker.
				if(endMarker == null) {
					endMarker = new RangeDeleter();
				}
				endMarker.deleteRange(getSeparatorNode(), remaining, false, false);
				// When the note still has no bottom listener after the run, the end marker is
				// dropped to null.
				if(note.getBottomListener() == null) {
					endMarker = null;
				}
			}
		}
	}
	
	private boolean isOnLastPage() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Every false result from this method has first called placeAtSectionEnd.
		// The endnote position (key 2600: 0 section end, 3 document end) is held in the section
		// format's left padding slot (CellFactory copies it from the section's endnote options).
		// At document end, a section that another follows (getPreviousSection is the following
		// one) sends its endnotes to the document's last box at once; only the last section
		// takes the section-end test below.
		if(note.getLayout().getSectionFormat().getLeftPadding() == 3 && note.getLayout().getPreviousSection() != null) {
			placeAtSectionEnd();
			return false;
		} else {
			if(note.isChildless() || (note.getPreviousSibling().getFlags() == 32 && ElementTypes.isSpaceType(((LineBox)note.getPreviousSibling()).findTrailingNode().hasNoStyle()))) {
				if(note.getTopListener() != null && !note.getTopListener().isChildless()) {
					// The story of the note area's latest note, taken as ContainerResolver.findOwner
					// takes the area's node and its story (the item's kind-2 ancestor).
					StoryLocator locator = (StoryLocator)note.getTopListener().getPreviousSibling().getDelegate().findPaintAncestor();
					StoryLocator ancestor = (StoryLocator)locator.getParentStory();
					// True when the latest note's story has no parent story, or when the two
					// stories' row nodes carry different cell formats. When both use the same
					// format, the notes go to the section end instead.
					if(ancestor == null || (SectionLayout)locator.getStoryElement().getRowNode().getCellFormat() != (SectionLayout)ancestor.getStoryElement().getRowNode().getCellFormat()) {
						return true;
					} else {
						placeAtSectionEnd();
						return false;
					}
				} else {
					return true;
				}
			} else {
				placeAtSectionEnd();
				return false;
			}
		}
	}
	
	/**
	 * No-op without a bottom listener. The endnote position value selects document end (3) or note
	 * end (0); any other value throws IllegalStateException.
	 */
	private void placeAtSectionEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if(note.getBottomListener() != null) {
			switch(note.getLayout().getSectionFormat().getLeftPadding()) {
			case 3:
				placeAtDocumentEnd();
				break;
			case 0:
				placeAtNoteEnd();
				break;
			default:
				throw new IllegalStateException("Unexpected endnote location.");
			}
		}
	}
	
	private void placeAtDocumentEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The document's last box: the last page's last box (a PageListing has no container).
		LayoutBox planner = note.getRoot().getMainLayout().lastChildBox().getLastNode();
		// When the document's last box is already the note's following box, this is the same as a
		// move to that box.
		if(planner == note.getNextSibling4()) {
			placeAtNoteEnd();
		} else {
			// When the note itself is the last box, it is split and the result of splitAt becomes
			// the target box.
			if(planner == note) {
				planner = (LayoutBox)note.splitAt();
			}
			NodeContext2 topNode = (NodeContext2)planner.getRoot().getFooterLayout().findStory(planner, true);
			LayoutElement[] children = note.getBottomListener().collectChildren((LayoutElement)null, (LayoutElement)null);
			// Each child of the bottom listener is swapped into the target's footer story, from
			// the last child back to the first.
			for(int i = children.length - 1;i >= 0;i--) {
				children[i].swapWith(topNode);
			}
		}
	}
	
	private void placeAtNoteEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Target is the following box's bottom listener, or null when the note has no following
		// box.
		NodeContext2 region = (note.getNextSibling4() != null) ? note.getNextSibling4().getBottomListener() : null;
		note.getBottomListener().getNextSibling().removeFrom(region);
	}
	
	private void placeAtEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Same move for the top listener, done only when the listener exists and has children.
		if(note != null && note.getTopListener() != null && !note.getTopListener().isChildless()) {
			SectionCursor follow = (note.getNextSibling4() != null) ? note.getNextSibling4().getTopListener() : null;
			note.getTopListener().getNextSibling().removeFrom(follow);
		}
	}
	
	private void placeAtStart() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if(!note.isChildless()) {
			// Moves the note's content to its root container; empty notes are left as they are.
			note.getNextSibling().removeFrom(note.getRootContainer());
		}
	}
	
	private boolean isFirstOnPage() {
		// Requires the note to be last in its parent and no separator shift.
		return note.isLastInParent2() && shift <= 0;
	}
	
	private SectionCursor getNoteDocument() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Asks the header layout to find the story for the note when it has no top listener, then
		// returns whatever top listener the note holds after that.
		if(note.getTopListener() == null) {
			note.getRoot().getHeaderLayout().findStory(note, true);
		}
		return note.getTopListener();
	}
	
	private NodeContext2 getSeparatorNode() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Same lazy lookup for the bottom listener, through the footer layout.
		if(note.getBottomListener() == null) {
			note.getRoot().getFooterLayout().findStory(note, true);
		}
		return note.getBottomListener();
	}
	
	private boolean canFitOnCurrentPage() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// An empty note never fits; otherwise LineFiller tries the line using both helpers, the
		// shift and the height.
		return !note.isChildless() && state.fillLine(cursorBounds, startMarker, shift, availableHeight);
	}
	
	/**
	 * Returns true only when a fit test or line fill succeeds. Every other path ends at the tail
	 * below and returns false. Fields are reassigned on each call, so one placer instance can be
	 * reused across notes, one call at a time.
	 */
	boolean placeNote(LayoutBox note, int availableHeight) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.note = note;
		this.availableHeight = availableHeight;
		shift = 0;
		cursorBounds = new LineBreaker2();
		startMarker = new RangeDeleter();
		endMarker = new RangeDeleter();
		state = new LineFiller();
		// With no footnotes or endnotes in the document (ShapeLayout sets this flag from its
		// pre-layout pass), only the plain fit test decides the result.
		if(this.note.getRoot().getOptions().isRtlText()) {
			if(fitsOnPage()) {
				return true;
			} else if(!note.hasContainer()) {
				return false;
			}
		} else {
			// Fast path: no bottom listener, and the section holds no footnotes and no endnotes.
			if(this.note.getBottomListener() == null && 
				!this.note.getLayout().hasAutoBreak() && 
				!this.note.getLayout().hasFooterBreak())
			{
				if(fitsOnPage()) {
					return true;
				} else if(!note.hasContainer()) {
					return false;
				}
			} else {
				updateShift();
				if(!hasPendingEnd()) {
					if(fitsOnPage()) {
						return true;
					} else if(note.hasContainer()) {
						// The note is unhidden and flagged while endnotes are synced and refitted.
						// The flag is cleared only on the non-fitting paths, so a true result
						// returns with it still set.
						note.setHidden(false);
						note.setFlagged(true);
						if(syncEndnotes() && canFitOnCurrentPage()) {
							return true;
						} else if(hasPendingStart() || hasPendingEnd()) {
							placeAtSectionEnd();
						} else {
							moveToNextPage();
						}
						note.setFlagged(false);
					} else {
						return false;
					}
				} else {
					// A pending range on the start marker sends the content to the root container
					// first, then the endnotes to the section end.
					placeAtStart();
					placeAtSectionEnd();
				}
			}
		}
		// Notes with content or a listener are reset to unpositioned and unhidden for another
		// attempt. Empty notes are detached, and are unhidden only if they still have a container.
		if(!note.isChildless() || note.getTopListener() != null || note.getBottomListener() != null) {
			resetBounds();
			note.setHidden(false);
			note.reset();
		} else {
			note.detach();
			if(note.hasContainer()) {
				note.setHidden(false);
			}
		}
		return false;
	}
	
}
