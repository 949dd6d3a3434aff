/*
 * Merges runs of consecutive text tokens from the special-character layer into one text token. The
 * non-text token that ended the run is handed back on the following parse call. While text arrives
 * the state goes from NORMAL to BUFFERING, and to RESTORE once the run ends. For example, text
 * "ab", text "cd" and then a control word come out as "abcd" and then the control word.
 */
package com.solteto.writer;

import app.chart.DataStream;

class BufferedGroupHandler extends SpecialCharHandler {
	private final static int NORMAL_STATE = 0;
	private final static int BUFFERING_STATE = 1;
	private final static int RESTORE_STATE = 2;
	private int state;
	private RtfToken currentToken;
	private RtfToken bufferToken;
	private RtfToken savedToken;

	BufferedGroupHandler(DataStream input) {
		super(input);
		bufferToken = new RtfToken();
	}

	/*
	 * Reads tokens and merges consecutive text tokens into one.
	 */
	private void collectText() {
		while (true) {
			super.parse();
			currentToken = super.getCurrent();

			if (currentToken.getType() != RtfToken.TEXT)
				break;

			bufferText();
		}

		finishBuffering();
	}

	/**
	 * The tokenizer reuses one token object for each read, so the text must be copied into
	 * bufferToken before the next read overwrites it.
	 */
	private void bufferText() {
		switch (state) {
		case NORMAL_STATE:
			bufferToken.reset(RtfToken.TEXT);
			bufferToken.appendText(currentToken.getText());
			state = BUFFERING_STATE;
			break;
		case BUFFERING_STATE:
			bufferToken.appendText(currentToken.getText());
			break;
		default:
			throw new IllegalStateException("Unexpected state.");
		}
	}

	private void finishBuffering() {
		switch (state) {
		case NORMAL_STATE:
			break;
		case BUFFERING_STATE:
			savedToken = currentToken;
			currentToken = bufferToken;
			state = RESTORE_STATE;
			break;
		default:
			throw new IllegalStateException("Unexpected state.");
		}
	}

	@Override
	void parse() {
		switch (state) {
		case NORMAL_STATE:
		case BUFFERING_STATE:
			collectText();
			break;
		case RESTORE_STATE:
			currentToken = savedToken;
			savedToken = null;
			state = NORMAL_STATE;
			break;
		default:
			throw new IllegalStateException("Unknown state.");
		}
	}

	@Override
	RtfToken getCurrent() {
		return currentToken;
	}
}
