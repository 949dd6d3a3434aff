/*
 * Keeps a set of default formatting values plus a table of per-style FormatEntry records, and
 * rebuilds that table from one of two fixed layouts. resetToDefaults and resetToAlternate each
 * clear the table, add their own base styles and then the shared extended block. matches compares
 * a record with the current values, and copy clones the state and then replaces its table with a
 * copied one.
 */
package com.solteto.writer;

/**
 * Holds bold, italic, underline and visible flags, a size and a height, plus a list of FormatEntry
 * records. Only the two reset methods fill the list. For latent styles, bold is the locked
 * default, italic quick format, underline semi-hidden, visible unhide-when-used, size the
 * priority and height the count.
 */
class TextFormatState implements Cloneable {
    private DrawList entries;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int size;
    private boolean visible;
    private int height;

    /**
     * A new state starts with underline and visible true, size 99, height 267, bold and italic
     * false, and an empty table.
     */
    TextFormatState() {
        underline = 1 != 0;
        size = 99;
        visible = 1 != 0;
        height = 267;
        entries = new DrawList();
    }

    /**
     * Takes its flags in the order flagD, flagF, flagC and always passes false for flagB, so no
     * table record ever has flagB set. The arguments are reordered to fit FormatEntry's
     * constructor.
     */
    private void addEntry(int styleId, int level, boolean flagD, boolean flagF, boolean flagC) {
        entries.addItem(new FormatEntry(styleId, false, flagC, flagD, level, flagF));
    }

