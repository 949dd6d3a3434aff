/*
 * Supplies a position taken from the options' count slot. Values 0, 1 and 2 pass through
 * unchanged, and any other value maps to 0.
 */
package app.chart;

class ModeResolver implements PositionProvider {
	private ChartOptions options;

	public ModeResolver (ChartOptions opt) {
		options = opt;
	}

	private static int normalizeMode (int i) {
		int position = 0;
		switch (i) {
		case 0:
			position = 0;
			break;
		case 1:
			position = 1;
			break;
		case 2:
			position = 2;
			break;
		}
		return position;
	}
	
	@Override
	public int getPosition() {
		return normalizeMode (options.getCount ());
	}
}
