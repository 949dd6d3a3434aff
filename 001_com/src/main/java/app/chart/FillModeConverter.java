package app.chart;

class FillModeConverter {
	// Maps GDI fill modes (1 = alternate, 2 = winding) to 0 and 1.
	static int fillModeToWinding(int fillMode) {
		int windingMode;
		switch (fillMode) {
		case 1:
			windingMode = 0;
			break;

		case 2:
			windingMode = 1;
			break;

		// Any other value throws instead of quietly choosing a fill rule.
		default:
			throw new IllegalStateException(StringUtils.format("Unknown GDI fill mode[{0}].", fillMode));
		}

		return windingMode;
	}
}
