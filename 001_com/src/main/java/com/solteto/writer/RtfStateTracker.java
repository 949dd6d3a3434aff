package com.solteto.writer;

/**
 * getFontKind returns 1 to 3 after setLowAnsi, setHighAnsi or setDoubleByte. Otherwise it returns 4 when isRtl holds
 * and 0 when it does not.
 */
class RtfStateTracker {
	private boolean pendingLeft;
	private boolean leftToggled;
	private boolean flagValue;
	private boolean rightToggled;
	private int level;
	private boolean fresh;

	void reset() {
		this.pendingLeft = false;
		this.leftToggled = false;
		this.flagValue = false;
		this.rightToggled = false;
		this.fresh = true;
		this.level = 0;
	}

	void setComplexScript(final boolean flag) {
		this.level = 0;
		this.rightToggled = !this.rightToggled;
		this.flagValue = flag;
	}

	/**
	 * A kind set by setLowAnsi, setHighAnsi or setDoubleByte survives exactly one beginFont. The next beginFont clears it unless
	 * another level is entered.
	 */
	void beginFont() {
		if (this.fresh) {
			this.level = 0;
		}
		this.fresh = true;
	}

	void setLtr() {
		this.level = 0;
		this.leftToggled = !this.leftToggled;
		this.pendingLeft = false;
	}

	void setRtl() {
		this.level = 0;
		this.leftToggled = !this.leftToggled;
		this.pendingLeft = true;
	}

	void setLowAnsi() {
		this.reset();
		this.level = 1;
		this.fresh = false;
	}

	void setHighAnsi() {
		this.reset();
		this.level = 2;
		this.fresh = false;
	}

	void setDoubleByte() {
		this.reset();
		this.level = 3;
		this.fresh = false;
	}

	boolean isRtl() {
		return this.level == 0
				&& (this.pendingLeft || this.flagValue)
				&& (!this.leftToggled || !this.rightToggled || this.pendingLeft == this.flagValue);
	}

	int getFontKind() {
		int result;
		switch (this.level) {
		case 1: {
			result = 1;
			break;
		}
		case 2: {
			result = 2;
			break;
		}
		case 3: {
			result = 3;
			break;
		}
		default: {
			result = (this.isRtl() ? 4 : 0);
			break;
		}
		}
		return result;
	}
}
