/*
 * Builds document content at a movable insertion position, which is either a paragraph or an
 * inline node, and derives the current paragraph, story and section from it. Inline content such
 * as text, field markers, bookmarks and images is placed by insertNode. insertNode appends to the
 * paragraph when the position is the paragraph itself, and otherwise inserts just before the
 * current inline node. Each new node gets a clone of the run format state. Table and section
 * properties are kept apart from that state: they are taken from a cell when the position moves
 * into one, and a stack of table build states tracks tables that are still open. setDocument,
 * which both constructors call, must run before any other call; it resets all of this state and
 * moves to the start of the first body paragraph.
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

import app.chart.Casts;
import app.chart.DataStream;
import app.chart.NodeStack;
import app.chart.Strings;
import app.chart.UriUtils;

/**
 * The interface methods send run attributes to formatState, table properties to tableProps and
 * section properties to sectionProps. The PropertyOwner methods reach the table properties a
 * second time.
 */
public class DocumentBuilder2 implements NodeParent, AttributeProvider, PropertyProvider, PropertyOwner {
	/**
	 * This document owns every node created here; setNode rejects nodes from any other document.
	 */
	private Document2 document;

	/**
	 * The insertion position. If this node has since lost its parent, getCurrentNode uses
	 * currentParent instead.
	 */
	private AbstractNode currentNode;

	/**
	 * The parent currentNode had when it was last set. setCurrentNode(null) leaves it unchanged.
	 */
	private AbstractNode currentParent;

	/**
	 * Run formatting for new nodes; the nodes receive getFormatState, a deepClone of this, rather
	 * than this object.
	 */
	private TextStyle formatState;

	/**
	 * Created on first use by getFormatStack and set back to null by setDocument.
	 */
	private NodeStack formatStack;

	/**
	 * Created on first use by getFieldHelper and dropped by setDocument, so each document gets its
	 * own helper.
	 */
	private Run fieldHelper;

	private CellPropertyAccessor rangeHelper;

	/**
	 * Either the properties object of the current cell's row, stored by captureState, or a default
	 * or a deepClone set by resetState.
	 */
	private CellStyle tableProps;

	/**
	 * Either the current cell's attributes, stored by captureState, or a new or cloned
	 * CellProperties set by resetState.
	 */
	private CellProperties sectionProps;

	/**
	 * True only between captureState and the next resetState; applyState replaces tableProps and
	 * sectionProps only while this is set.
	 */
	private boolean hasStyles;

	/**
	 * Holds one TableBuildState for each table begun and not yet ended; the top entry is the
	 * current table.
	 */
	private NodeStack tableStack;

	/**
	 * The run formatting being built, as the attribute context of the field helper: the current
	 * format state, inheriting from the current paragraph's character style.
	 */
	private final DocumentContext3 runContext = new DocumentContext3() {
		// Reads only the direct value in formatState; loadValue below supplies the inherited value
		// from the paragraph's character style.
		public Object getValue(int key) {
			return getRunAttribute(key);
		}

		public Object loadValue(int key) throws IOException {
			return getCharacterProperties().getCharStyle().getRunProps().fetch(key, true);
		}

		public void setValue(int key, Object value) {
			setRunAttribute(key, value);
		}

		// This and readProperty let the helper list the entries of formatState by index.
		public int getPropertyCount() {
			return formatState.getPropertyCount();
		}

		public void readProperty(int index, int[] keys, Object[] values) {
			formatState.readProperty(index, keys, values);
		}

		public void clearAll() {
			clearFormat();
		}
	};

	/**
	 * The new empty Document2 goes through setDocument, like a document passed in.
	 */
	public DocumentBuilder2() throws IOException {
		this(new Document2());
	}

	/**
	 * setDocument rejects null and sets the position, so the builder is ready to insert once
	 * construction returns.
	 */
	public DocumentBuilder2(Document2 doc) throws IOException {
		setDocument(doc);
	}

	/**
	 * Takes the formatting from the nearest node before or after the current
	 * position that carries run formatting.
	 */
	private boolean selectParagraphNode() throws IOException {
		// The backward search starts at the current node itself, so a current node that carries
		// records is used directly.
		AbstractNode paraNode = getCurrentNode();
		if (!(paraNode instanceof RecordSource)) {
			while ((paraNode != null) && !(paraNode instanceof RecordSource)) {
				paraNode = paraNode.getPreviousNode();
			}
		}
		// The forward search runs only when no node at or before the position carries records.
		if (paraNode == null) {
			paraNode = getCurrentNode();
			while ((paraNode != null) && !(paraNode instanceof RecordSource)) {
				paraNode = paraNode.getNextNode();
			}
		}
		if (paraNode != null) {
			// The records are cloned (normalFormat true), so later edits to formatState do not
			// change the node they came from. When this returns false, setNode falls back to
			// moveToEnd.
			setFormatState(((RecordSource) paraNode).getRecords(), true);
			return true;
		}
		return false;
	}

