/*
 * Static helpers that fill in one ListLevelFormat from numbers and text. applyStyle and
 * applyStyleAt look up the level through the cursor's values and delegate to applyStyleTo, while
 * applyListLevel makes its own settings with fixed values. Every path sets start value 1, hides
 * the numbering, stores the negated hanging indent as startValueOffset and installs a new relative
 * TabStops.
 */
package com.solteto.writer;

import java.io.IOException;

class ListLevelStyles {
    static void applyStyle(DataStyle cursor, int styleIndex, int contentHeight, String numberText, int italic, int tabPosition, int textTabPosition, int startValueOffset) throws IOException {
        // Passes 4095 and 0 as the last two arguments, so applyStyleTo stores styleIndex 4095,
        // sets an indent of 0 twips and adds the tab stop.
        ListLevelStyles.applyStyleAt(cursor, styleIndex, contentHeight, numberText, italic, tabPosition, textTabPosition, startValueOffset, 4095, 0);
    }

    static void applyStyleAt(DataStyle cursor, int styleIndex, int contentHeight, String numberText, int italic, int tabPosition, int textTabPosition, int startValueOffset, int versionIndex, int levelNumber) throws IOException {
        // Arguments reach applyStyleTo by position, so this styleIndex both selects the level and
        // arrives as applyStyleTo's first int, which sets level number styleIndex - 1.
        ListLevelFormat level = cursor.getValues().getLevelAt(styleIndex);
        ListLevelStyles.applyStyleTo(level, styleIndex, contentHeight, numberText, italic, tabPosition, textTabPosition, startValueOffset, versionIndex, levelNumber);
    }

    static void applyListLevel(DataStyle cursor, int levelNumber, String levelNumberText, String textText, int indentType, int indent, int hangingIndent) throws IOException {
        // levelNumber selects the level and is also stored minus one, so levelNumber 1 yields
        // level number 0.
        ListLevelFormat level = cursor.getValues().getLevelAt(levelNumber);
        level.setStartValue(1);
        level.setTextTabPosition(23);
        level.setNumberTextChecked(textText);
        level.setListLevelId(0);
        level.setIndentTwips(0);
        level.startValueOffset = -hangingIndent;
        level.numberingHidden = true;
        level.styleIndex = 4095;
        level.setLevelNumberChecked(levelNumber - 1);
        level.getParagraphProps().setAlign(indent);
        level.getParagraphProps().setRightIndent(hangingIndent);
        // Unlike applyStyleTo, this method always adds the tab stop and also sets the run font
        // name from levelNumberText.
        TabStops tabStops = new TabStops();
        tabStops.setRelative(true);
        level.getParagraphProps().setHandler(tabStops);
        TabStop indentTab = new TabStop(indentType, 6, 0);
        tabStops.addTabStop(indentTab);
        level.getRunProps().setFontName(levelNumberText);
    }

    static void applyStyleTo(ListLevelFormat level, int tabPosition, int leaderStyle, String tabChar, int fontSize, int indentType, int textTabPosition, int hangingIndent, int styleIndex, int customTabPosition) {
        level.setStartValue(1);
        level.setTextTabPosition(leaderStyle);
        level.setNumberTextChecked(tabChar);
        level.setListLevelId(fontSize);
        level.setIndentTwips(customTabPosition);
        level.startValueOffset = -hangingIndent;
        level.numberingHidden = true;
        level.styleIndex = styleIndex;
        level.setLevelNumberChecked(tabPosition - 1);
        level.getParagraphProps().setAlign(textTabPosition);
        level.getParagraphProps().setRightIndent(hangingIndent);
        TabStops tabStops = new TabStops();
        tabStops.setRelative(true);
        level.getParagraphProps().setHandler(tabStops);
        // A nonzero customTabPosition is used only as the indent in twips, and then no tab stop is
        // added.
        if (customTabPosition == 0) {
            TabStop indentTab = new TabStop(indentType, 6, 0);
            tabStops.addTabStop(indentTab);
        }
    }
}
