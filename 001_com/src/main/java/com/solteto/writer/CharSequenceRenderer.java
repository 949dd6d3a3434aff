package com.solteto.writer;

import app.chart.Casts;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;

class CharSequenceRenderer
{
	private int lastSpan;
	private int fontIndex;
	private String fontKey;
	private Run line;
	private StringBuilder buffer;
	private VisitorInterface handler;
	private CompatSettings context;
	private int mode;

	CharSequenceRenderer(VisitorInterface handler, CompatSettings context, int mode) {
		buffer = new StringBuilder(2048);
		lastSpan = 3;
		if (handler == null) {
			throw new IllegalArgumentException("handler");
		}
		this.handler = handler;
		this.context = context;
		this.mode = mode;
	}

	private static int classify(char ch, Run bounds) throws IOException {
		int script = 1;
		if (bounds.isDoubleStrike()) {
			script = 2;
		} else {
			int hint = EscapeUtil.widthOf(ch);
			if (hint != 0) {
				script = hint;
			} else if (hint == 0 && bounds.isEmpty() && bounds.getSizeRaw() == 1) {
				script = LatinCharChecker.isAllowedChar(ch, bounds.getLanguageId()) ? 1 : 0;
			} else {
				script = bounds.isEmpty() && bounds.getSizeRaw() == 2 ? 0 : (bounds.isEmpty() ? bounds.getSizeRaw() : hint);
			}
		}
		return script;
	}

	private void flushCharacter(char ch) throws IOException {
		int width = classify(ch, line);
		int fontSize = line.getSizeByScript(width);
		String fontName = line.getFontByScheme(width);
		boolean canChangeFont = (mode & 1) == 1;
		boolean hasNewFont = !StringUtils.equal(fontName, fontKey);
		boolean canSwitchSize = (mode & 2) == 2;
		boolean sizeDiffers = fontSize != fontIndex;
		boolean fontChanged = canChangeFont && hasNewFont;
		boolean sizeChanged = canSwitchSize && sizeDiffers;
		if (fontChanged || sizeChanged) {
			flush();
		}
		lastSpan = width;
		fontKey = fontName;
		fontIndex = fontSize;
		append(ch);
	}

	private boolean isSpecialChar() throws IOException {
		return context.getDoNotLeaveBackslashAlone() && line.getLanguageId() == 1041;
	}

	private void flush() throws IOException {
		if (buffer.length() > 0) {
			handler.emitText(line, buffer.toString(), lastSpan);
			clearBuffer();
		}
	}

	private void append(char ch) {
		buffer.append(ch);
	}

	private void clearBuffer() {
		buffer.setLength(0);
	}

	void handleParagraph(ContentBlock paragraph) throws IOException {
		boolean blank = !paragraph.isBlank();
		TextNode sectionBreak;
		if (!blank) {
			sectionBreak = paragraph.findLastSectionBreak();
			if (sectionBreak != null && sectionBreak.getText().endsWith(SpecialChars.verticalTab)) {
				blank = true;
			} else {
				blank = false;
			}
		}
		boolean shouldEmit;
		if (paragraph.isRootOwner()) {
			shouldEmit = blank && !(paragraph.getPreviousLeaf() instanceof Table);
		} else if (paragraph.isFirstListItem() && !paragraph.isLastInSection()) {
			shouldEmit = blank && paragraph.getChildText().isEmpty();
		} else {
			shouldEmit = blank;
		}
		if (shouldEmit) {
			handler.onParagraph(paragraph.createFormatter());
		}
	}

	void handleBlock(Field field) throws IOException {
		BookmarkRange range = field.getEndRange();
		if (range != null) {
			int blockDepth = 0;
			BookmarkRangeIterator iterator = new BookmarkRangeIterator(range);
			while (iterator.advanceTo(true)) {
				AbstractNode node = iterator.currentNode();
				switch (node.getNodeType()) {
					case 22:
						++blockDepth;
						break;
					case 23:
						--blockDepth;
						break;
					case 24:
						if (!((FieldEndMarker) node).isFlag()) {
							--blockDepth;
						}
						break;
					default:
						if (blockDepth == 0) {
							TextElement te = (TextElement) Casts.cast(node, TextElement.class);
							if (te != null) {
								handleRun(te);
							}
						}
				}
			}
		}

	}

	void handleRun(TextElement element) throws IOException {
		renderText(element.getText(), element.getRunCache());
	}

	void renderText(String text, Run props) throws IOException {
		clearBuffer();
		line = props;
		fontKey = line.getFontByScheme(lastSpan);
		fontIndex = line.getSizeByScript(lastSpan);
		int index = 0;

		while (index < text.length()) {
			char ch = text.charAt(index);
			switch (ch) {
				case '\t':
					flush();
					handler.onTab(line);
					break;
				case '\u0002':
					break;
				case '\u000b':
					flush();
					handler.onLineBreak(line);
					break;
				case '\f':
					flush();
					handler.onPageBreak(line);
					break;
				case '\r':
					flush();
					handler.onLineBreak(line);
					break;
				case '\u000e':
					flush();
					handler.onShiftOut(line);
					break;
				case '\u001e':
					flush();
					handler.onNoBreakHyphen(line);
					break;
				case '\u001f':
					flush();
					handler.onSoftHyphen(line);
					break;
				case ' ':
					append(ch);
					break;
				case '\u200e':
					flush();
					handler.onDirection(line, false);
					break;
				case '\u200f':
					flush();
					handler.onDirection(line, true);
					break;
				case '\\':
					if (isSpecialChar()) {
						ch = 165;
					}

					flushCharacter(ch);
					break;
				case '\u00a0':
				case '\u2002':
					flush();
					handler.onNoBreakSpace(line);
					break;
				default:
					flushCharacter(ch);
			}

			++index;
		}

		flush();
	}

	void handleSymbol(Field element) throws IOException {
		SymbolFieldParser parser = SymbolFieldParser.parse(element.getFieldSource());
		if (parser.getCode() != 0) {
			Run props = new Run((TextStyle) element.getEnd().getRunProps().copy(), element.getEnd().getDocument());
			if (Strings.isNotEmpty(parser.getValue())) {
				props.setFontName(parser.getValue());
			}
			if (parser.getNumber() > 0.0D) {
				props.setFontSize(parser.getNumber());
			}
			renderText(Character.toString(parser.getChar()), props);
		}
	}

	void handleList(Field element) throws IOException {
		for (TextNode result : (ArrayList<TextNode>) FieldResultBuilder.buildResults(element.getStart(), element)) {
			Run formatting = new Run(result.getRunProps(), result.getDocument());
			renderText(result.getText(), formatting);
		}

	}
}
