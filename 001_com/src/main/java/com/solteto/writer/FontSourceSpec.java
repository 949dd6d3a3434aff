package com.solteto.writer;

import app.chart.NameListSource;

/**
 * Subclasses turn a spec into a NameListSource; FontSettings.setSources calls this once per element.
 */
public abstract class FontSourceSpec {
     abstract NameListSource createSource();
}
