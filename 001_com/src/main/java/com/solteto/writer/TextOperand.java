/*
 * Holds operand text tied to a bookmark range, loads it on demand through LineScanner, and caches
 * it until startUp clears the cache. The text is resolved through ObjectTable.process. When
 * translation is requested and the limit is nonzero, the processed text also goes through
 * TokenType.translate. openStream and getDisplayText both return the text resolved in literal mode
 * with translation on.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

/**
 * Operand text backed by a bookmark range; the text is loaded lazily.
 */
class TextOperand implements Source, Startable {

	private String cachedText;
	private BookmarkRange source;
	private int limit;
	/**
	 * Set once in the constructor from the initial text, so clearing the cache in startUp does not
	 * change it.
	 */
	private boolean plain;

	TextOperand(
		final String text,
		final BookmarkRange source,
		final int limit) {

		this.cachedText = text;
		this.source = source;
		this.limit = limit;

		boolean isPlainText = !ObjectTable.startsWithQuote(
			text);

		this.plain = isPlainText;
	}

	private String loadText()
		throws IOException {

		// Null means the text was never loaded or was cleared by startUp. LineScanner is then
		// given this operand to read the text again.
		if (this.cachedText == null) {
			String text = LineScanner.readText(
				this);

			this.cachedText = text;
		}

		return this.cachedText;
	}

	@Override
	public Value openStream()
		throws IOException {

		String value = this.getDisplayText();
		StringPropertyValue result = new StringPropertyValue(
			value);

		return result;
	}

	String getText(final boolean literal)
		throws IOException {

		return this.resolveText(
			literal,
			true);
	}

	String resolveText(
		final boolean literal,
		final boolean translate)
		throws IOException {

		String sourceText;

		// With translation off or a limit of 0, the caller's literal flag goes straight to
		// ObjectTable.process.
		if (!translate || this.limit == 0) {
			sourceText = ObjectTable.process(
				this.loadText(),
				this.source,
				literal);
		}
		else {
			// translates the text when a limit is set
			sourceText = ObjectTable.process(
				this.loadText(),
				this.source,
				true);

			String mappedText = TokenType.translate(
				sourceText,
				this.limit);

			// When translation yields null, literal callers keep the literal-processed text. Other
			// callers get the text processed again with literal set to false.
			if (mappedText == null) {
				if (!literal) {
					sourceText = ObjectTable.process(
						this.loadText(),
						this.source,
						false);
				}
			}
			else if (!literal && Strings.containsWhitespace(mappedText)) {
				// Non-literal mapped text that contains whitespace is quoted, so a b becomes "a
				// b".
				sourceText = StringUtils.format(
					"\"{0}\"",
					mappedText);
			}
			else {
				sourceText = mappedText;
			}
		}

		return sourceText;
	}

	@Override
	public void startUp() {
		this.cachedText = null;
	}

	@Override
	public BookmarkRange getSink() {
		return this.source;
	}

	String getDisplayText()
		throws IOException {

		return this.getText(
			true);
	}

	boolean isPlain() {
		return this.plain;
	}

	boolean needsEscaping() {
		return !this.plain &&
			FieldUtil.isTopLevelSection(
				this.source);
	}

	BookmarkRange getSource() {
		return this.source;
	}
}
