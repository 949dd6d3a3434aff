package app.chart;

/**
 * A group of shapes, which may carry a text body of its own.
 */
class GroupShape extends ContainerElement {
	private ShapeTextHolder textBody;

	/**
	 * Every group draws into its own state with new resources.
	 */
	@Override
	protected ElementGroup createBuilder() {
		DrawingGroup state = new DrawingGroup();
		state.setResources(new AffineMatrix());
		return state;
	}

	ShapeTextHolder getTextBody() {
		return textBody;
	}

	void setTextBody(ShapeTextHolder textBody) {
		this.textBody = textBody;
	}
}
