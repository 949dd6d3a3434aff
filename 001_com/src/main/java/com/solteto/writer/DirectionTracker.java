package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

/**
 * Writes lang and dir attributes as paragraphs, blocks, cells and runs are entered. A value
 * already in effect is not written again.
 */
class DirectionTracker {
    private Reporter output;
    private AbstractNode lastDirNode;
    private boolean pendingDir;
    private int langCode;
    private DocumentBase context;
    private boolean emitLang;
    /**
     * 0 until a run writes a direction, and reset to 0 on every container change.
     */
    private int dirState;

    DirectionTracker(DocumentBase documentBase, boolean bl, Reporter reporter) {
        this.output = reporter;
        this.context = documentBase;
        this.emitLang = bl;
    }

    private void writeLang(int n2) {
        if (this.emitLang) {
            String string = StyleMapping.languageName(n2);
            if (Strings.isNotEmpty(string)) {
                this.output.getSummary().writeAttributeEscaped("lang", string);
            }
        }
    }

    private void updateDir(AbstractNode node2, boolean bl) {
        // The tracked node is kept while the new node lies at or under it. Otherwise it becomes
        // the new node if that node is right-to-left, or null if not.
        if (!CssUtils.isSameOrAncestor(this.lastDirNode, node2)) {
            this.lastDirNode = bl ? node2 : null;
        }
        if (CssUtils.isSameOrAncestor(this.lastDirNode, node2)) {
            this.output.getSummary().writeAttributeEscaped("dir", bl ? "rtl" : "ltr");
        }
        this.pendingDir = false;
        this.dirState = 0;
    }

    private void writeDir(boolean bl, boolean bl2) {
        String string = bl ? "rtl" : "ltr";
        // dir goes on the current element only when the run's direction differs from whether a
        // container direction is tracked.
        if (bl != bl2) {
            this.output.getSummary().writeAttributeEscaped("dir", string);
        }
        // A direction change between runs inserts an empty span carrying the new dir.
        if (DirectionTracker.needsSpan(this.dirState, bl)) {
            this.output.getSummary().beginElement("span");
            this.output.getSummary().writeAttributeEscaped("dir", string);
            this.output.getSummary().endElement("span");
        }
        // 1 = ltr, 2 = rtl
        this.dirState = bl ? 2 : 1;
    }

    // True when a direction was already written and it differs from the new one.
    private static boolean needsSpan(int n2, boolean bl) {
        return n2 != 0 && n2 == 2 != bl;
    }

    void initLang() throws IOException {
        // Default language code used when the first section is null.
        this.langCode = 1033;
        Style2 style2 = this.context.getSections().getStyleAt(0);
        if (style2 != null) {
            this.langCode = style2.getListFormat().getLanguageId(3);
        }
        this.writeLang(this.langCode);
    }

    void enterInline(ContentBlock paragraph, PropertySet2 propertySet2) {
        boolean bl = propertySet2 != null ? propertySet2.isCollapsed() : paragraph.getPropertyMap().isCollapsed();
        this.updateDir(paragraph, bl);
    }

    void enterBlock(Group group) {
        this.updateDir(group, group.getState().isLineNumbered());
    }

    void enterCell(Table table) {
        this.updateDir(table, table.isBidi());
    }

    void enterText(Run run, int n2) throws IOException {
        boolean bl = true;
        int n3 = run.getSizeByScript(n2);
        // lang is written only when the run's code differs from the document default.
        if (n3 != this.langCode) {
            this.writeLang(n3);
        }
        // pendingDir is set only after an isStrike run with no tracked container. The next run
        // then still checks its direction.
        if (run.isStrike() || this.lastDirNode != null || this.pendingDir) {
            this.writeDir(run.isStrike(), this.lastDirNode != null);
            this.pendingDir = !run.isStrike() || this.lastDirNode != null ? false : bl;
        }
    }
}
