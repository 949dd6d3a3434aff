/*
 * Static helpers that wrap a category, level and text in a WarningSource and pass it to an
 * ElementHandler, doing nothing when the handler is null. Unlike the Logger adapters, the values
 * are used as given rather than mapped. The shorthand methods fix the category to 16777216 or 1,
 * and addGenericMessage also fixes the level to 0.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class ReportLogger {
	static void addMessage(ElementHandler handler, int which, int mode, String reason) {
		if ( handler != null ) {
			handler.handle( new WarningSource( which, mode, reason ) );
		}
	}

	static void addFormattedMessage(ElementHandler handler, int which, int mode, String pattern, Object... data) {
		if ( handler != null ) {
			handler.handle( new WarningSource( which, mode, StringUtils.format( pattern, data ) ) );
		}
	}

	static void addMessageWithCode(ElementHandler handler, int mode, String pattern, Object... data) {
		addFormattedMessage( handler, 16777216, mode, pattern, data );
	}

	static void addGenericMessage(ElementHandler handler, String pattern, Object... data) {
		addFormattedMessage( handler, 16777216, 0, pattern, data );
	}

	static void addWarningMessage(ElementHandler handler, int mode, String pattern, Object... data) {
		addFormattedMessage( handler, 1, mode, pattern, data );
	}
}
