/*
 * Works out a heading outline level for a style or a text record, using switches and heading
 * ranges from the owning object. A style's tab count maps to a level, and if the level falls
 * outside the allowed range the owner looks one up from the style name. For records, the style is
 * first resolved from the record's style index through the section's style sheet.
 */
package com.solteto.writer;

import java.io.IOException;

class OutlineLevelResolver {
    private ErrorMessages owner;

    OutlineLevelResolver(ErrorMessages owner) {
        this.owner = owner;
    }

    /**
     * Maps 0 to 8 onto 1 to 9; any other value gives -1.
     */
    static int mapLevel(int raw) {
        switch (raw) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 5;
            }
            case 5: {
                return 6;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 8;
            }
            case 8: {
                return 9;
            }
        }
        return -1;
    }

    private int resolveLevel(DocumentStyle style, DigitRange range) throws IOException {
        if (style.getParagraphFormat() == null) {
            return -1;
        }
        int level = OutlineLevelResolver.mapLevel(style.getParagraphFormat().getTabCount());
        // Example: a tab count of 2 gives level 3; if the range lacks 3, the owner's bookmarkIndex
        // for the style name is used.
        if (!range.contains(level)) {
            level = this.owner.bookmarkIndex(style.getName());
        }
        return level;
    }

    int levelOf(DocumentStyle style) throws IOException {
        // With the level switch on or the owner identified, a level is given only if the outline
        // switch is also on; otherwise -1.
        boolean autoMode = this.owner.hasLevelSwitch() || this.owner.isIdentified();
        boolean outlineAllowed = this.owner.hasOutlineSwitch() || !autoMode;
        if (!outlineAllowed) {
            return -1;
        }
        return this.resolveLevel(style, this.owner.getHeadingStyles());
    }

    int levelOf(RecordSource source) throws IOException {
        return this.levelOf(source, this.owner.getHeadingStyles());
    }

    int levelOf(RecordSource source, DigitRange range) throws IOException {
        TextStyle props = source.getRecords();
        StyleCollection styleSheet = source.getHeader().getSections();
        int sh = props.getStyleIndex();
        // An unknown style index falls back to the default style 10, and that style's identifier
        // is then used to fetch the style.
        DocumentStyle style = styleSheet.fetchByIndex(styleSheet.getStyleOrDefault(sh, 10).getIdentifier(), false);
        return style != null ? this.resolveLevel(style, range) : -1;
    }
}
