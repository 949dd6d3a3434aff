package app.chart;

import java.util.ArrayList;

/**
 * Makes guide entries from formula text and gives the guides every shape starts with.
 */
abstract class GuideResolver {
	private final FormulaParser parser = new FormulaFactory();

	GuideEntry createEntry(String formula, String name) {
		return new GuideEntry(name, parser.parse(formula));
	}

	/**
	 * The guides evaluated after w and h and before the shape's own values.
	 */
	abstract ArrayList resolveGuides();
}
