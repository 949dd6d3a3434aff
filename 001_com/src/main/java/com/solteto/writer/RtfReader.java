/*
 * Reads an RTF token stream and drives the handler stack held by RtfWriterContext. parse checks
 * that the input opens with a group followed by \rtf. It then loops over tokens: control words go
 * to dispatchControl, group opens to openGroup, group closes to endGroupBody and text to
 * handleTextToken. A group's stack entry is pushed lazily, either by handleRecognizedControl for a
 * known keyword or as a null entry by flushGroupState. Groups that are ignorable or marked by \*
 * are consumed without handlers by skipGroups, and after the loop the root is finished, empty
 * tables are dropped and styles are fixed up.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DataStream;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Feeds BufferedGroupHandler tokens to the handler of the current group. groupPending marks a "{" whose first
 * control word has not yet arrived, so destination decisions are made on that word.
 */
class RtfReader {
	/**
	 * Set by keyword 106 and cleared by 107. While it is set, handlers get no calls, but the group
	 * stack is still pushed and popped, so nesting stays balanced.
	 */
	private boolean skipOutput;
	private BufferedGroupHandler tokenizer;
	private RtfWriterContext dispatcher;
	private RtfToken textBuffer = new RtfToken(4);
	/**
	 * True once \* opened the pending group, and reset by each openGroup; a flushGroupState under
	 * it passes escapeTokens to the new handler.
	 */
	private boolean starPending;
	private boolean groupPending;
	// Holds the bytes of the "\*" control symbol.
	private static RtfToken escapeTokens;
	/**
	 * A group whose first control word is one of these is consumed unread by skipCurrentGroup.
	 */
	private static final AttributeIndex ignorableWords = new AttributeIndex(
			"\\pntext", "\\listtext", "\\nonshppict", "\\nonesttables",
			"\\shprslt", "\\comment", "\\mmathPict");

	static {
		try {
			RtfReader.escapeTokens = new RtfToken(1);
			RtfReader.escapeTokens.writeByte(92);
			RtfReader.escapeTokens.writeByte(42);
		} catch (final Exception e) {
			// Any failure here fails class initialisation.
			throw new RuntimeException(e);
		}
	}

	RtfReader(final DataStream source, final Document2 documentContext,
			final LoadContext loadContext) {
		this(new BufferedGroupHandler(source), documentContext, loadContext);
	}

	private RtfReader(final BufferedGroupHandler tokenizer,
			final Document2 documentContext, final LoadContext loadContext) {
		this.tokenizer = tokenizer;
		this.dispatcher = new RtfWriterContext(documentContext, loadContext);
	}

	private void dispatchControl(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		if (this.groupPending) {
			// Only a nested \stylesheet group is skipped; one for which getParent reports no
			// parent is handled normally.
			if ("\\stylesheet".equals(token.getString())
					&& this.getGroupStack().getParent() != null) {
				this.skipCurrentGroup();
			} else if ("\\*".equals(token.getString())) {
				// A second \* in the same pending group opens a plain group whose handler receives
				// escapeTokens and then this token.
				if (this.starPending) {
					this.handleUnknownDestinationTarget(token);
				} else {
					this.starPending = true;
				}
			} else if (isDestinationKeyword(token.getString())) {
				this.skipCurrentGroup();
			} else {
				this.handleControl(token);
			}
		} else {
			// Buffered text reaches the handler before the \f word changes the font.
			if ("\\f".equals(token.getString())) {
				this.flushTextBuffer();
			}
			// Unlike a group's first word, this keyword's entry has no "{" of its own, so it is
			// marked suppressed and endGroupBody closes it at the next "}".
			if (this.handleRecognizedControl(token)) {
				this.currentHandler().setSuppressed(true);
			} else if (!this.skipOutput) {
				this.currentHandler().getHandler().handleAttribute(token);
				// After the handler has taken the \bin token, handleBinaryData may drop the rest
				// of a picture whose image was not stored.
				if ("\\bin".equals(token.getString())) {
					this.handleBinaryData();
				}
			}
		}
	}

