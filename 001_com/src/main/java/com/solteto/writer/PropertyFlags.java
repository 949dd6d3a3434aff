package com.solteto.writer;

/**
 * Format code 30. visible starts true and enabled starts false, and neither has a setter in this
 * class.
 */
public class PropertyFlags extends SaveFormat
{
    private boolean enabled;
    private boolean visible = true;
    private boolean generatorEnabled;

    @Override
    public int getFormatCode()
    {
        return 30;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Names the generating program in the RTF generator group, as the other formats' options do. */
    public boolean isGeneratorEnabled() {
        return generatorEnabled;
    }
}
