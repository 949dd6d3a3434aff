package com.solteto.writer;

/**
 * getLevel returns 1 to 3 after an enterLevel call. Otherwise it returns 4 when isComplete holds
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

	void setFlagAndToggle(final boolean flag) {
		this.level = 0;
		this.rightToggled = !this.rightToggled;
		this.flagValue = flag;
	}

	/**
	 * A level set by enterLevel survives exactly one endItem. The next endItem clears it unless
	 * another level is entered.
	 */
	void endItem() {
		if (this.fresh) {
			this.level = 0;
		}
		this.fresh = true;
	}

	void toggleLeft() {
		this.level = 0;
		this.leftToggled = !this.leftToggled;
		this.pendingLeft = false;
	}

	void toggleRight() {
		this.level = 0;
		this.leftToggled = !this.leftToggled;
		this.pendingLeft = true;
	}

	void enterLevelOne() {
		this.reset();
		this.level = 1;
		this.fresh = false;
	}

	void enterLevelTwo() {
		this.reset();
		this.level = 2;
		this.fresh = false;
	}

	void enterLevelThree() {
		this.reset();
		this.level = 3;
		this.fresh = false;
	}

	boolean isComplete() {
		return this.level == 0
				&& (this.pendingLeft || this.flagValue)
				&& (!this.leftToggled || !this.rightToggled || this.pendingLeft == this.flagValue);
	}

	int getLevel() {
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
			result = (this.isComplete() ? 4 : 0);
			break;
		}
		}
		return result;
	}
}
