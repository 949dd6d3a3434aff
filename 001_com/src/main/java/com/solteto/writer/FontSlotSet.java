package com.solteto.writer;

import java.util.HashMap;

/**
 * The fonts of one theme font group (major or minor): the complex-script (cs), East Asian (ea)
 * and Latin fonts, and the per-script fonts keyed by script tag.
 */
class FontSlotSet {
    DocumentFont regularFont;
    DocumentFont boldFont;
    DocumentFont italicFont;
    private HashMap nameByScript = new HashMap();

    HashMap getNameByScript() {
        return nameByScript;
    }
}
