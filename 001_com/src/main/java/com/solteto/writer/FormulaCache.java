/*
 * Process-wide map from pattern id to either pattern text or a built Hyphenator. getPattern builds
 * a Hyphenator from text on first use and stores it back. The lock guards only the map reads and
 * writes, so building runs outside it.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.IntObjectMap;

public class FormulaCache {

	private static IntObjectMap cache = new IntObjectMap();
	private static Object lock = new Object();

	static Hyphenator getPattern(int patternId) {
		Object obj;
		synchronized (lock) {
			obj = cache.get(patternId);
		}
		Hyphenator formula = null;
		if (obj == null)
			return null;
		formula = Casts.cast(obj, Hyphenator.class);
		if (formula == null) {
			String formulaText = (String) obj;
			try {
				formula = new Hyphenator(formulaText);
			} catch (HyphenationFormatException e) {
				return null;
			}
			// Another thread may have stored a Hyphenator during the build; that one is returned
			// so callers share one instance. Text that fails to parse yields null and is parsed
			// again on each call.
			synchronized (lock) {
				obj = cache.get(patternId);
				if (!(obj instanceof Hyphenator)) {
					cache.add(patternId, formula);
					return formula;
				}
			}
			return (Hyphenator) obj;
		}
		return formula;
	}

}
