/*
 * Holds document protection: a read-only flag, a password, an owner name and key-derivation state
 * derived from the password. Setting the password discards any derived key. applyPassword derives
 * a key only when a password is set and no key exists yet.
 */
package com.solteto.writer;

import app.chart.Strings;

public class ProtectionSettings implements Cloneable {
	private boolean readOnly;
	private String password;
	private KeyDerivation cryptoState;
	/** Name of the user who protected the document; empty when none. */
	private String owner = "";

	ProtectionSettings() {
		cryptoState = new KeyDerivation();
		password = "";
	}

	/**
	 * clone is shallow, so cryptoState is replaced with its own copy to keep the original and the
	 * copy from sharing key state.
	 */
	ProtectionSettings copy() {
		ProtectionSettings result = (ProtectionSettings) cloneObject();
		result.cryptoState = cryptoState.copy();
		return result;
	}

	/**
	 * Sets the password and clears the derived key.
	 */
	public void setPassword(String value) {
		Strings.checkNotNull((Object) value, "password");
		password = value;
		cryptoState.key = null;
	}

	/**
	 * Sets the read-only flag.
	 */
	public void setReadOnly(boolean value) {
		readOnly = value;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	String getOwner() {
		return owner;
	}

	void setOwner(String value) {
		owner = value;
	}

	String getPassword() {
		return password;
	}

	KeyDerivation getCryptoState() {
		return cryptoState;
	}

	/**
	 * Either a non-empty password or an already derived key counts as protection.
	 */
	public boolean isProtected() {
		return Strings.isNotEmpty(password) || !cryptoState.hasNoKey();
	}

	void applyPassword() {
		if (Strings.isNotEmpty(password) && cryptoState.hasNoKey())
			cryptoState.initWithPassword(password);
	}

	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
