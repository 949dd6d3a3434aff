package app.chart;

/**
 * Writes true to a parent
 */
class TrueFlagWriter implements PathCommand {
	/**
	 * Writes this instance into the container
	 */
	@Override
	public void writeTo(PathContext await, GroupElement container) {
		// Ignores the path context and only marks the container closed.
		container.setClosed(true);
	}
}
