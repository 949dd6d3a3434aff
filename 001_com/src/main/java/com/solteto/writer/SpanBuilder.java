package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import app.chart.IntObjectMap;
import app.chart.ListUtils;
import app.chart.Strings;
import app.chart.Units;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SpanBuilder {

	private CellFactory builder;

	private HashMap positions;

	private HashMap entryCache;

	private HashMap styleCache = new HashMap();

	private IntObjectMap counters = new IntObjectMap();

	private DocumentSettings2 options;

	private CompatSettings layoutCache;

	SpanBuilder(Document2 mainDoc, DocumentSettings2 settings, CachedValuePool owner) {
		options = settings;
		if (owner != null && settings != null && settings.isShowMarks()) {
			owner = null;
		}
		builder = new CellFactory(mainDoc, owner, settings);
		layoutCache = mainDoc.getFontTable();
		resetMaps();
	}

	private ContentBlock findEligibleNode(ContentBlock para) {
		if (isVisibleCandidate(para)) {
			Document2 mainDoc = para.getMainDocument();
			NodePosition cursor = new NodePosition(para);
			while (cursor.move(mainDoc, true, true, false, false, false)) {
				int num = cursor.getNode().getNodeType();
				switch (num) {
				case 4:
				case 7:
				case 17:
				case 18:
				case 19:
				case 20:
				case 30:
				case 35:
				case 36:
					if (!cursor.atEnd()) {
						cursor.toEnd();
						continue;
					}
					return para;
				case 6:
					if (isExcluded((StyledElement) cursor.getNode())) {
						cursor.toEnd();
						continue;
					}
					return para;
				case 8:
					if (!isVisibleCandidate((ContentBlock) cursor.getNode())) {
						para = (ContentBlock) cursor.getNode();
						return para;
					}
					cursor.toEnd();
					continue;
				default:
					continue;
				}
			}
		}
		return para;
	}

	private RangeMarker counterFor(int id) {
		RangeMarker commentData = (RangeMarker) counters.get(id);
		if (commentData == null) {
			commentData = new RangeMarker();
			counters.put(id, commentData);
		}
		return commentData;
	}

	static InlineItem createSpan(int baseOffset, String text, TextElement run) {
		InlineItem content;
		if (baseOffset == 21514 && run.getRunProps().getSize() != 0) {
			baseOffset = 21513;
		}
		if (baseOffset == 21537) {
			baseOffset = 21514;
		}
		switch (baseOffset) {
		case 9217:
			switch (text.charAt(0)) {
			case '\u0002':
			case '\u0005':
				content = new ListingNode(run);
				break;
			default:
				content = new TextRun3(text);
				break;
			}
			break;
		case 9238:
		case 9747:
		case 9752:
		case 9753:
		case 9754:
		case 9755:
		case 10768:
		case 10769:
		case 10770:
		case 10782:
		case 10783:
		case 11284:
		case 11285:
		case 11799:
			content = new SymbolSpace(baseOffset);
			break;
		case 9244:
			content = new ClampedSizeNode();
			break;
		case 9245:
			content = new SizeNode();
			break;
		case 10754:
			content = new SpaceRun(text.length());
			break;
		case 12803:
			content = SpecialRun.fromSource(run);
			break;
		case 21513:
		case 21514:
		case 21779:
		case 21788:
			content = new BreakField(baseOffset, null);
			break;
		default:
			throw new IllegalStateException("Unrecognized span type, " + Integer.toString(baseOffset));
		}
		return content;
	}

	private FontState getEntry(Run run) throws IOException {
		FontState entry = (FontState) entryCache.get(run);
		if (entry == null) {
			entry = new FontState(run);
			entryCache.put(run, entry);
		}
		return entry;
	}

	private void registerSection(Table section) throws IOException {
		if (!positions.containsKey(section)) {
			LineMetrics layout = new LineMetrics(section, !options.getThemeStyle().isCompact());
			StyledElement row = section.childText();
			while (row != null) {
				layout.layoutLine(row);
				positions.put(row, new SpanIndices(this, layout.getRemaining(), layout.getLineIndex()));
				CellElement cell = row.getBeforeContent();
				while (cell != null) {
					positions.put(cell, new SpanIndices(this, layout.nextGlyph()));
					cell = cell.getOwner();
				}
				row = row.getPrevious();
			}
			positions.put(section, new SpanIndices(this, layout.getOffsets()));
		}
	}

	private void notifySpan(AbstractNode node, InlineItem span) {
		ObjectRegistry map = options.getLinks();
		if (map != null) {
			map.register(node, span);
		}
	}

	private boolean isExcluded(StyledElement row) {
		boolean flag;
		if (!options.getThemeStyle().isCompact() && row.getProperties().hasNextStyle()) {
			flag = true;
		} else {
			flag = false;
		}
		if (!flag) {
			if (options.getThemeStyle().isCompact() && !row.getProperties().hasNextStyle()
					&& row.getProperties().hasBaseStyle()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	private static boolean hasContent(TextElement run, String text) {
		boolean flag;
		if (run.getNodeType() == 21 && Strings.isNotEmpty(text)) {
			flag = true;
		} else if (run.getNodeType() != 21 && run.getTextLength() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private BreakField createBookmarkSpan(StyledElement row) throws IOException {
		BreakField span = new BreakField(row.isLastInParent() ? 21595 : 21586, null);
		span.setPrimary(builder.buildGrid(row));
		SpanIndices tabPositions = getIndexFor(row);
		span.getPrimaryOption().setSpacingBefore(tabPositions.getStart());
		span.getPrimaryOption().setSpacingAfter(tabPositions.getEnd());
		span.setPrimary(RowFormat.resolve(span.getPrimaryOption()));
		if (row.isLastInParent()) {
			TableFormat sheet = builder.createSheetStyleFor((Table) row.getParentNodeOrAncestor());
			if (options != null && options.isAutoSpace()) {
				sheet.setPositions(new int[0]);
			} else {
				int[] indices = getIndexFor(row.childText()).getValues();
				int length = indices.length;
				sheet.setPositions(new int[length]);
				for (int i = 0; i < length; i++) {
					sheet.getPositions()[i] = Units.fiftiethsToUnits(indices[i]);
				}
			}
			span.setSecondary(TableFormat.intern(sheet));
		}
		return span;
	}

	private boolean isVisibleCandidate(ContentBlock para) {
		boolean flag;
		if (!options.getThemeStyle().isCompact() && para.getChangeProperties().isDeleted()) {
			flag = true;
		} else {
			flag = false;
		}
		if (!flag) {
			if (options.getThemeStyle().isCompact() && !para.getChangeProperties().isDeleted()
					&& para.getChangeProperties().isInserted()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	private BreakField createSequenceSpan(ContentBlock para) throws IOException {
		BreakField brk = new BreakField(21639, para);
		if (para.getParentNodeOrAncestor() instanceof Body) {
			brk.setSecondary(TextStyle4.canonicalize(builder.buildSection(para.getMainDocument())));
			brk.setPrimary(SectionFormat.intern(builder.buildTable((Group) para.getParentNodeOrAncestor().getParentNode())));
		}
		return brk;
	}

	private SpanIndices getIndexFor(AbstractNode node) throws IOException {
		registerSection(NodeUtils.asParagraph(node));
		return (SpanIndices) positions.get(node);
	}

	private BreakField createRefSpan(ContentBlock para) throws IOException {
		BreakField brk = new BreakField(21857, para);
		if (para.getParentNodeOrAncestor().getNodeType() == 3) {
			brk.setPrimary(SectionFormat.intern(builder.buildTable((Group) para.getParentNodeOrAncestor().getParentNode())));
		}
		return brk;
	}

	private BreakField createPageSpan(ContentBlock para) throws IOException {
		BreakField brk = new BreakField(21577, para);
		brk.setPrimary(builder.buildTableCell(para));
		int index = getIndexFor(para.getRootNode()).getPage();
		brk.getStyleBits().setHash(index);
		brk.setPrimary(FrameStyle.intern(brk.getStyleBits()));
		return brk;
	}

	private static boolean isLastOnPage(ContentBlock node) {
		boolean flag = false;
		AbstractNode child = node.getFirstChild();
		while (child != null) {
			if (!NodeUtils.isBlockType(child)) {
				break;
			}
			child = child.getNextLeaf();
		}
		if (child == null && node.isFirstListItem() && !node.isLastInSection()) {
			flag = true;
		}
		return flag;
	}

	BreakField buildSpan(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		BreakField span;
		if (6 == node.getNodeType()) {
			span = createBookmarkSpan((StyledElement) node);
		} else {
			ContentBlock para = (ContentBlock) node;
			if (para.isLastChild() && (para.isLastInList() || para.isInContainer() || para.isLastInSection())) {
				span = createSequenceSpan(para);
			} else if (para.isLastChild() && (para.isFirstListItem() || para.isParentComment() || para.isParentFootnote()
					|| para.isParentFrame())) {
				span = createRefSpan(para);
			} else if (para.isRootOwner()) {
				span = createPageSpan(para);
			} else {
				span = new BreakField(21537, node);
			}
		}
		TextFormat style = builder.buildCell(node);
		span.setLayout(LayoutParagraphFormat.intern(builder.buildParagraph(node)));
		// A framed paragraph (the layout's frame test, NodeTraversalUtil) keeps its mark shown: a
		// hidden mark would join it to the paragraph after the frame.
		if (span.hasInlineContent().getFloater().hasAnchor()) {
			style.setBold(false);
		}
		span.setContext(TextFormat.intern(style));
		span.setLevel(NodeUtils.countTypedNodes(node));
		notifySpan(node, span);
		return span;
	}

	ArrayList buildSpans(TextElement run, String text, boolean margin) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (!hasContent(run, text)) {
			return null;
		}
		if (text == null) {
			text = run.getText();
		}
		int level = NodeUtils.countTypedNodes(run);
		ArrayList execs = new ArrayList();
		TextRunBuilder runBuilder = new TextRunBuilder(run, text, getEntry(run.getRunCache()), builder,
				layoutCache, options.getCompatLevel(), margin);
		TextStyle style = builder.createStyleFor(run);
		styleCache.clear();
		while (runBuilder.hasNext()) {
			InlineItem span = createSpan(runBuilder.currentWidth(), runBuilder.currentText(), run);
			span.setNestingDepth(runBuilder.widthFor(span.getRole()));
			PropertyKey holder = runBuilder.currentFragmentData();
			holder.setDirty(CharFlags.hasFlag2(span.getDepth()));
			TextFormat styleBase = (TextFormat) styleCache.get(holder);
			if (styleBase == null) {
				styleBase = TextFormat.intern(builder.buildCellWith(run, style, holder));
				styleCache.put(holder, styleBase);
			}
			span.setContext(styleBase);
			span.setLevel(level);
			span.setSkipped(margin);
			ListUtils.add(execs, span);
		}
		return execs;
	}

	void resetMaps() {
		positions = new HashMap();
		entryCache = new HashMap();
	}

	void setFlag(boolean ignore) {
		builder.setStrictMode(ignore);
	}

	ListLabelLayout buildBlock(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		ContentBlock para = (ContentBlock) node;
		ListLabelLayout layout;
		if (isLastOnPage(para)) {
			layout = null;
		} else {
			ContentBlock eligible = findEligibleNode(para);
			if (!eligible.getPropertyMap().hasRoot()) {
				if (eligible.getPropertyMap().hasRevision()) {
					// Under a format change, the compact (original) view drops the label when the
					// paragraph had no list before (0x20 view), the final view when it has none now.
					if (options.getThemeStyle().isCompact() && 0 == eligible.getPropertyMap().resolveView(0x20).getMode()) {
						return null;
					}
					boolean heading = eligible.getPropertyMap().getMode() == 0;
					if (!options.getThemeStyle().isCompact() && heading) {
						return null;
					}
				} else {
					if (!eligible.isLocked()) {
						return null;
					}
				}
			} else {
				// A numbering revision (1125): flagged means the paragraph was numbered before it.
				// The original view shows no label for an inserted number, the final view none for a
				// removed one.
				if (options.getThemeStyle().isCompact() && eligible.isLocked()
						&& !eligible.getPropertyMap().getRoot().isFlagged()) {
					return null;
				}
				if (!options.getThemeStyle().isCompact() && !eligible.isLocked()
						&& eligible.getPropertyMap().getRoot().isFlagged()) {
					return null;
				}
			}
			layout = new ListLabelLayout(eligible);
			layout.setContext(TextFormat.intern(builder.buildCellFor(eligible)));
			layout.setLevel(NodeUtils.countTypedNodes(node));
		}
		return layout;
	}

	InlineItem buildNodeSpan(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		InlineItem span;
		switch (node.getNodeType()) {
		case 9:
		case 10:
			span = new BookmarkBox(node);
			break;
		case 17:
		case 18:
		case 34:
		case 35:
			span = new ContentNode(node);
			span.setStyleSpan(builder.buildSpacer(node));
			break;
		case 19:
			span = new SpanComment();
			RangeMarker commentMarker = counterFor(((ValueNode) node).getId());
			commentMarker.setLabel(((Comment) node).getInitials());
			commentMarker.setValue((SpanComment) span, 1);
			break;
		case 20:
			span = new PageNumberSpan((NoteElement) node);
			break;
		case 22:
		case 23:
		case 24:
			span = new TreeNode((FieldCharRun) node);
			break;
		case 25:
			span = new TextFieldSpan((FormInput) node);
			break;
		case 27:
		case 28:
			return null;
		case 29:
			span = new ContentControlSpan((ContentControl) node);
			break;
		case 32:
			RangeMarker endMarker = counterFor(((ValueNode) node).getId());
			span = new SpanComment();
			endMarker.setValue((SpanComment) span, 2);
			break;
		case 33:
			RangeMarker startMarker = counterFor(((ValueNode) node).getId());
			span = new SpanComment();
			startMarker.setValue((SpanComment) span, 3);
			break;
		default:
			throw new IllegalArgumentException(
					"The node cannot be used to generate span.\r\nParameter name: node");
		}
		span.setLevel(NodeUtils.countTypedNodes(node));
		span.setContext(TextFormat.intern(builder.buildCell(node)));
		notifySpan(node, span);
		return span;
	}

}