    /**
     * Appends styles 156 through 266, one record each in ascending order, 111 in all. Most levels
     * cycle from 60 to 73 in steps of one. Styles 156 and 178 use level 99 with flagD, while 157,
     * 179–181 and 260–264 set flagC, and 265 and 266 set flagD and flagF.
     */
    private void addExtendedEntries() {
        addEntry(156, 99, 1 != 0, false, false);
        addEntry(157, 1, false, 0 != 0, 1 != 0);
        addEntry(158, 60, false, false, false);
        addEntry(159, 61, false, false, false);
        addEntry(160, 62, false, false, false);
        addEntry(161, 63, false, false, false);
        addEntry(162, 64, false, false, false);
        addEntry(163, 65, false, false, false);
        addEntry(164, 66, false, false, false);
        addEntry(165, 67, false, false, false);
        addEntry(166, 68, false, false, false);
        addEntry(167, 69, false, false, false);
        addEntry(168, 70, false, false, false);
        addEntry(169, 71, false, false, false);
        addEntry(170, 72, false, false, false);
        addEntry(171, 73, false, false, false);
        addEntry(172, 60, false, false, false);
        addEntry(173, 61, false, false, false);
        addEntry(174, 62, false, false, false);
        addEntry(175, 63, false, false, false);
        addEntry(176, 64, false, false, false);
        addEntry(177, 65, false, false, false);
        addEntry(178, 99, 1 != 0, 0 != 0, 0 != 0);
        // Styles 179–181 break the cycle with levels 34, 29 and 30 and set flagC.
        addEntry(179, 34, false, false, 1 != 0);
        addEntry(180, 29, false, false, 1 != 0);
        addEntry(181, 30, false, false, 1 != 0);
        addEntry(182, 66, false, false, false);
        addEntry(183, 67, false, false, false);
        addEntry(184, 68, false, false, false);
        addEntry(185, 69, false, false, false);
        addEntry(186, 70, false, false, false);
        addEntry(187, 71, false, false, false);
        addEntry(188, 72, false, false, false);
        addEntry(189, 73, false, false, false);
        addEntry(190, 60, false, false, false);
        addEntry(191, 61, false, false, false);
        addEntry(192, 62, false, false, false);
        addEntry(193, 63, false, false, false);
        addEntry(194, 64, false, false, false);
        addEntry(195, 65, false, false, false);
        addEntry(196, 66, false, false, false);
        addEntry(197, 67, false, false, false);
        addEntry(198, 68, false, false, false);
        addEntry(199, 69, false, false, false);
        addEntry(200, 70, false, false, false);
        addEntry(201, 71, false, false, false);
        addEntry(202, 72, false, false, false);
        addEntry(203, 73, false, false, false);
        addEntry(204, 60, false, false, false);
        addEntry(205, 61, false, false, false);
        addEntry(206, 62, false, false, false);
        addEntry(207, 63, false, false, false);
        addEntry(208, 64, false, false, false);
        addEntry(209, 65, false, false, false);
        addEntry(210, 66, false, false, false);
        addEntry(211, 67, false, false, false);
        addEntry(212, 68, false, false, false);
        addEntry(213, 69, false, false, false);
        addEntry(214, 70, false, false, false);
        addEntry(215, 71, false, false, false);
        addEntry(216, 72, false, false, false);
        addEntry(217, 73, false, false, false);
        addEntry(218, 60, false, false, false);
        addEntry(219, 61, false, false, false);
        addEntry(220, 62, false, false, false);
        addEntry(221, 63, false, false, false);
        addEntry(222, 64, false, false, false);
        addEntry(223, 65, false, false, false);
        addEntry(224, 66, false, false, false);
        addEntry(225, 67, false, false, false);
        addEntry(226, 68, false, false, false);
        addEntry(227, 69, false, false, false);
        addEntry(228, 70, false, false, false);
        addEntry(229, 71, false, false, false);
        addEntry(230, 72, false, false, false);
        addEntry(231, 73, false, false, false);
        addEntry(232, 60, false, false, false);
        addEntry(233, 61, false, false, false);
        addEntry(234, 62, false, false, false);
        addEntry(235, 63, false, false, false);
        addEntry(236, 64, false, false, false);
        addEntry(237, 65, false, false, false);
        addEntry(238, 66, false, false, false);
        addEntry(239, 67, false, false, false);
        addEntry(240, 68, false, false, false);
        addEntry(241, 69, false, false, false);
        addEntry(242, 70, false, false, false);
        addEntry(243, 71, false, false, false);
        addEntry(244, 72, false, false, false);
        addEntry(245, 73, false, false, false);
        addEntry(246, 60, false, false, false);
        addEntry(247, 61, false, false, false);
        addEntry(248, 62, false, false, false);
        addEntry(249, 63, false, false, false);
        addEntry(250, 64, false, false, false);
        addEntry(251, 65, false, false, false);
        addEntry(252, 66, false, false, false);
        addEntry(253, 67, false, false, false);
        addEntry(254, 68, false, false, false);
        addEntry(255, 69, false, false, false);
        addEntry(256, 70, false, false, false);
        addEntry(257, 71, false, false, false);
        addEntry(258, 72, false, false, false);
        addEntry(259, 73, false, false, false);
        // Styles 260–264 are flagC-only records at levels 19, 21, 31, 32 and 33.
        addEntry(260, 19, false, false, 1 != 0);
        addEntry(261, 21, false, false, 1 != 0);
        addEntry(262, 31, false, false, 1 != 0);
        addEntry(263, 32, false, false, 1 != 0);
        addEntry(264, 33, false, false, 1 != 0);
        addEntry(265, 37, 1 != 0, 1 != 0, false);
        addEntry(266, 39, 1 != 0, 1 != 0, 1 != 0);
    }

    /**
     * clone copies only the table reference, so copy replaces it with the result of entries.copy()
     * instead of keeping the shared reference.
     */
    TextFormatState copy() {
        TextFormatState copy = (TextFormatState)cloneInstance();
        copy.entries = entries.copy();
        return copy;
    }

    void setSize(int value) {
        size = value;
    }

    void setBold(boolean value) {
        bold = value;
    }

    /**
     * True only when all five values agree, and since flagB is always false, table records match
     * only non-bold states. For example, record 156 (level 99, flagD true, flagF and flagC false)
     * matches a state with bold and italic false, underline true, size 99 and visible false.
     */
    boolean matches(FormatEntry entry) {
        return entry.isFlagB() == isBold() && entry.isFlagC() == isItalic() && entry.isFlagD() == isUnderline() && entry.getLevel() == getSize() && entry.isFlagF() == isVisible();
    }