	/**
	 * Removes each table that has no first row or whose first row has no first cell.
	 */
	private static void flushObjects(final ParentElement root) {
		for (final Table table : (Iterable<Table>) root.getChildNodes(5, true)) {
			if (table.getFirstRow() == null || table.getFirstRow().getFirstCell() == null) {
				table.remove();
			}
		}
	}

	/**
	 * Runs before any token is read, so anything handlers set while parsing lands on top of these
	 * defaults.
	 */
	private static void applyDefaultSettings(
			final Document2 documentContext) {
		final DocumentSettings3 settings = documentContext.getDocumentSettings();
		settings.doNotShadeFormData = true;
		settings.bordersDoNotSurroundHeader = true;
		settings.bordersDoNotSurroundFooter = true;
		settings.noPunctuationKerning = false;
		settings.useMarginsForDrawingGridOrigin = false;
		final CompatSettings compat = settings.compatSettings;
		compat.setFlag38(true);
		compat.setFlag49(true);
		compat.setFlag40(true);
		compat.setFlag15(true);
		compat.setFlag46(true);
		compat.setFlag42(true);
		compat.setFlag47(true);
		compat.setFlag34(true);
		compat.setFlag36(true);
		compat.setFlag32(true);
		compat.setFlag33(true);
		compat.setFlag39(true);
		compat.setFlag44(true);
		compat.setFlag48(true);
		compat.setFlag41(true);
		compat.setFlag12(true);
		compat.setFlag13(true);
		compat.setFlag43(true);
		compat.setFlag20(true);
		compat.setFlag35(true);
		compat.setFlag14(true);
		compat.setFlag66(true);
		compat.setFlag59(true);
	}

	private boolean handleSkipToken(final Keyword keyword) {
		boolean handled = true;
		switch (keyword.getValue()) {
		case 106: {
			this.skipOutput = true;
			break;
		}
		case 107: {
			this.skipOutput = false;
			break;
		}
		default: {
			handled = false;
			break;
		}
		}
		return handled;
	}

	/**
	 * True only for lookup results 0 to 6; any other result gives false.
	 */
	private static boolean isDestinationKeyword(final String name) {
		boolean result;
		switch (RtfReader.ignorableWords.a(name)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6: {
			result = true;
			break;
		}
		default: {
			result = false;
			break;
		}
		}
		return result;
	}

	/**
	 * Keywords of types 114 to 116 keep the current image that PictHandler selected; every other
	 * pushed keyword clears it.
	 */
	private static boolean isPictureType(final int type) {
		boolean result;
		switch (type) {
		case 114:
		case 115:
		case 116: {
			result = true;
			break;
		}
		default: {
			result = false;
			break;
		}
		}
		return result;
	}

	/**
	 * Pushes the keyword before asking for its handler. When the new entry has no handler, the
	 * push is undone and false is returned, so the caller treats the word as unknown.
	 */
	private boolean handleRecognizedControl(final RtfToken token)
			throws IOException {
		boolean result = false;
		final Keyword keyword = KeywordTable.lookup(token.getString());
		if (keyword != null) {
			this.getGroupStack().push(keyword);
			if (!isPictureType(keyword.getValue())) {
				this.getDispatcher().setCurrentImage((BorderAttributes) null);
			}
			if (this.currentHandler().getHandler() != null) {
				// handleSkipToken runs first, so keyword 107 clears skipOutput; neither 106 nor
				// 107 reaches enterDestination.
				if (!this.handleSkipToken(keyword) && !this.skipOutput) {
					this.currentHandler().getHandler().enterDestination(token);
				}
				result = true;
				this.groupPending = false;
			} else {
				this.getGroupStack().pop();
			}
		}
		return result;
	}

