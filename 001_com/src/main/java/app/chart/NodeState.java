/*
 * Holds selection, enabled and visibility flags, a kind and a scale for a node.
 */
package app.chart;

class NodeState {
	private boolean selected;
	private boolean enabled;
	private int kind;
	private boolean visible;
	private double scale;

	int getKind() {
		return this.kind;
	}

	void setScale(double factor) {
		// A zero or negative factor is ignored, so scale stays 0 until a positive one is set.
		if (factor > 0.0D) {
			this.scale = factor;
		}
	}

	void setKind(int kind) {
		this.kind = kind;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void setEnabled(boolean value) {
		this.enabled = value;
	}

	void setSelected(boolean selected) {
		this.selected = selected;
	}
}
