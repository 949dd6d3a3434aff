package app.chart;

/**
 * A named guide and its formula.
 */
class GuideEntry {
	private final String name;
	private final Formula formula;

	GuideEntry(String name, Formula formula) {
		this.name = name;
		this.formula = formula;
	}

	String getName() {
		return name;
	}

	Formula getFormula() {
		return formula;
	}
}
