/*
 * Holds fixed display settings: visible true, opacity 220 and spacing 0. toSettings copies them
 * into a new StyleOptions on each call.
 */
package com.solteto.writer;

import app.chart.StyleOptions;

public class ShapeSettings
{
    private int spacing;
    private boolean visible = true;
    private int opacity = 220;

    public boolean isVisible ()
    {
        return visible;
    }

    public int getOpacity ()
    {
        return opacity;
    }

    public int getSpacing ()
    {
        return spacing;
    }

    StyleOptions toSettings ()
    {
        StyleOptions settings = new StyleOptions ();
        settings.setVisible (isVisible ());
        settings.setAlpha (getOpacity ());
        settings.setSpacing (getSpacing ());
        return settings;
    }
}
