/*
 * A Metric that also holds the value string read from a form checkbox.
 */
package com.solteto.writer;

class CheckBoxControl extends Metric
{
	private String value;
	
	void setValue(String value)
	{
		this.value = value;
	}
	
	String getValue()
	{
		return this.value;
	}
}
