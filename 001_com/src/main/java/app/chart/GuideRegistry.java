/*
 * Evaluates named guide formulas into a name-to-number table, and the formulas read that table
 * back through evaluate. initialize reseeds the table with w and h. It then evaluates the
 * resolver's guides, the adjust values and the added guides, in that order. A formula can
 * therefore only refer to names registered before it.
 */
package app.chart;

import java.util.ArrayList;

class GuideRegistry implements EvalContext
{
	private ObjectDoubleHashMap guideTable;
	private GuideResolver resolver;
	private ArrayList bands;
	private ArrayList lines;
	/**
	 * Stays null until initialize(width, height) runs.
	 */
	private ArrayList guides;

	GuideRegistry()
	{
		this.lines = new ArrayList();
		this.resolver = new DefaultGuideResolver();
		this.guideTable = new ObjectDoubleHashMap();
		this.bands = new ArrayList();
	}

	private void registerGuides(ArrayList guides)
	{
		for (GuideEntry ge : (ArrayList<GuideEntry>)guides)
		{
			double value = ge.getFormula().evaluate(this);
			guideTable.put(ge.getName(), value);
		}
	}

	/**
	 * Throws IllegalArgumentException when the name has no entry. This happens before initialize
	 * has run, or when a formula refers to a name that is evaluated later.
	 */
	public double evaluate(String name)
	{
		double value = guideTable.get(name);
		if (ObjectDoubleHashMap.isNoValue(value))
			throw new IllegalArgumentException(StringUtils.format("Guide with name '{0}' not found.", new Object[] { name }) + "\r\nParameter name: " + name);
		return value;
	}

	public GuideResolver getResolver()
	{
		return resolver;	
	}

	/**
	 * Clearing first drops values from any earlier call, so a new width or height reaches every
	 * formula.
	 */
	void initialize(double width, double height)
	{
		guideTable.clear();
		guideTable.put("w", width);
		guideTable.put("h", height);
		this.guides = getResolver().resolveGuides();
		registerGuides(guides);
		registerGuides(lines);
		registerGuides(bands);
	}

	void addAdjustValue(String name, String formula)
	{
		GuideEntry ge = getResolver().createEntry(formula, name);
		ListUtils.append(lines, ge);
	}

	void addGuide(String name, String formula)
	{
		GuideEntry ge = getResolver().createEntry(formula, name);
		ListUtils.append(bands, ge);
	}

}
