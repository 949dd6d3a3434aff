package app.chart;

/**
 * Holds a name and its target
 */
class NamedTarget {
	private String name;

	/**
	 * Gets the named target
	 */
	public Series getTarget() {
		return target;
	}

	/**
	 * Sets the named target
	 */
	public void setTarget(Series value) {
		target = value;
	}

	private Series target;

	/**
	 * Sets the name
	 */
	public void setName(String value) {
		// Only a setter exists for the name in this class.
		name = value;
	}
}
