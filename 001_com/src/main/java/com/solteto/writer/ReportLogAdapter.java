/*
 * Adapts Logger calls into WarningSource objects handed to an ElementHandler, mapping category and
 * level through WarningSource.flagFor and modeFor; the four-argument form formats the reason
 * first, and a null handler drops every message.
 */
package com.solteto.writer;

import app.chart.Logger;
import app.chart.StringUtils;

class ReportLogAdapter implements Logger {
	private ElementHandler target;

	ReportLogAdapter(ElementHandler target) {
		this.target = target;
	}

	@Override
	public void log(int which, int mode, String reason) {
		if ( target != null ) {
			int message = WarningSource.flagFor( which ), level = WarningSource.modeFor( mode );
			target.handle( new WarningSource( message, level, reason ) );
		}
	}

	@Override
	public void log(int which, int mode, String reason, Object param) {
		if ( target != null ) {
			log( which, mode, StringUtils.format( reason, new Object[] { param } ) );
		}
	}
}
