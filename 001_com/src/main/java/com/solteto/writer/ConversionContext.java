/*
 * Holds the source and target documents of a conversion, a page index and a finished flag that
 * starts false. It also holds five integer-to-integer maps that callers read and fill through the
 * getters. The maps start empty, are created once per context and are never cleared here.
 */
package com.solteto.writer;

class ConversionContext {
	private DocumentBase source;
	private DocumentBase target;
	private int pageIndex;
	private boolean finished;
	private app.chart.IntIntMap primaryCache = new app.chart.IntIntMap();
	private app.chart.IntIntMap secondaryCache = new app.chart.IntIntMap();
	private app.chart.IntIntMap tertiaryCache = new app.chart.IntIntMap();
	private app.chart.IntIntMap quaternaryCache = new app.chart.IntIntMap();
	private app.chart.IntIntMap quinaryCache = new app.chart.IntIntMap();

	ConversionContext(DocumentBase source, DocumentBase target, int pageIndex) {
		this.source = source;
		this.target = target;
		this.pageIndex = pageIndex;
	}

	DocumentBase getSource() {
		return source;
	}

	void setFinished(boolean finished) {
		this.finished = finished;
	}

	DocumentBase getTarget() {
		return target;
	}

	/**
	 * The metrics getters return each document's section collection, and the settings getters
	 * return its style collection.
	 */
	StyleCollection getSourceMetrics() {
		return source.getSections();
	}

	StyleCollection getTargetMetrics() {
		return target.getSections();
	}

	ListCollection getSourceSettings() {
		return source.getStyles();
	}

	ListCollection getTargetSettings() {
		return target.getStyles();
	}

	int getPageIndex() {
		return pageIndex;
	}

	app.chart.IntIntMap getPrimaryCache() {
		return primaryCache;
	}

	app.chart.IntIntMap getSecondaryCache() {
		return secondaryCache;
	}

	app.chart.IntIntMap getTertiaryCache() {
		return tertiaryCache;
	}

	app.chart.IntIntMap getQuaternaryCache() {
		return quaternaryCache;
	}

	app.chart.IntIntMap getQuinaryCache() {
		return quinaryCache;
	}

	boolean isFinished() {
		return finished;
	}
}
