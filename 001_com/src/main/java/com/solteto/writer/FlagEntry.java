/*
 * Plain mutable holder for a name and two flags; the name is null and both flags are false until
 * set.
 */
package com.solteto.writer;

class FlagEntry
{
    private boolean visible;
    private boolean enabled;
    private String name;

    String getName()
	{
        return name;
    }

    void setName(String name)
	{
        this.name = name;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    boolean isVisible()
	{
        return visible;
    }

    boolean isEnabled()
	{
        return enabled;
    }
}