    void setHeight(int value) {
        height = value;
    }

    void setItalic(boolean value) {
        italic = value;
    }

    boolean isBold() {
        return bold;
    }

    void setUnderline(boolean value) {
        underline = value;
    }

    boolean isItalic() {
        return italic;
    }

    void setVisible(boolean value) {
        visible = value;
    }

    boolean isUnderline() {
        return underline;
    }

    int getSize() {
        return size;
    }

    boolean isVisible() {
        return visible;
    }

    int getHeight() {
        return height;
    }

    /**
     * Returns the live table, so changes made through it change this state.
     */
    DrawList getEntries() {
        return entries;
    }

    /**
     * Clears first so repeated resets don't pile up records. It sets size to 0 and underline and
     * visible to false, but leaves bold, italic and height as they were. It then adds 15 base
     * styles (0–9, 34, 62, 74, 87, 88) at level 0 before the extended block, 126 records in all.
     */
    void resetToDefaults() {
        size = 0;
        underline = false;
        visible = false;
        entries.clear();
        // Styles 0 and 1 get only flagC, while 2–9 and 34 get flagD, flagF and flagC.
        addEntry(0, 0, false, false, 1 != 0);
        addEntry(1, 0, false, false, 1 != 0);
        addEntry(2, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(3, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(4, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(5, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(6, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(7, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(8, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(9, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(34, 0, 1 != 0, 1 != 0, 1 != 0);
        addEntry(62, 0, false, false, 1 != 0);
        addEntry(74, 0, false, false, 1 != 0);
        addEntry(87, 0, false, false, 1 != 0);
        addEntry(88, 0, false, false, 1 != 0);
        addExtendedEntries();
    }

    /**
     * Unlike resetToDefaults, leaves every flag, the size and the height alone and rebuilds only
     * the table. It adds 26 base styles, with style 0 at level 0 and styles 1–9 at level 9, then
     * the extended block, 137 records in all.
     */
    void resetToAlternate() {
        entries.clear();
        addEntry(0, 0, false, false, 1 != 0);
        addEntry(1, 9, false, false, 1 != 0);
        addEntry(2, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(3, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(4, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(5, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(6, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(7, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(8, 9, 1 != 0, 1 != 0, 1 != 0);
        addEntry(9, 9, 1 != 0, 1 != 0, 1 != 0);
        // Styles 19–27 share level 39, with flagD and flagF set and flagC clear.
        addEntry(19, 39, 1 != 0, 1 != 0, false);
        addEntry(20, 39, 1 != 0, 1 != 0, false);
        addEntry(21, 39, 1 != 0, 1 != 0, false);
        addEntry(22, 39, 1 != 0, 1 != 0, false);
        addEntry(23, 39, 1 != 0, 1 != 0, false);
        addEntry(24, 39, 1 != 0, 1 != 0, false);
        addEntry(25, 39, 1 != 0, 1 != 0, false);
        addEntry(26, 39, 1 != 0, 1 != 0, false);
        addEntry(27, 39, 1 != 0, 1 != 0, false);
        addEntry(34, 35, 1 != 0, 1 != 0, 1 != 0);
        // Styles 62, 74, 87 and 88 recur from resetToDefaults, but here at levels 10, 11, 22 and
        // 20.
        addEntry(62, 10, false, false, 1 != 0);
        addEntry(65, 1, 1 != 0, 1 != 0, false);
        addEntry(74, 11, false, false, 1 != 0);
        addEntry(87, 22, false, false, 1 != 0);
        addEntry(88, 20, false, false, 1 != 0);
        addEntry(154, 59, false, false, false);
        addExtendedEntries();
    }

    /**
     * Cloneable is implemented, so clone is not expected to fail, and any failure would surface as
     * IllegalStateException.
     */
    protected Object cloneInstance() {
        try {
            return clone();
        } catch(CloneNotSupportedException exc) {
            throw new IllegalStateException(exc);
        }
    }
}
