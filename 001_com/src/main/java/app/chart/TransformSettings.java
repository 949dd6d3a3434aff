package app.chart;

/**
 * Holds range-checked size and angle settings
 */
class TransformSettings {
	private int width;

	/**
	 * Initializes a new instance of the TransformSettings class
	 */
	public TransformSettings() {
		// Quality, tilt and rotation fall inside their setter ranges. Out-of-range values passed
		// to setters are silently ignored, leaving the old value.
		width = 100;
		height = 100;
		quality = 30;
		tilt = 15;
		rotation = 20;
	}

	int getWidth() {
		return width;
	}

	/**
	 * Sets the width; values outside 20-2000 are ignored
	 */
	void setWidth(int value) {
		if (value >= 20 && value <= 2000) {
			width = value;
		}
	}

	/**
	 * Sets the overlay flag
	 */
	void setOverlay(boolean value) {
		overlay = value;
	}

	int getHeight() {
		return height;
	}

	/**
	 * Sets the height; values outside 5-500 are ignored
	 */
	void setHeight(int value) {
		if (value >= 5 && value <= 500) {
			height = value;
		}
	}

	/**
	 * Sets the quality; values outside 0-100 are ignored
	 */
	void setQuality(int value) {
		if (value >= 0 && value <= 100) {
			quality = value;
		}
	}

	boolean isOverlay() {
		return overlay;
	}

	int getTilt() {
		return tilt;
	}

	/**
	 * Sets the tilt angle
	 */
	void setTilt(int value) {
		// The valid range is -90 to 90 inclusive.
		if (value >= -90 && value <= 90) {
			tilt = value;
		}
	}

	int getRotation() {
		return rotation;
	}

	/**
	 * Sets the rotation angle
	 */
	void setRotation(int value) {
		// Set before the range check, so a rejected value still marks rotation as set.
		rotationSet = true;
		if (value >= 0 && value <= 360) {
			rotation = value;
		}
	}

	boolean isRotationSet() {
		return rotationSet;
	}

	private int height;
	private int quality;
	private boolean overlay;
	private int tilt;
	private int rotation;
	private boolean rotationSet;
}