	/**
	 * Takes the formatting from the break of the current paragraph.
	 */
	private void moveToEnd() throws IOException {
		// The paragraph's break style is cloned, so the state starts out as the formatting of the
		// paragraph mark.
		setFormatState(getCurrentParagraph().getBreakStyle(), true);
	}

	private void captureState() {
		// The objects are stored as returned and are not cloned, which differs from
		// copyTableProps. hasStyles is set so that applyState replaces them once the position
		// leaves the cell.
		CellElement cell = getCurrentParagraph().getRootNode();
		tableProps = cell.getRow().getProperties();
		sectionProps = cell.getAttributes();
		hasStyles = true;
	}

	private NodeStack getFormatStack() {
		if (formatStack == null)
			formatStack = new NodeStack();
		return formatStack;
	}

	private TableBuildState getCurrentTable() {
		// Returns null when no table is open; otherwise the top of tableStack, cast to
		// TableBuildState.
		return (tableStack.size() > 0) ? (TableBuildState) Casts.cast(tableStack.peek(), TableBuildState.class) : null;
	}

	AbstractNode getCurrentNode() {
		// A current node with no parent, for example one removed from the tree, gives way to the
		// parent it had when it was set.
		return ((currentNode != null) && (currentNode.getParentNode() == null)) ? currentParent : currentNode;
	}

	/**
	 * Returns the helper bound to this builder, creating it on first use.
	 */
	public Run getFieldHelper() {
		// The helper is bound to runContext, so its attribute reads and writes go to this
		// builder's formatState.
		if (fieldHelper == null)
			fieldHelper = new Run(runContext, getDocument());
		return fieldHelper;
	}

	public Document2 getDocument() {
		return document;
	}

	private Field createField(String fieldCode, String fieldResult, int fieldType) throws IOException {
		// The parts are inserted in order at the position: start marker, instruction text, and
		// then a separator, optional result text and a filled end marker when the update mode is
		// 2. Otherwise only an unfilled end marker follows, and fieldSep stays null in the
		// returned Field.
		FieldStartMarker fieldStart = createFieldStart(fieldType);
		insertFieldInstruction(fieldCode);
		FieldSeparatorMarker fieldSep = null;
		FieldEndMarker fieldEnd;
		if (FieldUtil.getUpdateMode(fieldType) == 2) {
			fieldSep = createFieldResult(fieldType);
			if (fieldResult != null) {
				insertTextNode(fieldResult);
			}
			fieldEnd = createRun(fieldType, true);
		} else {
			fieldEnd = createRun(fieldType, false);
		}
		return VisitorFactory.runVisitor(fieldStart, fieldSep, fieldEnd);
	}

	/**
	 * Moves to a paragraph of the given story in the section at the given
	 * 0-based index.
	 */
	private void applySectionProps(int breakType, int paraIdx, int horizontalOffset, int zoomPercent)
			throws IOException {
		// The second argument is used as the section index; a null lookup is reported under the
		// parameter name sectionIdx. For example, insertDefaultBreak passes section 0, story 1,
		// paragraph 0 and position 0.
		document.updateFields();
		Group sec = (Group) document.getChild(2, breakType, false);
		if (sec == null) {
			throw new IllegalArgumentException("Parameter name: sectionIdx");
		}
		applyParagraphProps(sec, paraIdx, horizontalOffset, zoomPercent);
	}

	/**
	 * Moves to a paragraph of the given story of the section, creating the
	 * story when it does not exist yet.
	 */
	private void applyParagraphProps(Group section, int breakType, int horizontalOffset, int zoomPercent)
			throws IOException {
		// reset runs before the story is looked up. Story 1 is the body; any other value is taken
		// as a header or footer kind, so 8 gives kind 2.
		section.reset();
		ElementBase header;
		if (breakType == 1) {
			header = section.getBody();
		} else {
			// Story types 6 to 11 are the header and footer kinds 0 to 5.
			int headerFooterType = breakType - 6;
			header = section.getSettings().findByCode(headerFooterType);
			// A header or footer that is missing is created and appended to the section instead of
			// being rejected.
			if (header == null) {
				header = (StyleReferenceField) section.appendChild(new StyleReferenceField(document, headerFooterType));
			}
			// When getNextSibling2 returns null, a paragraph is appended so that applyCellProps
			// can find one at index 0.
			if (header.getNextSibling2() == null) {
				header.appendChild(new ContentBlock(document));
			}
		}
		applyCellProps(header, horizontalOffset, zoomPercent);
	}

