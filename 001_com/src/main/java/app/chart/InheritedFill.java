package app.chart;

/**
 * The group fill: the shape takes the fill of the group it is in. On its own it paints nothing.
 */
class InheritedFill extends Fill {

	@Override
	public Fill unwrap() {
		return new InheritedFill();
	}

	@Override
	public void applyTo(ColorResolver color) {
	}

	@Override
	public ArgbColor computeColor(RenderContext2 context) {
		return ArgbColor.TRANSPARENT;
	}
}
