/*
 * Adapts Logger calls into entries on a DocumentSettings2 target, mapping the numeric category and
 * level through WarningSource.flagFor and modeFor; with a null target every call does nothing.
 */
package com.solteto.writer;

import app.chart.Logger;
import app.chart.StringUtils;

class ErrorLogAdapter implements Logger {
	private DocumentSettings2 target;

	public ErrorLogAdapter(DocumentSettings2 target) {
		this.target = target;
	}

	@Override
	public void log(int which, int mode, String reason) {
		if ( target != null ) {
			target.addEntry( WarningSource.flagFor( which ), WarningSource.modeFor( mode ), reason );
		}
	}

	@Override
	public void log(int which, int mode, String reason, Object param) {
		if ( target != null ) {
			// The single parameter is formatted into the reason's placeholder before the call is
			// delegated to the three-argument overload.
			log( which, mode, StringUtils.format( reason, new Object[] { param } ) );
		}
	}
}
