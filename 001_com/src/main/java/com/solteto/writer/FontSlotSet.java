package com.solteto.writer;

import java.util.HashMap;

/**
 * The fonts of one theme font group (major or minor): the complex-script (cs), East Asian (ea)
 * and Latin fonts, and the per-script fonts keyed by script tag.
 */
class FontSlotSet {
    FontEntry2 regularFont;
    FontEntry2 boldFont;
    FontEntry2 italicFont;
    private HashMap nameByScript = new HashMap();

    HashMap getNameByScript() {
        return nameByScript;
    }
}