	/**
	 * Moves to the paragraph at the given 0-based index of the story.
	 */
	private void applyCellProps(ElementBase header, int offset, int myConstantOrIndex) throws IOException {
		// Node type 8 is the paragraph type, so this looks up the paragraph at that index in the
		// story. A null result is reported under the parameter name paraIdx.
		ContentBlock para = (ContentBlock) header.getChild(8, offset, true);
		if (para == null) {
			throw new IllegalArgumentException("Parameter name: paraIdx");
		}
		// The last argument is 0 for the start of the paragraph or -1 for its end; applyNodeAt
		// ignores any other value.
		applyNodeAt(para, myConstantOrIndex);
	}

	private void insertText(String text, boolean breakAsLiterals) throws IOException {
		// Only null is rejected; an empty string inserts nothing, apart from the final paragraph
		// when breakAsLiterals is true.
		if (text == null) {
			throw new IllegalArgumentException("text");
		}
		text = EscapeUtil.normalizeBreaks(text);
		int ptr = 0;
		// The loop splits at character 13. For "ab\rcd" it inserts "ab", starts a paragraph, sets
		// ptr to 3 and then inserts "cd". For "a\r", ptr reaches 2, which equals the length, so
		// one more pass finds no text; that pass adds another paragraph only if breakAsLiterals is
		// true.
		while (ptr <= text.length()) {
			int cr = text.indexOf(13, ptr);
			if (cr != -1) {
				int chCount = cr - ptr;
				if (chCount > 0) {
					String part = text.substring(ptr, ptr + chCount);
					insertTextNode(part);
				}
				startNewParagraph();
				ptr = cr + 1;
			} else {
				int chCount = text.length() - ptr;
				if (chCount > 0) {
					String part = text.substring(ptr, ptr + chCount);
					insertTextNode(part);
				}
				if (breakAsLiterals) {
					startNewParagraph();
					break;
				}
				break;
			}
		}
	}

	private TextNode insertTextNode(String text) throws IOException {
		// Each text node gets its own clone of the format state, so changes made to the builder
		// afterwards do not reach text already inserted.
		TextNode tn = new TextNode(document, text, getFormatState());
		insertNode(tn);
		return tn;
	}

	private FieldStartMarker createFieldStart(int fldType) throws IOException {
		FieldStartMarker field = new FieldStartMarker(document, getFormatState(), fldType);
		insertNode(field);
		return field;
	}

	private TextNode insertFieldInstruction(String instruction) throws IOException {
		return insertTextNode(instruction);
	}

	private FieldSeparatorMarker createFieldResult(int fldType) throws IOException {
		FieldSeparatorMarker sep = new FieldSeparatorMarker(document, getFormatState(), fldType);
		insertNode(sep);
		return sep;
	}

	private FieldEndMarker createRun(int fieldType, boolean filledField) throws IOException {
		// In the callers shown, filledField is true exactly when a separator marker was inserted
		// earlier in the same field.
		FieldEndMarker fieldEnd = new FieldEndMarker(document, getFormatState(), fieldType, filledField);
		insertNode(fieldEnd);
		return fieldEnd;
	}

	/**
	 * Clears the captured state and either copies the current table and
	 * section properties or resets them to their defaults.
	 */
	private void resetState(boolean myVariableInt) throws IOException {
		// With true, the current objects are replaced by deepClones, so the builder no longer
		// edits the objects taken from a cell. With false, defaults are used and the old values
		// are not read, which lets setDocument call this while they are still null.
		hasStyles = false;
		tableProps = myVariableInt ? (CellStyle) tableProps.deepClone() : CellStyle.createDefault();
		sectionProps = myVariableInt ? (CellProperties) sectionProps.deepClone() : new CellProperties();
	}

	@Override
	public int getStackSize() {
		// Counts the entries of formatState, not the depth of the push and pop stack.
		return formatState.count();
	}

	@Override
	public void clearFormat() {
		formatState.clear();
	}

	@Override
	public void resetTableProps() {
		// Clears the object in place; after captureState, that object is the one taken from the
		// cell's row.
		tableProps.clear();
	}

	@Override
	public void resetTableDefaults() {
		tableProps = CellStyle.createDefault();
	}

