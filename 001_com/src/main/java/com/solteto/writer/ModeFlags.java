package com.solteto.writer;

import app.chart.Formats;

/**
 * The markup mode of a WordprocessingML document: strict conformance (enabled), whether markup of a
 * newer compliance than the first edition was met (visible), and two reader switches that skip
 * run content or nested content.
 */
public class ModeFlags {
    private boolean visible;
    private boolean enabled;
    private boolean skipContent;
    private boolean skipNested;

    ModeFlags() {
    }

    void setVisible(boolean value) {
        visible = value;
    }

    boolean isVisible() {
        return visible;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * True for strict conformance, which selects the strict namespaces and relationship types.
     */
    boolean getConformance() {
        return enabled;
    }

    void setSkipContent(boolean value) {
        skipContent = value;
    }

    boolean isSkipContent() {
        return skipContent;
    }

    void setSkipNested(boolean value) {
        skipNested = value;
    }

    boolean isSkipNested() {
        return skipNested;
    }

    ModeFlags copy() {
        ModeFlags c = new ModeFlags();
        c.visible = visible;
        c.enabled = enabled;
        c.skipContent = skipContent;
        c.skipNested = skipNested;
        return c;
    }

    /**
     * The compatibilityMode setting's value as a number, such as 15; 0 when it is not one.
     */
    static int parseLevel(String value) {
        return Formats.parseIntValue(value);
    }

    /**
     * The compliance level to write: that of the save options when there are any, else 2 for a
     * strict document, 1 for one with newer markup, and 0 (first edition, plain namespaces).
     */
    static int combineLevels(ModeFlags flags, DocumentSaveOptions options) {
        if (options != null)
            return options.getPageIndex();
        if (flags == null)
            return 0;
        return flags.enabled ? 2 : flags.visible ? 1 : 0;
    }
}
