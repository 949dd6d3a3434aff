/*
 * Builds the result of a contents-list field: a table of contents, or a table of figures when \c
 * or \a is present. initNodes parses the switches once into the fields below. createRunner later
 * reads those fields, collects entries through RegionCollector and writes each entry into the
 * document with a DocumentBuilder2, as a styled paragraph with a bookmark, an optional HYPERLINK
 * field and a PAGEREF field. readSwitches must therefore run before createRunner, because
 * invalidRange, the style ranges and the \t registry all come from it. Failures come back as an
 * ErrorResult carrying a message instead of entries.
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

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.SplitOptions;
import app.chart.StringIntHashMap;
import app.chart.StringUtils;
import app.chart.Strings;

class ErrorMessages extends Field implements Indexer {
	private static final AttributeIndex switchNames = new AttributeIndex("\\h", "\\u", "\\w", "\\x", "\\z", "\\f", "\\o", "\\n", "\\t", "\\l", "\\p", "\\a", "\\c", "\\b", "\\d", "\\s");
	private boolean hasIdentifier;
	private int headingLevel;
	/**
	 * Sticky: once any of \o, \n or \l holds an unparsable range it stays true, and createRunner
	 * then returns the heading-level range error.
	 */
	private boolean invalidRange;
	private boolean hyperlinks;
	private boolean useOutlineLevel;
	private boolean preserveFormatting;
	private boolean excludeStyles;
	private String positionIndicator;
	private String bookmarkName;
	/**
	 * Set by writeSourceContent; it tells createRunner to run finalizeParagraph after the entries
	 * are written.
	 */
	private boolean sourceWritten;
	/**
	 * True when the field start has content before it; it blocks writeSourceContent.
	 */
	private boolean suppressed;
	private DigitRange headingStyles = new DigitRange();
	private DigitRange figureStyles = new DigitRange();
	private DigitRange numberedStyles = new DigitRange();
	/**
	 * Maps style names from the \t switch to their levels; a non-empty map turns off
	 * useOutlineLevel.
	 */
	private StringIntHashMap bookmarkRegistry = new StringIntHashMap(false);

	private void readSwitches() throws IOException {
		FieldParser fieldParser = getFieldResult();
		hasIdentifier = fieldParser.hasField("\\f");
		String identifierValue = fieldParser.getTextByName("\\f");
		headingLevel = SheetWriter.charCodeOf(identifierValue);
		readStyleSwitch(fieldParser, headingStyles, "\\o");
		readStyleSwitch(fieldParser, numberedStyles, "\\n");
		readStyleSwitch(fieldParser, figureStyles, "\\l");
		// Without \f and without an \l operand, figureStyles is reset, whether \l is absent or
		// present but empty.
		if (!isIdentified() && fieldParser.getOperand("\\l") == null) {
			figureStyles.reset();
		}

		parseSeparators(fieldParser.getTextByName("\\t"));
		hyperlinks = fieldParser.hasField("\\h");
		boolean hasCustomStyles = this.bookmarkRegistry.size() != 0;
		this.useOutlineLevel = fieldParser.hasField("\\u") && !hasCustomStyles;
		this.preserveFormatting = fieldParser.hasField("\\w");
		this.excludeStyles = fieldParser.hasField("\\x");
		this.positionIndicator = fieldParser.getTextByName("\\p");
		this.bookmarkName = fieldParser.textByName("\\b", true);
	}

	/**
	 * Removes the paragraph that follows the one holding the field end. A removable paragraph goes
	 * through RangeJoinRemover (mode 2); any other is detached from its parent. Nothing happens
	 * when no paragraph follows.
	 */
	private void finalizeParagraph() throws IOException {
		if (this.getEnd().getParagraph().getNextNode() != null) {
			ContentBlock paragraph = (ContentBlock) this.getEnd().getParagraph().getNextNode();
			if (paragraph.isRemovable()) {
				RangeJoinRemover.removeRangeWithMode(paragraph, true, paragraph.getEndNode(), false, 2);
			} else {
				paragraph.removeFromParent();
			}
		}

	}

	/**
	 * Example: with \b present, no bookmark found, and the \b operand missing or collapsed, the
	 * result is "Error! No bookmark name given."; with a non-empty name it is "Error! Bookmark not
	 * defined.". In every other case the message depends only on whether \c or \a is present.
	 */
	private String emptyResultMessage() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.hasBookmarkSwitch() && this.findBookmark() == null) {
			TextOperand textOperand = this.getFieldResult().getOperand("\\b");
			return (textOperand == null || textOperand.getSource().isCollapsed()) ? "Error! No bookmark name given." : "Error! Bookmark not defined.";
		} else {
			return !this.hasCaptionSwitch() ? "No table of contents entries found." : "No table of figures entries found.";
		}
	}

	/**
	 * With \h, every node of type 21 in range 1 is treated as a TextNode and given run style index
	 * 85.
	 */
	private void markHyperlinks() throws IOException {
		if (this.hyperlinks) {
			Iterator iterator = this.getRange(1).iterator();

			while (iterator.hasNext()) {
				AbstractNode node = (AbstractNode) iterator.next();
				if (node.getNodeType() == 21) {
					((TextNode) node).getRunProps().setStyleIndex(85);
				}
			}
		}

	}

	// Maps a heading level (1-9) to its entry style index; anything else uses the first one.
	static int levelToStyle(int level) {
		// Levels 2 to 9 map to 17 + level, so level 5 gives 23; level 1, 0, negatives and values
		// above 9 keep 19.
		int style = 19;
		switch (level) {
			case 2:
				style = 20;
				break;
			case 3:
				style = 21;
				break;
			case 4:
				style = 22;
				break;
			case 5:
				style = 23;
				break;
			case 6:
				style = 24;
				break;
			case 7:
				style = 25;
				break;
			case 8:
				style = 26;
				break;
			case 9:
				style = 27;
		}

		return style;
	}

	/**
	 * With \h, inserts a HYPERLINK field with an empty result at node, so bookmark _Toc7 gives
	 * HYPERLINK \l "_Toc7" . It then returns the field end, and the entry text is placed relative
	 * to it. Without \h the node is returned unchanged.
	 */
	private AbstractNode wrapWithHyperlink(AbstractNode node, DocumentBuilder2 documentBuilder, String bookmark) throws IOException {
		if (this.hyperlinks) {
			documentBuilder.setNode(node);
			Field field = documentBuilder.insertField(StringUtils.format(" HYPERLINK \\l \"{0}\" ", new Object[]{bookmark}), "");
			node = field.getEnd();
		}

		return node;
	}

	/**
	 * Copies the entry's source range into node through the handler chain. NumberedListField
	 * entries add an ObjectTable over their own range and always keep formatting; other entries
	 * keep formatting only under \w. Both kinds honour \x, and the entry-level run adjuster from
	 * createEntryRun comes last.
	 */
	private void writeEntryLink(BookmarkRange bookmarkRange, EntryItem entry, AbstractNode node) throws IOException {
		HandlerChain handlerChain = new HandlerChain();
		if (entry instanceof NumberedListField) {
			handlerChain.add(new ObjectTable(((NumberedListField) entry).getRange(), true));
			handlerChain.add(new WhitespaceNormalizer(true, this.excludeStyles));
		} else {
			handlerChain.add(new WhitespaceNormalizer(this.preserveFormatting, this.excludeStyles));
		}

		handlerChain.add(this.createEntryRun(entry));
		RangeVisitor.visitRange(bookmarkRange, node, handlerChain, new NodeRewriter(this), true, true);
	}

	/**
	 * When something follows the field end, inserts a paragraph before it, steps back to the node
	 * before the new paragraph and clears both character and paragraph formatting there.
	 * sourceWritten then makes createRunner call finalizeParagraph.
	 */
	private void writeSourceContent(DocumentBuilder2 documentBuilder) throws IOException {
		if (this.getEnd().getNextNode() != null) {
			documentBuilder.setNode(this.getEnd().getNextNode());
			documentBuilder.insertParagraph();
			documentBuilder.setNode(documentBuilder.getCurrentParagraph().getPreviousNode());
			documentBuilder.getCharacterProperties().clearProperties();
			documentBuilder.getCurrentParagraph().createFormatter().clear();
			this.sourceWritten = true;
		}

	}

	private void writePageRef(DocumentBuilder2 documentBuilder, EntryItem entry, String bookmark) throws IOException {
		// The page number is left out when \n is given and the entry's level is in its range, or
		// when the entry carries its own number switch.
		boolean omitPageNumber = this.hasNumberedSwitch() && this.numberedStyles.contains(entry.getLevel()) || entry.hasNumberSwitch();
		if (!omitPageNumber) {
			// Only the first character of \p is used, so "-." inserts "-"; without \p, a trailing
			// break and a tab come before the number.
			if (Strings.isNotEmpty(this.positionIndicator)) {
				documentBuilder.insertTextOnly(Character.toString(this.positionIndicator.charAt(0)));
			} else {
				SheetWriter.addTrailingBreak(documentBuilder);
				documentBuilder.insertTextOnly(SpecialChars.tab);
			}

			// The PAGEREF field starts with "??" as its result text.
			documentBuilder.insertField(StringUtils.format(" PAGEREF {0} \\h ", new Object[]{bookmark}), "??");
		}

	}

	private void writeEntries(DocumentBuilder2 documentBuilder, ArrayList entries) throws IOException {
		// Existing names are gathered once for all entries so that newBookmarkName can avoid them.
		ArrayList arrayList = this.getNodeRange().getNodeCursor().collectNames();
		Iterator iterator = entries.iterator();

		while (iterator.hasNext()) {
			EntryItem entryItem = (EntryItem) iterator.next();
			this.writeEntry(documentBuilder, arrayList, entryItem);
		}

	}

	/**
	 * An entry whose createRange returns null is skipped and nothing is written for it. Otherwise
	 * the paragraph gets style 35 for captions or the level style, and a temporary layout node
	 * anchors the content. That placeholder is removed only after the text and the page reference
	 * have been written relative to it.
	 */
	private void writeEntry(DocumentBuilder2 documentBuilder, ArrayList bookmarkNames, EntryItem entryItem) throws IOException {
		String bookmarkName = this.newBookmarkName(bookmarkNames);
		BookmarkRange bookmarkRange = entryItem.createRange(bookmarkName);
		if (bookmarkRange != null) {
			int styleIndex = this.hasCaptionSwitch() ? 35 : levelToStyle(entryItem.getLevel());
			SheetWriter.configureSheet(this, documentBuilder, styleIndex);
			SheetWriter.writeFonts(this.getFieldContext(), documentBuilder.getCurrentParagraph());
			documentBuilder.getFieldHelper().clear();
			AbstractNode placeholder = SheetWriter.newLayout(documentBuilder);
			AbstractNode node = this.wrapWithHyperlink(placeholder, documentBuilder, bookmarkName);
			documentBuilder.setNode(node);
			entryItem.writeList(documentBuilder);
			this.writeEntryLink(bookmarkRange, entryItem, node);
			documentBuilder.setNode(node);
			documentBuilder.getFieldHelper().clear();
			this.writePageRef(documentBuilder, entryItem, bookmarkName);
			placeholder.removeFromParent();
		}

	}

	/**
	 * A switch with no operand leaves the range as it was and does not count as invalid.
	 */
	private void readStyleSwitch(FieldParser fieldParser, DigitRange digitRange, String switchName) throws IOException {
		if (fieldParser.hasField(switchName)) {
			TextOperand textOperand = fieldParser.getOperand(switchName);
			if (textOperand != null) {
				this.invalidRange = this.invalidRange || !digitRange.parseRange(textOperand.getDisplayText());
			}
		}

	}

	// Reads "style,level" pairs; a missing or invalid level defaults to 1.
	private void parseSeparators(String separators) {
		if (Strings.isNotEmpty(separators)) {
			// A separator from the resource cache splits the text as one string, with empty parts
			// dropped; otherwise the standard list separators are used. Example: "Title,2,Body"
			// gives Title→2 and Body→1, because Body has no part after it.
			String defaultSeparator = this.getFieldContext().getResourceCache().getDescription();
			String[] parts;
			if (Strings.isNotEmpty(defaultSeparator)) {
				parts = StringUtils.split(separators, new String[]{defaultSeparator}, SplitOptions.REMOVE_EMPTY_ENTRIES);
			} else {
				parts = StringUtils.split(separators, Strings.listSeparators());
			}

			for (int i = 0; i < parts.length; i += 2) {
				String styleName = StringUtils.trim(parts[i]);
				int level = 1;
				if (i < parts.length - 1) {
					int parsed = Formats.parseIntSafe(StringUtils.trim(parts[i + 1]));
					if (parsed != Integer.MIN_VALUE) {
						level = parsed;
					}
				}

				// A style name seen earlier keeps its first level.
				if (!this.bookmarkRegistry.containsKey(styleName)) {
					this.bookmarkRegistry.add(styleName, level);
				}
			}
		}

	}

	@Override
	int getDisplayType() {
		return 2;
	}

	@Override
	FieldResult createRunner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Entries are written straight into the document, so a successful run returns an
		// EmptyResult; only errors produce a visible message result.
		this.getUpdateListener().startRemover();
		DocumentBuilder2 documentBuilder = SheetWriter.newSheetState(this);
		if (!this.getStart().hasNoPreviousContent()) {
			this.suppressed = true;
		}

		FieldResult result;
		if (this.invalidRange) {
			result = new ErrorResult(this, "Error! Not a valid heading level range.");
		} else {
			int outlineLevel = (new OutlineLevelResolver(this)).levelOf(this.getEnd().getParagraph().getStyle());
			// Source content is written only when the field spans paragraphs, the end paragraph's
			// outline level is in the \o range, and the field start has no earlier content.
			if (this.getStart().getParagraph() != this.getEnd().getParagraph() && this.headingStyles.contains(outlineLevel) && !this.suppressed) {
				this.writeSourceContent(documentBuilder);
			}

			ArrayList entries = RegionCollector.collect(this);
			if (entries.size() == 0) {
				result = new ErrorResult(this, this.emptyResultMessage());
			} else {
				this.getResourceLoader().notifyListener(new LayoutResetTask(this.getFieldContext()));
				this.getResourceLoader().notifyAt(new GcCollectTask(this.getFieldContext()), 3);
				this.writeEntries(documentBuilder, entries);
				this.getUpdateListener().stopRemover();
				this.markHyperlinks();
				if (this.sourceWritten) {
					this.finalizeParagraph();
				}

				result = new EmptyResult(this);
			}
		}

		return result;
	}

	@Override
	public int indexOf(String switchName) {
		switch (switchNames.indexOf(switchName)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return 1;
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
				return 2;
			default:
				return 0;
		}
	}

	NodeAdjuster createEntryRun(EntryItem entryItem) throws IOException {
		int style = levelToStyle(entryItem.getLevel());
		return this.hyperlinks ? new CellStyleLayout(style, this.getNodeRange().getSections()) : new CellCopyLayout(style, this.getNodeRange().getSections());
	}

	/**
	 * The formatting a heading entry's copied runs take: that of the entry's level.
	 */
	NodeAdjuster getEntryOptions(EntryItem entryItem) throws IOException {
		return this.createEntryRun(entryItem);
	}

	String newBookmarkName(ArrayList bookmarkNames) {
		String name;
		do {
			// Draws ids from the field context until the name is not among bookmarkNames; for
			// example, id 42 gives _Toc42.
			name = StringUtils.format("_Toc{0}", new Object[]{Integer.valueOf(this.getFieldContext().nextNodeId())});
		} while (bookmarkNames.indexOf(name) != -1);

		return name;
	}

	@Override
	void initNodes(FieldStartMarker fieldStartMarker, FieldSeparatorMarker fieldSeparatorMarker, FieldEndMarker fieldEndMarker) throws IOException {
		super.initNodes(fieldStartMarker, fieldSeparatorMarker, fieldEndMarker);
		this.readSwitches();
	}

	@Override
	public int indexAt(int index) {
		return 0;
	}

	int bookmarkIndex(String bookmark) {
		// Returns the level registered for a \t style name, or -1 when the name is absent.
		int index = this.bookmarkRegistry.get(bookmark);
		return StringIntHashMap.isNoEntryValue(index) ? -1 : index;
	}

	DigitRange getHeadingStyles() {
		return this.headingStyles;
	}

	DigitRange getFigureStyles() {
		return this.figureStyles;
	}

	boolean isUseOutlineLevel() {
		return this.useOutlineLevel;
	}

	boolean isIdentified() {
		return this.hasIdentifier;
	}

	int getHeadingLevel() {
		return this.headingLevel;
	}

	boolean hasOutlineSwitch() throws IOException {
		return this.getFieldResult().hasField("\\o");
	}

	boolean hasNumberedSwitch() throws IOException {
		return this.getFieldResult().hasField("\\n");
	}

	boolean hasLevelSwitch() throws IOException {
		return this.getFieldResult().hasField("\\l");
	}

	boolean hasSeparatorSwitch() throws IOException {
		return this.getFieldResult().hasField("\\t");
	}

	boolean hasCaptionSwitch() throws IOException {
		// Either \c or \a puts the field in figure mode, which selects style 35 and the figures
		// message.
		return this.getFieldResult().hasField("\\c") || this.getFieldResult().hasField("\\a");
	}

	String getCaptionLabel() throws IOException {
		return this.getFieldResult().getTextByName("\\c");
	}

	String getAlternateName() throws IOException {
		return this.getFieldResult().getTextByName("\\a");
	}

	boolean hasBookmarkSwitch() throws IOException {
		return this.getFieldResult().hasField("\\b");
	}

	// A bookmark whose start or end marker lacks an ancestor of type 3 is treated as not found.
	Bookmark findBookmark() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Bookmark bookmark = FieldUtil.evaluate(this, this.bookmarkName);
		return bookmark != null && (bookmark.getStartMarker().getAncestorByType(3) == null || bookmark.getEndMarker().getAncestorByType(3) == null) ? null : bookmark;
	}
}
