package app.chart;

class RenderSettings {
	private int position;
	private Logger owner;
	private boolean enabled;
	private int opacity;
	private boolean locked;
	private int length;
	private int margin;
	private int level;

	/**
	 * Initializes a new instance of the RenderSettings class
	 */
	public RenderSettings() {
		// Locked is false, level is 0 and owner is null by default.
		position = 0;
		opacity = 100;
		enabled = true;
		length = 220;
		margin = 0;
	}

	/**
	 * Gets the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Sets the position
	 */
	public void setPosition(int value) {
		position = value;
	}

	/**
	 * Sets the owner
	 */
	public void setOwner(Logger value) {
		owner = value;
	}

	/**
	 * Sets the enabled flag
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Gets the opacity (0-100)
	 */
	public int getOpacity() {
		return opacity;
	}

	/**
	 * Sets the opacity (0-100)
	 */
	public void setOpacity(int value) {
		// Unlike some other settings classes, invalid values throw instead of being ignored. The
		// valid range is 0-100 inclusive.
		if (value < 0 || value > 100) {
			throw new IllegalArgumentException("value");
		}

		opacity = value;
	}

	/**
	 * Sets the locked flag
	 */
	public void setLocked(boolean value) {
		locked = value;
	}

	/**
	 * Sets the length, which must be positive
	 */
	public void setLength(int value) {
		// Zero is rejected along with negative values.
		if (value <= 0) {
			throw new IllegalArgumentException("value");
		}

		length = value;
	}

	/**
	 * Gets the enabled flag
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Gets the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Sets the margin, which must not be negative
	 */
	public void setMargin(int value) {
		// Zero is allowed, and only negative values throw.
		if (value < 0) {
			throw new IllegalArgumentException("Parameter name: value");
		}

		margin = value;
	}

	/**
	 * Gets the margin
	 */
	public int getMargin() {
		return margin;
	}

	/**
	 * Sets the level
	 */
	public void setLevel(int value) {
		level = value;
	}

	/**
	 * Gets the locked flag
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Gets the owner
	 */
	public Logger getOwner() {
		return owner;
	}

	/**
	 * Gets the level
	 */
	public int getLevel() {
		return level;
	}
}
