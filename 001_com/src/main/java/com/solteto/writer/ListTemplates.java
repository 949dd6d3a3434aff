/*
 * Builds preset lists in a ListCollection, selected by an id from 0 to 19. Each preset creates a
 * list and configures all nine levels through ListLevelStyles helpers, with position arguments
 * that grow by a fixed step from level to level. Several presets start from a base preset and then
 * change only level 0. fontForBulletChar maps bullet characters to the same fonts the bullet
 * presets use.
 */
package com.solteto.writer;

import java.io.IOException;

class ListTemplates {
    /**
     * Unlike the other presets, this one calls createList(2). Fonts cycle Symbol, Courier New,
     * Wingdings every three levels, both position arguments rise by 720 per level from 720 to
     * 6480, and the last argument is -360 on every level.
     */
    private static DataStyle symbolBulletTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(2);
        ListLevelStyles.applyListLevel(l, 0, "Symbol", "", 720, 720, -360);
        ListLevelStyles.applyListLevel(l, 1, "Courier New", "", 1440, 1440, -360);
        ListLevelStyles.applyListLevel(l, 2, "Wingdings", "", 2160, 2160, -360);
        ListLevelStyles.applyListLevel(l, 3, "Symbol", "", 2880, 2880, -360);
        ListLevelStyles.applyListLevel(l, 4, "Courier New", "", 3600, 3600, -360);
        ListLevelStyles.applyListLevel(l, 5, "Wingdings", "", 4320, 4320, -360);
        ListLevelStyles.applyListLevel(l, 6, "Symbol", "", 5040, 5040, -360);
        ListLevelStyles.applyListLevel(l, 7, "Courier New", "", 5760, 5760, -360);
        ListLevelStyles.applyListLevel(l, 8, "Wingdings", "", 6480, 6480, -360);
        return l;
    }

    /**
     * Ids outside 0 to 19 fall through to the IllegalArgumentException. Ids 1 to 5 change only
     * level 0's font and text of the bullet preset, and ids 7 to 12 change level 0 of the
     * hanging-indent preset. For example, id 8 gives the hanging-indent list with level 0 set to
     * tab position 1 and level id 2.
     */
    static DataStyle createTemplate(ListCollection lists, int id) throws IOException {
        switch (id) {
            case 0:
                return ListTemplates.symbolBulletTemplate(lists);
            case 1:
                return ListTemplates.createFontTemplate(lists, "", "Courier New");
            case 2:
                return ListTemplates.createFontTemplate(lists, "", "Wingdings");
            // Ids 2, 3, 4 and 5 produce identical lists.
            case 3:
                return ListTemplates.createFontTemplate(lists, "", "Wingdings");
            case 4:
                return ListTemplates.createFontTemplate(lists, "", "Wingdings");
            case 5:
                return ListTemplates.createFontTemplate(lists, "", "Wingdings");
            case 6:
                return ListTemplates.hangingIndentTemplate(lists);
            case 7:
                return ListTemplates.createSimpleTemplate(lists, 0, "", 0);
            case 8:
                return ListTemplates.createSimpleTemplate(lists, 1, "", 2);
            case 9:
                return ListTemplates.createSimpleTemplate(lists, 3, "", 0);
            case 10:
                return ListTemplates.createSimpleTemplate(lists, 4, "", 0);
            // Id 11 produces the same list as id 10.
            case 11:
                return ListTemplates.createSimpleTemplate(lists, 4, "", 0);
            case 12:
                return ListTemplates.createSimpleTemplate(lists, 2, "", 2);
            case 13:
                return ListTemplates.plainIndentTemplate(lists);
            case 14:
                return ListTemplates.legalTemplate(lists);
            case 15:
                return ListTemplates.wingdingsTemplate(lists);
            case 16:
                return ListTemplates.multiLevelOutlineTemplate(lists);
            case 17:
                return ListTemplates.decimalTemplate(lists);
            case 18:
                return ListTemplates.arrowTemplate(lists);
            case 19:
                return ListTemplates.emptyTemplate(lists);
        }
        throw new IllegalArgumentException("template");
    }

    /**
     * Only level 0 is changed; levels 1 to 8 keep the hanging-indent values, and the number text
     * goes through the checked setter.
     */
    private static DataStyle createSimpleTemplate(ListCollection lists, int textTabPosition, String numberText,
            int listLevelId) throws IOException {
        DataStyle l = ListTemplates.hangingIndentTemplate(lists);
        l.getValues().getLevelAt(0).setTextTabPosition(textTabPosition);
        l.getValues().getLevelAt(0).setNumberTextChecked(numberText);
        l.getValues().getLevelAt(0).setListLevelId(listLevelId);
        return l;
    }

    /**
     * Only level 0's number text and font are replaced. For example, id 1 gives Courier New on
     * level 0, and level 1 already has Courier New from the base preset.
     */
    private static DataStyle createFontTemplate(ListCollection lists, String numberText, String fontName) throws IOException {
        DataStyle l = ListTemplates.symbolBulletTemplate(lists);
        l.getValues().getLevelAt(0).setNumberTextChecked(numberText);
        l.getValues().getLevelAt(0).getRunProps().setFontName(fontName);
        return l;
    }

    /**
     * Returns null for any character not listed, so callers must handle null. 'o' maps to Courier
     * New, the font used on the second level of each bullet cycle.
     */
    static String fontForBulletChar(char c) {
        switch (c) {
            case '\uf0b7':
            case '\uf0a8':
                return "Symbol";
            case '\uf076':
            case '\uf0fc':
            case '\uf0d8':
            case '\uf0a7':
                return "Wingdings";
            case 'o':
                return "Courier New";
        }
        return null;
    }

    /**
     * Uses a three-level cycle: the second argument runs 0, 4, 2, the fourth runs 0, 0, 2 and the
     * last runs -360, -360, -180. Both positions step by 720 from 720 to 6480.
     */
    private static DataStyle hangingIndentTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyle(l, 0, 0, "", 0, 720, 720, -360);
        ListLevelStyles.applyStyle(l, 1, 4, "", 0, 1440, 1440, -360);
        ListLevelStyles.applyStyle(l, 2, 2, "", 2, 2160, 2160, -180);
        ListLevelStyles.applyStyle(l, 3, 0, "", 0, 2880, 2880, -360);
        ListLevelStyles.applyStyle(l, 4, 4, "", 0, 3600, 3600, -360);
        ListLevelStyles.applyStyle(l, 5, 2, "", 2, 4320, 4320, -180);
        ListLevelStyles.applyStyle(l, 6, 0, "", 0, 5040, 5040, -360);
        ListLevelStyles.applyStyle(l, 7, 4, "", 0, 5760, 5760, -360);
        ListLevelStyles.applyStyle(l, 8, 2, "", 2, 6480, 6480, -180);
        return l;
    }

    /**
     * Uses the same 0, 4, 2 cycle as the hanging-indent preset, but positions step by 360 from 360
     * to 3240, the fourth argument is always 0 and the last is always -360.
     */
    private static DataStyle plainIndentTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyle(l, 0, 0, "", 0, 360, 360, -360);
        ListLevelStyles.applyStyle(l, 1, 4, "", 0, 720, 720, -360);
        ListLevelStyles.applyStyle(l, 2, 2, "", 0, 1080, 1080, -360);
        ListLevelStyles.applyStyle(l, 3, 0, "", 0, 1440, 1440, -360);
        ListLevelStyles.applyStyle(l, 4, 4, "", 0, 1800, 1800, -360);
        ListLevelStyles.applyStyle(l, 5, 2, "", 0, 2160, 2160, -360);
        ListLevelStyles.applyStyle(l, 6, 0, "", 0, 2520, 2520, -360);
        ListLevelStyles.applyStyle(l, 7, 4, "", 0, 2880, 2880, -360);
        ListLevelStyles.applyStyle(l, 8, 2, "", 0, 3240, 3240, -360);
        return l;
    }

    /**
     * The second argument is 0 on every level. The two position arguments match on levels 0 and 1
     * and differ from level 2 on. The last argument grows more negative at each level, from -360
     * to -1440.
     */
    private static DataStyle legalTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyle(l, 0, 0, "", 0, 360, 360, -360);
        ListLevelStyles.applyStyle(l, 1, 0, "", 0, 792, 792, -432);
        ListLevelStyles.applyStyle(l, 2, 0, "", 0, 1440, 1224, -504);
        ListLevelStyles.applyStyle(l, 3, 0, "", 0, 1800, 1728, -648);
        ListLevelStyles.applyStyle(l, 4, 0, "", 0, 2520, 2232, -792);
        ListLevelStyles.applyStyle(l, 5, 0, "", 0, 2880, 2736, -936);
        ListLevelStyles.applyStyle(l, 6, 0, "", 0, 3600, 3240, -1080);
        ListLevelStyles.applyStyle(l, 7, 0, "", 0, 3960, 3744, -1224);
        ListLevelStyles.applyStyle(l, 8, 0, "", 0, 4680, 4320, -1440);
        return l;
    }

    /**
     * Fonts run Wingdings, Wingdings, Wingdings, Symbol, Symbol, Wingdings, Wingdings, Symbol,
     * Symbol, and positions step by 360 from 360.
     */
    private static DataStyle wingdingsTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyListLevel(l, 0, "Wingdings", "", 360, 360, -360);
        ListLevelStyles.applyListLevel(l, 1, "Wingdings", "", 720, 720, -360);
        ListLevelStyles.applyListLevel(l, 2, "Wingdings", "", 1080, 1080, -360);
        ListLevelStyles.applyListLevel(l, 3, "Symbol", "", 1440, 1440, -360);
        ListLevelStyles.applyListLevel(l, 4, "Symbol", "", 1800, 1800, -360);
        ListLevelStyles.applyListLevel(l, 5, "Wingdings", "", 2160, 2160, -360);
        ListLevelStyles.applyListLevel(l, 6, "Wingdings", "", 2520, 2520, -360);
        ListLevelStyles.applyListLevel(l, 7, "Symbol", "", 2880, 2880, -360);
        ListLevelStyles.applyListLevel(l, 8, "Symbol", "", 3240, 3240, -360);
        return l;
    }

    /**
     * In every applyStyleAt preset here, the ninth argument equals the level index plus one. Level
     * 1 is the only level given setFollowedByTab(true), set after applyStyleAt has configured it.
     */
    private static DataStyle multiLevelOutlineTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyleAt(l, 0, 1, "", 0, 1800, 0, 0, 1, 0);
        ListLevelStyles.applyStyleAt(l, 1, 22, "", 0, 1800, 0, 0, 2, 0);
        l.getValues().getLevelAt(1).setFollowedByTab(true);
        ListLevelStyles.applyStyleAt(l, 2, 4, "", 0, 720, 720, -432, 3, 0);
        ListLevelStyles.applyStyleAt(l, 3, 2, "", 2, 864, 864, -144, 4, 0);
        ListLevelStyles.applyStyleAt(l, 4, 0, "", 0, 1008, 1008, -432, 5, 0);
        ListLevelStyles.applyStyleAt(l, 5, 4, "", 0, 1152, 1152, -432, 6, 0);
        ListLevelStyles.applyStyleAt(l, 6, 2, "", 2, 1296, 1296, -288, 7, 0);
        ListLevelStyles.applyStyleAt(l, 7, 4, "", 0, 1440, 1440, -432, 8, 0);
        ListLevelStyles.applyStyleAt(l, 8, 2, "", 2, 1584, 1584, -144, 9, 0);
        return l;
    }

    /**
     * Each level uses the same magnitude for both positions and the negative last argument,
     * stepping by 144 from 432 to 1584.
     */
    private static DataStyle decimalTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyleAt(l, 0, 0, "", 0, 432, 432, -432, 1, 0);
        ListLevelStyles.applyStyleAt(l, 1, 0, "", 0, 576, 576, -576, 2, 0);
        ListLevelStyles.applyStyleAt(l, 2, 0, "", 0, 720, 720, -720, 3, 0);
        ListLevelStyles.applyStyleAt(l, 3, 0, "", 0, 864, 864, -864, 4, 0);
        ListLevelStyles.applyStyleAt(l, 4, 0, "", 0, 1008, 1008, -1008, 5, 0);
        ListLevelStyles.applyStyleAt(l, 5, 0, "", 0, 1152, 1152, -1152, 6, 0);
        ListLevelStyles.applyStyleAt(l, 6, 0, "", 0, 1296, 1296, -1296, 7, 0);
        ListLevelStyles.applyStyleAt(l, 7, 0, "", 0, 1440, 1440, -1440, 8, 0);
        ListLevelStyles.applyStyleAt(l, 8, 0, "", 0, 1584, 1584, -1584, 9, 0);
        return l;
    }

    /**
     * The first position steps by 720 from 360, the second is always 360 less, and the last
     * argument is 0 on every level.
     */
    private static DataStyle arrowTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyleAt(l, 0, 1, "", 0, 360, 0, 0, 1, 0);
        ListLevelStyles.applyStyleAt(l, 1, 3, "", 0, 1080, 720, 0, 2, 0);
        ListLevelStyles.applyStyleAt(l, 2, 0, "", 0, 1800, 1440, 0, 3, 0);
        ListLevelStyles.applyStyleAt(l, 3, 4, "", 0, 2520, 2160, 0, 4, 0);
        ListLevelStyles.applyStyleAt(l, 4, 0, "", 0, 3240, 2880, 0, 5, 0);
        ListLevelStyles.applyStyleAt(l, 5, 4, "", 0, 3960, 3600, 0, 6, 0);
        ListLevelStyles.applyStyleAt(l, 6, 2, "", 0, 4680, 4320, 0, 7, 0);
        ListLevelStyles.applyStyleAt(l, 7, 4, "", 0, 5400, 5040, 0, 8, 0);
        ListLevelStyles.applyStyleAt(l, 8, 2, "", 0, 6120, 5760, 0, 9, 0);
        return l;
    }

    /**
     * All positions are zero. Level 0 has a second argument of 0 and a last argument of 1, and
     * levels 1 to 8 have 255 and 2.
     */
    private static DataStyle emptyTemplate(ListCollection lists) throws IOException {
        DataStyle l = lists.createList(1);
        ListLevelStyles.applyStyleAt(l, 0, 0, "", 0, 0, 0, 0, 1, 1);
        ListLevelStyles.applyStyleAt(l, 1, 255, "", 0, 0, 0, 0, 2, 2);
        ListLevelStyles.applyStyleAt(l, 2, 255, "", 0, 0, 0, 0, 3, 2);
        ListLevelStyles.applyStyleAt(l, 3, 255, "", 0, 0, 0, 0, 4, 2);
        ListLevelStyles.applyStyleAt(l, 4, 255, "", 0, 0, 0, 0, 5, 2);
        ListLevelStyles.applyStyleAt(l, 5, 255, "", 0, 0, 0, 0, 6, 2);
        ListLevelStyles.applyStyleAt(l, 6, 255, "", 0, 0, 0, 0, 7, 2);
        ListLevelStyles.applyStyleAt(l, 7, 255, "", 0, 0, 0, 0, 8, 2);
        ListLevelStyles.applyStyleAt(l, 8, 255, "", 0, 0, 0, 0, 9, 2);
        return l;
    }
}
