/*
 * Holds an enabled switch plus one NamespaceRegistry, created with the instance and returned by
 * getCollector.
 */
package com.solteto.writer;

class CascadeState
{
	private boolean enabled;
	private NamespaceRegistry collector;

	CascadeState()
	{
		this.collector = new NamespaceRegistry();
	}

	void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	boolean isEnabled()
	{
		return this.enabled;
	}

	NamespaceRegistry getCollector()
	{
		return this.collector;
	}
}