	private void handleTextToken(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Text as the first token of a group makes it a plain group with a null entry.
		if (this.groupPending) {
			this.flushGroupState();
		}
		if (!this.skipOutput) {
			// Handlers that take text get each token directly. Otherwise text collects in
			// textBuffer until a token ends with a semicolon.
			if (this.wantsBinary()) {
				this.currentHandler().getHandler().handleText(token);
			} else {
				this.textBuffer.appendText(token.getText());
				if (token.endsWithSemi()) {
					this.flushTextBuffer();
				}
			}
		}
	}

	private void openGroup()
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Two "{" in a row push a null entry for the first before the second becomes pending.
		if (this.groupPending) {
			this.flushGroupState();
		}
		this.groupPending = true;
		this.starPending = false;
	}

	private void handleControl(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Text collected so far is flushed before a known keyword is tried; an unknown word is
		// passed on without a flush.
		if (KeywordTable.lookup(token.getString()) != null) {
			this.flushTextBuffer();
			if (!this.handleRecognizedControl(token)) {
				this.handleUnknownDestination(token);
			}
		} else {
			this.handleUnknownDestination(token);
		}
	}

	private void endGroupBody()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Groups whose state is suppressed are closed before the group this "}" belongs to.
		while (this.currentHandler().isSuppressed()) {
			this.closeGroup();
		}
		this.closeGroup();
	}

	/**
	 * Under \* an unknown destination is skipped whole; otherwise it opens a plain group and
	 * reaches the handler as an attribute.
	 */
	private void handleUnknownDestination(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (this.starPending) {
			this.skipCurrentGroup();
		} else {
			this.handleUnknownDestinationTarget(token);
		}
	}

	private void closeGroup()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// A pending group is pushed first so the pop below removes its own entry; for example,
		// "{}" pushes and pops one null entry.
		if (this.groupPending) {
			this.flushGroupState();
		}
		// When the state changed, text is flushed and exitDestination runs before the pop. Otherwise
		// finishDestination is called on the handler that is current after the pop, the parent.
		final boolean finished = this.currentHandler().isStateChanged();
		if (finished && !this.skipOutput) {
			if (!this.wantsBinary()) {
				this.flushTextBuffer();
			}
			this.currentHandler().getHandler().exitDestination();
		}
		this.getGroupStack().pop();
		if (!finished && !this.skipOutput) {
			this.currentHandler().getHandler().finishDestination();
		}
	}

	private void handleUnknownDestinationTarget(final RtfToken token)
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// The token goes to the handler that is current after the group's entry has been pushed.
		this.flushGroupState();
		if (!this.skipOutput) {
			this.currentHandler().getHandler().handleAttribute(token);
		}
	}

	private void handleBinaryData() {
		// The cast relies on the handler under keyword value 99 being a PictHandler.
		if (this.currentHandler().getToken().getValue() == 99
				&& ((PictHandler) this.currentHandler().getHandler()).isImageMissing()) {
			int pending = 1;
			int count = 0;
			// Pops the run of entries with keyword values 70, 98 or 99 from the top, bypassing
			// closeGroup so no handler callbacks run. For example, entries 98 then 99 give count
			// 2, and skipGroups then reads until two more groups have closed.
			while (pending != 0) {
				switch (this.currentHandler().getToken().getValue()) {
				case 70:
				case 98:
				case 99: {
					++count;
					this.getGroupStack().pop();
					break;
				}
				default: {
					pending = 0;
					break;
				}
				}
			}
			this.skipGroups(count);
			this.dispatcher.writeStringChunk(251658240, "Unrecognized binary data.");
		}
	}

	private void flushGroupState()
			throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// resetState goes to the handler current before the push, which belongs to the enclosing
		// group.
		if (!this.skipOutput) {
			this.currentHandler().getHandler().resetState();
		}
		this.getGroupStack().push(null);
		if (this.starPending && !this.skipOutput) {
			this.currentHandler().getHandler().handleAttribute(RtfReader.escapeTokens);
		}
		this.groupPending = false;
	}

	private void resetTextBuffer() {
		this.textBuffer.reset(4);
	}

	private void flushTextBuffer()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// An empty buffer is not passed on; after a handoff the buffer is reset with the same
		// argument, 4, used to create it.
		if (this.textBuffer.textLength() > 0) {
			this.currentHandler().getHandler().handleText(this.textBuffer);
			this.resetTextBuffer();
		}
	}

	private boolean wantsBinary() {
		return this.currentHandler().getHandler().handlesText();
	}

	private GroupState currentHandler() {
		return this.getGroupStack().getCurrent();
	}

	private GroupStack getGroupStack() {
		return this.dispatcher.getHandlerContext();
	}

	void parse()
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException,
			InvocationTargetException, URISyntaxException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		applyDefaultSettings(this.dispatcher.getDocument());
		this.tokenizer.parse();
		// The first token must be type 2, the group open that openGroup handles in the loop, and
		// the second must be the \rtf control word.
		if (this.tokenizer.getCurrent().getType() != 2) {
			throw new IllegalStateException(
					"The input is not a valid RTF document.");
		}
		this.tokenizer.parse();
		if (this.tokenizer.getCurrent().getType() != 1
				|| !"\\rtf".equals(this.tokenizer.getCurrent().getString())) {
			throw new IllegalStateException(
					"The input is not a valid RTF document.");
		}
		this.dispatcher.getHandler().startDocument();
		boolean done = false;
		// Parsing ends at token type 5 or as soon as the stack depth drops to 0, whichever comes
		// first.
		while (this.getGroupStack().depth() > 0 && !done) {
			// The code page is refreshed before each token, so a change made while handling one
			// token applies to the next.
			this.tokenizer.setCodePage(this.getDispatcher().getCurrentColorIndex());
			this.tokenizer.parse();
			switch (this.tokenizer.getCurrent().getType()) {
			case 1: {
				this.dispatchControl(this.tokenizer.getCurrent());
				break;
			}
			case 2: {
				this.openGroup();
				break;
			}
			case 3: {
				this.endGroupBody();
				break;
			}
			case 4: {
				this.handleTextToken(this.tokenizer.getCurrent());
				break;
			}
			case 5: {
				done = true;
				break;
			}
			default: {
				throw new IllegalStateException("Unknown token type.");
			}
			}
		}
		// The root is finished before empty tables are dropped, then heading spacing is fixed,
		// style properties are migrated and StyleBasedOnResolver runs.
		this.dispatcher.getHandler().finishRoot();
		flushObjects((ParentElement) this.dispatcher.getDocument());
		final StyleCollection styles = this.dispatcher.getDocument().getSections();
		styles.fixHeadingSpacing();
		PropertyMigrator.migrateStyles(this.dispatcher.getDocument().getSections(), true);
		new StyleBasedOnResolver(styles).resolveAll();
	}

	/**
	 * count is the number of open groups still to close: each group open adds one, each close
	 * removes one, and control words and text are ignored. Any other token type, including end of
	 * input, throws. Example: with count 1, "\x {y} z}" goes 1, 2, 1, 0.
	 */
	void skipGroups(int count) {
		while (count > 0) {
			this.tokenizer.parse();
			switch (this.tokenizer.getCurrent().getType()) {
			case 1:
			case 4: {
				break;
			}
			case 2: {
				++count;
				break;
			}
			case 3: {
				--count;
				break;
			}
			default: {
				throw new IllegalStateException("Unexpected RTF token type.");
			}
			}
		}
		// The consumed group was the pending one, so nothing stays pending.
		this.groupPending = false;
	}

	/**
	 * Called while the group's "{" is still pending and unpushed, so consuming up to its "}"
	 * leaves the stack as it was.
	 */
	void skipCurrentGroup() {
		this.skipGroups(1);
	}

	RtfWriterContext getDispatcher() {
		return this.dispatcher;
	}
}
