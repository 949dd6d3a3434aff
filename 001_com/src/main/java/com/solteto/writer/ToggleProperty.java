/*
 * PropertyBase carrying an enabled flag. Its type code is 11 when built in short form and 12
 * otherwise, fixed at construction.
 */
package com.solteto.writer;

class ToggleProperty extends PropertyBase
{
	private boolean shortForm;
    private boolean enabled;

    ToggleProperty(boolean shortForm)
    {
        this.shortForm = shortForm;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean isEnabled()
	{
        return enabled;
    }

    @Override
    int getTypeCode()
    {
        return shortForm ? 11 : 12;
    }
}
