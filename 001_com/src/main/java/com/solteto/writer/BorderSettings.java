package com.solteto.writer;

/**
 * Document protection: the editing left open (-1 none, 0 tracked changes, 1 comments, 2 forms,
 * 3 read only), whether it is enforced, the formatting and style locks, and the password, kept as
 * the legacy 32-bit key and as the hash derived from it.
 */
class BorderSettings implements Cloneable {
	private int editMode = -1;
	private boolean enforced;
	private boolean formatting;
	private boolean styleLock;
	private boolean autoFormatOverride;
	private int passwordKey;
	private KeyDerivation hash = new KeyDerivation();

	/**
	 * clone() is shallow, so the hash gets its own copy.
	 */
	BorderSettings copy() {
		BorderSettings result;
		try {
			result = (BorderSettings) clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
		result.hash = hash.copy();
		return result;
	}

	int getEditMode() {
		return editMode;
	}





	void setMode(int value) {
		editMode = value;
	}

	boolean isEnforced() {
		return enforced;
	}



	void setEnabled(boolean value) {
		enforced = value;
	}

	boolean isFormattingRestricted() {
		return formatting;
	}

	void setFormatting(boolean value) {
		formatting = value;
	}

	boolean isStyleLocked() {
		return styleLock;
	}

	void setStyleLock(boolean value) {
		styleLock = value;
	}

	boolean isAutoFormatOverride() {
		return autoFormatOverride;
	}

	void setAutoFormatOverride(boolean value) {
		autoFormatOverride = value;
	}


	int getPasswordKey() {
		return passwordKey;
	}

	void setPasswordKey(int value) {
		passwordKey = value;
	}


	KeyDerivation getPasswordHash() {
		return hash;
	}



	/**
	 * Derives the hash from the legacy key when there is a key and no hash yet, so a hash read
	 * from the file is kept.
	 */
	void finish() {
		if (passwordKey != 0 && hash.hasNoKey()) {
			hash.initWithBlockKey(passwordKey);
		}
	}

	/**
	 * Derives the hash again from the legacy key; without a key the hash stays as it is.
	 */
	void reset() {
		if (passwordKey != 0) {
			hash.initWithBlockKey(passwordKey);
		}
	}
}