	Shape insertImage(DataStream stream) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// A size of -1.0 makes insertImage use the image's own frame size for that axis.
		return insertImage(stream, -1.0, -1.0);
	}

	Shape insertImage(DataStream stream, double width, double height) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		return insertImage(stream, 2, 0.0, 2, 0.0, width, height, 0);
	}

	Shape insertImage(DataStream stream, int horizontalAlignment, double left,
			int verticalAlignment, double top, double width, double height, int wrapSide) throws IOException,
			IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (stream == null) {
			throw new IllegalArgumentException("stream");
		}
		// The whole stream is read into a byte array, and the byte-array overload then does the
		// insertion.
		return insertImage(Strings.readAll(stream), horizontalAlignment, left, verticalAlignment,
				top, width, height, wrapSide);
	}

	public Shape insertImage(byte[] imageBytes) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		return insertImage(imageBytes, -1.0, -1.0);
	}

	public Shape insertImage(byte[] imageBytes, double width, double height) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		return insertImage(imageBytes, 2, 0.0, 2, 0.0, width, height, 0);
	}

	public Shape insertImage(byte[] imageBytes, int horizontalAlignment, double left,
			int verticalAlignment, double top, double width, double height, int wrapSide)
			throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		if (imageBytes == null) {
			throw new IllegalArgumentException("imageBytes");
		}
		// The alignment, offset and wrap arguments are stored on the shape before it is inserted,
		// and the shape takes a clone of the run format.
		Shape shape = new Shape(document, 75);
		shape.setRecords(getFormatState());
		shape.getTextBody().setImageBytes(imageBytes);
		shape.setFontSize(horizontalAlignment);
		shape.setPinX(left);
		shape.setStrokeWidth(verticalAlignment);
		shape.setPinY(top);
		shape.setPageIndex(wrapSide);
		insertNode(shape);
		// The frame size is read only after the image bytes are set. With width -1.0 and height
		// 2.0, the shape is fitted to the frame width and to 2.0.
		ImageSize frame = shape.getTextBody().getSize();
		// a negative size means the image's own size
		shape.fitToBounds((width < 0.0) ? frame.getWidthInches() : width, (height < 0.0) ? frame.getHeightInches() : height);
		return shape;
	}

	/**
	 * Inserts a field with the specified field code and optional field result
	 * at the current position.
	 */
	public Field insertField(String fieldCode, String fieldResult) throws IOException {
		// Null and empty codes are rejected before typeOrThrow derives the field type, and
		// typeOrThrow can also throw.
		if (!Strings.isNotEmpty(fieldCode)) {
			throw new IllegalArgumentException("fieldCode is required.");
		}
		int fieldType = FieldUtil.typeOrThrow(fieldCode);
		return createField(fieldCode, fieldResult, fieldType);
	}

	public FormInput insertTextFormField(String name, int size, String format, String myName, int myInt)
			throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}
		if (format == null) {
			throw new IllegalArgumentException("format");
		}
		if (myName == null) {
			throw new IllegalArgumentException("fieldValue");
		}
		// The checks run before anything is inserted, so a rejected call leaves the document
		// unchanged.
		if (myInt < 0) {
			throw new IllegalArgumentException("Parameter name: maxLength");
		}
		// Order of nodes: start marker, an optional bookmark start, instruction, separator, result
		// text and a filled end marker, then an optional bookmark end. The bookmark is added only
		// for a non-empty name, so an empty name gives a field with no bookmark.
		createFieldStart(70);
		if (Strings.isNotEmpty(name)) {
			insertBookmark(name);
		}
		insertFieldInstruction(" FORMTEXT ");
		FieldSeparatorMarker sepMarker = createFieldResult(70);
		// An empty value is replaced by FormInput.whitespaceMarker, so the result text is never
		// empty.
		String text = Strings.isNotEmpty(myName) ? myName : FormInput.whitespaceMarker;
		TextNode textNode = new TextNode(document, text, getFormatState());
		insertNode(textNode);
		createRun(70, true);
		if (Strings.isNotEmpty(name)) {
			insertBookmarkEnd(name);
		}
		// The FormInput node goes into the current paragraph just before the separator marker.
		FormInput formField = createFormFieldNode(sepMarker);
		formField.setStringValue(name);
		formField.setIntValue(size);
		formField.setLabel(format);
		formField.setValueByType(myName);
		formField.setIntField(myInt);
		return formField;
	}

	public FormInput insertCheckBox(String name, boolean value, int size) throws IOException, IllegalAccessException,
			InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}
		// The field has no separator, so its end marker is unfilled, and the FormInput node is
		// placed before that end marker.
		if (size < 0) {
			throw new IllegalArgumentException("Parameter name: size");
		}
		createFieldStart(71);
		if (Strings.isNotEmpty(name)) {
			insertBookmark(name);
		}
		insertFieldInstruction(" FORMCHECKBOX ");
		FieldEndMarker fieldEnd = createRun(71, false);
		if (Strings.isNotEmpty(name)) {
			insertBookmarkEnd(name);
		}
		FormInput formField = createFormFieldNode(fieldEnd);
		formField.setStringValue(name);
		formField.setCheckedValue(value);
		// A size of 0 gives setDisabled(false) and a double value of 10; any positive size gives
		// setDisabled(true) and that size.
		if (size != 0) {
			formField.setDisabled(true);
			formField.setDoubleValue(size);
		} else {
			formField.setDisabled(false);
			formField.setDoubleValue(10);
		}
		return formField;
	}

	public FormInput insertDropDown(String name, String[] items, int selectedIndex) throws IOException,
			IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (name == null) {
			throw new IllegalArgumentException("name");
		}
		if (items == null) {
			throw new IllegalArgumentException("items");
		}
		// At most 25 items are allowed. Because selectedIndex must be at least 0 and below
		// items.length, an empty array is also rejected.
		if (items.length > 25) {
			throw new IllegalArgumentException("items");
		}
		if ((selectedIndex < 0) || (selectedIndex >= items.length)) {
			throw new IllegalArgumentException("Parameter name: selectedIndex");
		}
		createFieldStart(83);
		if (Strings.isNotEmpty(name)) {
			insertBookmark(name);
		}
		insertFieldInstruction(" FORMDROPDOWN ");
		FieldEndMarker fieldEnd = createRun(83, false);
		if (Strings.isNotEmpty(name)) {
			insertBookmarkEnd(name);
		}
		FormInput ddField = createFormFieldNode(fieldEnd);
		ddField.setStringValue(name);
		ddField.setSelectedIndex(selectedIndex);
		// Items are added in array order, so selectedIndex refers to the item at the same position
		// in items.
		for (int i = 0; i < items.length; i++) {
			ddField.getOptionList().addItem(items[i]);
		}
		return ddField;
	}

	/**
	 * Creates a form field node and inserts it into the current paragraph
	 * before the given field node.
	 */
	private FormInput createFormFieldNode(AbstractNode fieldNode) throws IOException {
		// A new DocumentSettings is created for each field. insertBefore needs fieldNode to be a
		// child of the current paragraph, which holds for markers that were just inserted at a
		// paragraph-level position.
		FormInput formField = new FormInput(document, new DocumentSettings(), getFormatState());
		getCurrentParagraph().insertBefore(formField, fieldNode);
		return formField;
	}

	/**
	 * Inserts the start of a bookmark at the current position.
	 */
	public BookmarkStartNode insertBookmark(String name) throws IOException {
		final BookmarkStartNode bmk = new BookmarkStartNode(document, name, 0);
		insertNode(bmk);
		return bmk;
	}

	/**
	 * Returns the cell currently being built, starting a new table when no
	 * table is being built.
	 */
	public CellElement getTable() throws IOException {
		// The checks run in sequence, so one call may begin a table, start a row (from state 1) and
		// start a cell (from state 2, in a row) before returning the cell.
		if (getCurrentTable() == null) {
			// Opening a table pushes a TableBuildState, so all the later getCurrentTable calls in
			// this method see it.
			beginTable();
		}
		if (getCurrentTable().getState() == 1) {
			getCurrentTable().startRow();
		}
		if (getCurrentTable().getState() == 2) {
			getCurrentTable().startCell();
		}
		return getCurrentTable().getCurrentCell();
	}

	public Table beginTable() throws IOException {
		// The build state is pushed before startTable is called, so a table begun inside another
		// becomes the current one while the outer stays below it on the stack.
		tableStack.push(new TableBuildState(this));
		return getCurrentTable().startTable();
	}

	public NamedNode insertBookmarkEnd(String name) throws IOException {
		NamedNode bmk = new NamedNode(document, name);
		insertNode(bmk);
		return bmk;
	}

	public Table endTable() throws IOException {
		if (getCurrentTable() == null) {
			throw new IllegalStateException("Cannot end a table while not building a table.");
		}
		// The table is ended while it is still on top of the stack, and is popped only after
		// endTable returns.
		Table result = getCurrentTable().endTable();
		tableStack.pop();
		return result;
	}

	public StyledElement endRow() throws IOException {
		if (getCurrentTable() == null) {
			throw new IllegalStateException("Cannot end a row while not building a table.");
		}
		return getCurrentTable().endRow();
	}

	public CellPropertyAccessor getRangeHelper() {
		if (rangeHelper == null) {
			// Created on first use; setDocument does not reset it.
			rangeHelper = new CellPropertyAccessor(this);
		}
		return rangeHelper;
	}

	FieldEndMarker createHyperlinkRun() throws IOException {
		// createHyperlink leaves its field open after the separator; this inserts the filled end
		// marker of type 88 that closes it.
		return createRun(88, true);
	}

	TextStyle getFormatState() throws IOException {
		// Every node this class creates takes its formatting from this clone, never from
		// formatState itself.
		return (TextStyle) formatState.deepClone();
	}

	ParagraphProperties getNewCellProps() throws IOException {
		// A new paragraph starts from a clone of the current paragraph's properties.
		return (ParagraphProperties) getCurrentParagraph().getParagraphProps().deepClone();
	}

	CellStyle copyTableProps() throws IOException {
		return (CellStyle) tableProps.deepClone();
	}

	CellProperties copySectionProps() throws IOException {
		return (CellProperties) sectionProps.deepClone();
	}

	public boolean isLeadingEmpty() {
		// Returns true when every node between the paragraph's first child and the position is of
		// type 9 or 10. It also returns true when the first child is the current node, because the
		// loop body then never runs.
		for (AbstractNode curNode = getCurrentParagraph().getFirstChild(); curNode != null
				&& curNode != getCurrentNode(); curNode = curNode.getNextNode()) {
			if (curNode.getNodeType() != 9
					&& curNode.getNodeType() != 10) {
				return false;
			}
		}
		return true;
	}

	public boolean isInParagraphNode() {
		// Type 8 is the paragraph type that setNode accepts besides inline nodes.
		return getCurrentNode().getNodeType() == 8;
	}

	/**
	 * Returns the current inline node, or null when the position is at a
	 * paragraph.
	 */
	public AbstractNode getInlineNode() {
		return isInParagraphNode() ? null : getCurrentNode();
	}

	/**
	 * Gets the paragraph where the current document position is located.
	 */
	public ContentBlock getCurrentParagraph() {
		// For an inline position, the paragraph is the nearest ancestor of type 8.
		return (isInParagraphNode()) ? (ContentBlock) getCurrentNode() :
				(ContentBlock) getCurrentNode().getAncestor(8);
	}

	public ElementBase getCurrentStory() {
		return getCurrentParagraph().getParentStory();
	}

	public Group getCurrentSection() {
		return (Group) getCurrentStory().getParentNode();
	}

	@Override
	public Object fetchSectionProp(int merging) {
		// Unlike getSectionProp, which returns only a directly set value, this falls back through
		// getValueOrDefault.
		return sectionProps.getValueOrDefault(merging);
	}

	@Override
	public void clearSectionProps() {
		sectionProps.clear();
	}

	@Override
	public void setSectionProp(int merging, Object value) {
		sectionProps.set(merging, value);
	}

	@Override
	public Object getTableProperty(int property) {
		return tableProps.get(property);
	}

	@Override
	public Object fetchTableProperty(int property) {
		return tableProps.getValueOrDefault(property);
	}

	@Override
	public void setTableProperty(int property, Object value) {
		tableProps.set(property, value);
	}

	// PropertyOwner: the table properties being built.

	@Override
	public void setValue(int property, Object value) {
		setTableProperty(property, value);
	}

	@Override
	public Object getDirectValue(int property) {
		return getTableProperty(property);
	}

	@Override
	public Object getInheritedValue(int property) {
		return fetchTableProperty(property);
	}

	@Override
	public void resetProperties() {
		resetTableProps();
	}

	@Override
	public void setRunAttribute(int property, Object value) {
		formatState.set(property, value);
	}

	public ParagraphFormat getCharacterProperties() {
		return getCurrentParagraph().getParagraphFormat();
	}

	public ParagraphListFormat getNumbering() {
		return getCurrentParagraph().getListFormat();
	}

	@Override
	public Object getSectionProp(int property) {
		return sectionProps.get(property);
	}

	@Override
	public Object getRunAttribute(int merging) {
		return formatState.get(merging);
	}

	@Override
	public Object fetchRunAttribute(int merging) throws IOException {
		// The field helper's own run properties are checked first without inheritance. When they
		// give null, the value comes from the paragraph's character style with inheritance.
		Object obj = getFieldHelper().getRunProperties().fetch(merging, false);
		return obj == null ? getCharacterProperties().getCharStyle().getRunProps().fetch(merging, true) : obj;
	}

	/**
	 * Reads the flag and the value of the given attribute from the current
	 * formatting state.
	 */
	@Override
	public void getAttribute(int attrId, int[] flag, Object[] obj) {
		// Both results come back through one-element arrays, so the caller must pass arrays with
		// at least one slot.
		flag[0] = formatState.getFlag(attrId);
		obj[0] = formatState.getValue(attrId);
	}

	/**
	 * Makes a copy of the current formatting state.
	 */
	public void pushFormat() throws IOException {
		// A deepClone is pushed, so later changes to formatState do not alter the saved entry.
		getFormatStack().push(getFormatState());
	}

	/**
	 * Restores the current formatting state from the backup stack.
	 */
	public void popFormat() throws IOException {
		// Popping an empty stack does nothing. The popped state is no longer held by the stack, so
		// it is adopted without a further clone.
		if (getFormatStack().size() > 0) {
			setFormatState((TextStyle) getFormatStack().pop(), false);
		}
	}

	/**
	 * Moves to the start (0) or to the end (-1) of the given paragraph.
	 */
	void applyNodeAt(ContentBlock paragraph, int myInt) throws IOException {
		if (myInt == 0) {
			// For an empty paragraph getFirstChild is null, so applyNodeTo moves to the paragraph
			// itself, which is the same as the end.
			applyNodeTo(paragraph, paragraph.getFirstChild());
		} else if (myInt == -1) {
			applyNodeTo(paragraph, null);
		}
	}

	/**
	 * Moves to the given node, or to the paragraph when the node is null.
	 */
	void applyNodeTo(ContentBlock paragraph, AbstractNode insPos) throws IOException {
		if (insPos != null) {
			setNode(insPos);
		} else {
			setNode(paragraph);
		}
	}

	/**
	 * Sets the formatting state to the specified settings.
	 */
	void setFormatState(TextStyle format, boolean normalFormat)
			throws IOException {
		// With true the state is cloned; with false the given object becomes the state itself.
		formatState = normalFormat ? (TextStyle) format.deepClone() : format;
	}

	public void setDocument(Document2 doc) throws IOException {
		if (doc == null) {
			throw new IllegalArgumentException();
		}
		// Passing the builder's current document again changes nothing. The document is set before
		// insertDefaultBreak because setNode compares each node's document with it.
		if (doc != document) {
			document = doc;
			setCurrentNode((AbstractNode) null);
			formatState = new TextStyle();
			formatStack = null;
			fieldHelper = null;
			resetState(false);
			tableStack = new NodeStack();
			insertDefaultBreak();
		}
	}

	public void setNode(AbstractNode node) throws IOException {
		// The checks run in order: null, foreign document, detached node, and then node kind. A
		// detached node fails before its kind is checked.
		if (node == null) {
			throw new IllegalArgumentException("node");
		} else if (node.getDocument() != getDocument()) {
			throw new IllegalArgumentException("The node belongs to a different document.");
		} else if (node.getParentNode() == null) {
			throw new IllegalArgumentException("Parent cannot be null.");
		} else if ((node.getNodeType() != 8)
				&& !NodeUtils.isCharType1(node)) {
			throw new IllegalStateException("The node must be a paragraph or an inline node.");
		}
		setCurrentNode(node);
		// Entering a cell captures its row and cell properties. Outside a cell, applyState(false)
		// resets them to defaults, but only if they were captured earlier.
		if (getCurrentParagraph().isInCell()) {
			captureState();
		} else {
			applyState(false);
		}
		// At a paragraph, the formatting comes from its break. At an inline node, it comes from
		// the nearest node with records, and falls back to the break when there is none.
		if (isInParagraphNode()) {
			moveToEnd();
		} else if (!selectParagraphNode()) {
			moveToEnd();
		}
	}

	/**
	 * Inserts the text at the current position, starting a new paragraph at
	 * each carriage return.
	 *
	 * @param text a string containing text to be inserted
	 */
	public void insertTextOnly(String text) throws IOException {
		// Text after the last carriage return stays in the current paragraph, and no paragraph is
		// added after it.
		insertText(text, false);
	}

	/**
	 * Resets the table and section properties if they were captured from a
	 * cell.
	 *
	 * @param resetTableProps True to retain the current table properties in the
	 *                        document builder.
	 */
	void applyState(boolean resetTableProps)
			throws IOException {
		if (hasStyles) {
			resetState(resetTableProps);
		}
	}

	/**
	 * Inserts an arbitrary hyperlink field at the insertion point and sets its
	 * target window.
	 */
	DocumentRange insertHyperlink(String text, String window) throws IOException {
		// When UriUtils reports the text as fragment-only, only its fragment is passed on and it
		// is treated as a local address.
		boolean isFragmentOnly = UriUtils.isFragmentOnly(text);
		return createHyperlink(isFragmentOnly ? UriUtils.getFragment(text) : text, isFragmentOnly, window);
	}

	DocumentRange createHyperlink(String address, boolean isLocalAddress, String window) throws IOException {
		FieldStartMarker fieldStart = createFieldStart(88);
		HyperlinkFieldCode input = new HyperlinkFieldCode();
		input.setTarget(window);
		// A local address becomes only the bookmark. Otherwise the URL without its fragment and
		// the fragment itself are set separately.
		if (isLocalAddress) {
			input.setBookmark(address);
		} else {
			input.setUrl(UriUtils.stripFragment(address));
			input.setBookmark(UriUtils.getFragment(address));
		}
		insertFieldInstruction(input.toString());
		FieldSeparatorMarker sepMarker = createFieldResult(88);
		// The range has no end marker; createHyperlinkRun must be called later to close the field.
		return new DocumentRange(fieldStart, sepMarker, null);
	}

	/**
	 * Inserts a paragraph break at the insertion point.
	 */
	public void insertParagraph() throws IOException {
		startNewParagraph();
	}

	/**
	 * Inserts the node before the current paragraph.
	 */
	void setTrackChanges(AbstractNode mark) {
		// The node becomes the sibling just before the current paragraph, not a child of it.
		getCurrentParagraph().getParentNode().insertBefore(mark, getCurrentParagraph());
	}

	/**
	 * Inserts the text at the current position, starting a new paragraph at
	 * each carriage return and after the last part.
	 */
	public void insertTextAndBreak(String text) throws IOException {
		insertText(text, true);
	}

	public void setTrackChanges(boolean myBool) throws IOException {
		getFieldHelper().setTrackChanges(myBool);
	}

	/**
	 * Starts a new paragraph after the current one.
	 */
	public ContentBlock startNewParagraph() throws IOException {
		// The new paragraph copies the current paragraph's properties and run format, and it goes
		// right after the current paragraph.
		ContentBlock newPara = new ContentBlock(document, getNewCellProps(), getFormatState());
		getCurrentParagraph().getParentNode().insertAfter(newPara, getCurrentParagraph());
		if (isInParagraphNode()) {
			// When the position was the paragraph, it moves to the new paragraph, and setNode
			// takes the format from that paragraph's break.
			setNode(newPara);
		} else {
			// the nodes from the current one onwards move into the new paragraph
			final AbstractNode insertPosition = newPara.getInsertPosition();
			newPara.moveNodes(getCurrentNode(), (AbstractNode) null, insertPosition);
		}
		// After the nodes move, the current node's parent is the new paragraph, so the new
		// paragraph is returned. For "abc|def", "def" moves and "abc" stays behind.
		return getCurrentParagraph();
	}

	/**
	 * Inserts a field with the specified field code and updates it.
	 */
	public Field insertFieldUpdated(String fieldCode) throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
			InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Field field = insertField(fieldCode, null);
		// The field is inserted without a result text; startUpdate is then called on it.
		field.startUpdate();
		return field;
	}

	void insertSectionAt(int sectionType) throws IOException {
		// With true, this throws in a header, a footer or a table, so no paragraph is started
		// there.
		validateBreakContext(true);
		startNewParagraph();
		// The new section starts from a clone of the current section's state, with only the page
		// format changed to sectionType.
		SectionProperties secProps = (SectionProperties) getCurrentSection().getState().deepClone();
		Group section = new Group(document, secProps);
		section.getState().setPageFormat(sectionType);
		section.appendChild(new Body(document));
		document.insertAfter(section, getCurrentSection());
		// The paragraph just started, and the nodes after it, move into the body of the new
		// section.
		section.getBody().moveNodes(getCurrentParagraph(), (AbstractNode) null, section.getBody().getInsertPosition());
	}

	public void insertNode(AbstractNode node) throws IOException {
		// A table whose build state is 1 is ended before any content is inserted.
		if ((getCurrentTable() != null) && (getCurrentTable().getState() == 1)) {
			endTable();
		}
		if (isInParagraphNode()) {
			getCurrentParagraph().appendChild(node);
		} else {
			getCurrentNode().getParentNode().insertBefore(node, getCurrentNode());
		}
	}

	/**
	 * Moves to the start of the first paragraph of the first section's body.
	 */
	public void insertDefaultBreak() throws IOException {
		// Section 0, story 1 (the body), paragraph 0, position 0 (the start).
		applySectionProps(0, 1, 0, 0);
	}

	void insertBreakOfType(int breakType, boolean carriageReturn) throws IOException {
		// Type 0 starts a paragraph, 1 and 2 insert special characters, 3 to 7 start sections of
		// types 0 to 4, and 8 inserts a vertical tab. When carriageReturn is false, types 1 and 2
		// are skipped in a header, a footer or a table, and unknown types are ignored.
		switch (breakType) {
			case 0:
				startNewParagraph();
				break;
			case 1:
				if (validateBreakContext(carriageReturn)) {
					insertTextNode(SpecialChars.formFeed);
				}
				break;
			case 2:
				if (validateBreakContext(carriageReturn)) {
					insertTextNode(SpecialChars.shiftOut);
				}
				break;
			case 3:
				insertSectionAt(0);
				break;
			case 4:
				insertSectionAt(1);
				break;
			case 5:
				insertSectionAt(2);
				break;
			case 6:
				insertSectionAt(3);
				break;
			case 7:
				insertSectionAt(4);
				break;
			case 8:
				insertTextNode(SpecialChars.verticalTab);
				break;
			default:
				if (carriageReturn) {
					throw new IllegalStateException("Unknown break type.");
				}
				break;
		}
	}

	private boolean validateBreakContext(boolean throwException) {
		// Story index 1 is the main story. The result is true when throwException is true, because
		// the checks would have thrown otherwise; when it is false, the result is true only
		// outside a header, a footer and a table.
		boolean isHeaderFooter = getCurrentParagraph().getParentStory().getIndex() != 1;
		boolean inTable = getCurrentTable() != null;
		if (throwException) {
			if (isHeaderFooter) {
				throw new IllegalStateException("Cannot insert the requested break outside of the main story.");
			}
			if (inTable) {
				throw new IllegalStateException("Cannot insert the requested break inside a table.");
			}
		}
		return throwException || (!isHeaderFooter && !inTable);
	}

	private void setCurrentNode(AbstractNode value) {
		// Setting null keeps the old currentParent, so getCurrentNode can still return it.
		currentNode = value;
		if (currentNode != null) {
			currentParent = currentNode.getParentNode();
		}
	}

}
