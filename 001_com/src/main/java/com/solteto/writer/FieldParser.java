/*
 * Splits a field code into positional operands and switches. An Indexer classifies each switch as
 * unknown (0), a flag (1) or one taking an argument (2). The Field constructor scans the field's
 * nodes and records the scanned start and end indexes; the string constructors scan raw code text.
 * Both run parse, which fills entries and fields. Lookups by position or switch name read those
 * lists, and setValueAt writes a new field result through FieldCodeSerializer and parses it again
 * from scratch. Problems are recorded in error rather than thrown.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import app.chart.Casts;
import app.chart.Formats;
import app.chart.ListUtils;
import app.chart.Strings;

class FieldParser implements Indexer {

	private int startIndex;
	private int endIndex;
	private Indexer indexer;
	private Field field;
	/**
	 * Number of positional operands after which isComplete turns true, which is passed to each
	 * scanner.advance call. It comes from the field type or, for code text, from
	 * FieldUtil.macroKind.
	 */
	private int expectedCount;
	/**
	 * Null while no problem has been seen; a later message overwrites an earlier one.
	 */
	private String error;
	private String source;
	/**
	 * Positional TextOperands in code order; fields holds one FieldSwitch per switch, with a null
	 * argument for flags.
	 */
	private ArrayList entries = new ArrayList();
	private ArrayList fields = new ArrayList();

	FieldParser(Field field) throws IOException {
		this.field = field;
		indexer = Casts.cast(field, Indexer.class);
		expectedCount = FieldUtil.toGroupIndex(field.getFieldType());
		parseAll();
	}

	FieldParser(String fieldCode) throws IOException {
		this(fieldCode, null);
	}

	FieldParser(String fieldCode, Indexer indexer) throws IOException {
		this.indexer = indexer;
		this.expectedCount = FieldUtil.macroKind(fieldCode);
		LineScanner scanner = new LineScanner(fieldCode, this);
		parse(scanner);
		startIndex = 1024;
	}

	private BookmarkRange rangeOf(TextOperand operand) {
		if (operand != null)
			return operand.getSource();
		// Without an operand, the range is built from the field's own node range, so this path
		// needs the Field constructor.
		TextNode node = new TextNode(field.getNodeRange());
		return new BookmarkRange(node, true, node, false);
	}

	private void parse(LineScanner scanner) throws IOException {
		final boolean required = false;
		// The first token is read before the loop and kept as source, so it never becomes an
		// operand or a switch.
		scanner.advance(required);
		this.source = scanner.getText();
		String lastSwitch = null;

		while (scanner.advance(isComplete())) {
			
			// switch
			if (scanner.isDone()) {
				if (lastSwitch != null) {
					if (FieldUtil.isUnparsedOrRef(lastSwitch))
						error = "Error! Switch argument not specified.";
					addSwitch(lastSwitch);
					lastSwitch = null;
				}
				if (indexOf(scanner.getText()) != 0) {
					lastSwitch = scanner.getText();
					if (FieldUtil.isUnparsed(lastSwitch) && fields.size() > 0)
						error = "Error! Picture switch must be first formatting switch.";
				}
				continue;
			}
			
			// A token becomes a positional operand unless the pending switch takes an argument.
			// For example, with HYPERLINK's indexer, in `\n "x"` the flag \n stays pending, "x"
			// becomes entries[0], and \n is stored as a flag at the end.
			boolean unknown = lastSwitch == null ? true: indexOf(lastSwitch) != 2;
			int argIndex = unknown ? indexAt(entries.size()) : 0;
			
			// operand
			TextOperand operand = new TextOperand(scanner.getText(),
					scanner.getResult(), argIndex);
			if (unknown)
				ListUtils.append(entries, operand);
			else {
				addFormat(lastSwitch, operand);
				lastSwitch = null;
			}
			// Each operand is handed to the field's update listener when one is set.
			if (field != null && field.hasUpdateListener())
				field.getUpdateListener().attachText(operand);
		}
		// A switch at the very end of the code has no argument token, so it is stored as a flag.
		if (lastSwitch != null)
			addSwitch(lastSwitch);
	}

	private void addFormat(String name, TextOperand operand) {
		ListUtils.append(fields, new FieldSwitch(name, operand));
	}

	private void addSwitch(String name) {
		addFormat(name, null);
	}

	private void parseAll() throws IOException {
		LineScanner scanner = new LineScanner(field, this);
		parse(scanner);
		startIndex = scanner.getStartIndex();
		endIndex = scanner.getEndIndex();
	}

	private void reparse(String source) throws IOException {
		field.setFieldResult(source);
		// parse appends, so both lists must be emptied before the field is scanned again.
		entries.clear();
		fields.clear();
		parseAll();
	}

	private FieldSwitch findField(String name) {
		FieldSwitch result = null;
		// The loop does not stop at a match, so when a switch name repeats, the last occurrence
		// wins.
		for (FieldSwitch field : (ArrayList<FieldSwitch>) this.fields)
			if (Strings.equalsExact(field.getText(), name))
				result = field;
		return result;
	}

	private boolean isComplete() {
		return entries.size() == expectedCount;
	}

	@Override
	public int indexOf(String letter) {
		// Picture and reference switches are kind 2 whatever the indexer says. Other switches are
		// lowercased before lookup, so \L matches \l; with no indexer they are kind 0 and ignored.
		return FieldUtil.isUnparsedOrRef(letter) ? 2 : 
			indexer != null ? indexer.indexOf(letter.toLowerCase()): 0;
	}

	String textAt(int index, boolean trim) throws IOException {
		return textAtOrDefault(index, trim, false);
	}

	String textAtOrDefault(int index, boolean trim, boolean useEmpty) throws IOException {
		TextOperand operand = getOperandAt(index);
		// A missing operand gives "" when useEmpty is set and null otherwise.
		return operand == null ? useEmpty ? "" : null : operand.getText(trim);
	}

	String textByName(String name, boolean useEmpty) throws IOException {
		TextOperand operand = getOperand(name);
		String result = null;
		// This reads the display text of the switch argument; a flag switch has no argument and
		// yields null or "".
		String text = operand != null ? operand.getDisplayText() : null;
		if (text != null)
			result = text;
		else if (useEmpty)
			result = "";
		return result;
	}

	Collection getEntries() {
		return entries;
	}

	void setValueAt(int index, String text) throws IOException {
		// A non-null text replaces the operand at index. A null text blanks an operand that is not
		// the last, so later ones keep their positions; the last one goes through
		// FieldCodeSerializer.serialize instead. An index past the end changes nothing.
		if (text != null)
			reparse(FieldCodeSerializer.serializeAt(this, index, text));
		else {
			if (index < entries.size()) {
				if (index < entries.size() - 1)
					reparse(FieldCodeSerializer.serializeAt(this, index, ""));
				else
					reparse(FieldCodeSerializer.serialize(this));
			}
		}
	}

	/** True when the field code holds no operand and no switch. */
	boolean isEmpty() {
		return entries.isEmpty() && fields.isEmpty();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < entries.size();
	}

	@Override
	public int indexAt(int index) {
		return indexer != null ? indexer.indexAt(index): 0;
	}

	Collection getFields() {
		return (Collection) fields;
	}

	boolean hasField(String name) {
		return findField(name) != null ? true : false;
	}

	TextOperand getOperandAt(int index) {
		return isValidIndex(index) ? (TextOperand) entries.get(index) : null;
	}

	TextOperand getOperand(String name) {
		FieldSwitch field = findField(name);
		return field != null ? field.getArgument() : null;
	}

	String getSource() {
		return source;
	}

	int getStartIndex() {
		return startIndex;
	}

	BookmarkRange getRangeAt(int position) {
		return rangeOf(getOperandAt(position));
	}
	
	BookmarkRange getRangeByName(String name) {
		return rangeOf(getOperand(name));
	}

	int getEndIndex() {
		return endIndex;
	}

	String getTextAt(int i) throws IOException {
		return textAt(i, true);
	}

	String getTextByName(String text) throws IOException {
		return textByName(text, false);
	}

	int getIntValue(String name) throws IOException {
		int n = -1;
		if (hasField(name)) {
			// Gives -1 when the switch is absent or its text does not parse, since
			// Integer.MIN_VALUE from Formats.parseIntSafe is mapped to -1; "12" gives 12.
			n = Formats.parseIntSafe(getTextByName(name));
			if (n == Integer.MIN_VALUE)
				n = -1;
		}
		return n;
	}

	String getError() {
		return error;
	}

	boolean hasError() {
		return error != null;
	}
	
}
