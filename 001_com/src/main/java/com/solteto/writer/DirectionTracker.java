/*
 * Writes lang and dir attributes through the reporter's summary writer as the converter enters
 * paragraphs, groups, tables and text runs. initLang must run first: it sets the document language
 * code from the first section style, or 1033 when there is none, and writes it. enterText later
 * writes lang only for runs whose language differs from that code. The paragraph, group and table
 * entry methods record the nearest right-to-left container in lastDirNode. enterText then writes
 * dir on runs, and writes an empty span carrying the new direction when a run's direction flips
 * against the previous run.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

class DirectionTracker {
    private Reporter output;
    /**
     * Nearest entered container that is right-to-left, or null; updateDir keeps it only while
     * later nodes lie inside it.
     */
    private AbstractNode lastDirNode;
    /**
     * Set after a right-to-left run written outside any tracked container, so the next run is
     * still handled even if it is left-to-right.
     */
    private boolean pendingDir;
    private int langCode;
    private DocumentBase context;
    private boolean emitLang;
    /**
     * Reset to 0 by updateDir, so each new container starts with no previous run direction and
     * needsSpan stays false.
     */
    private int dirState;

    DirectionTracker(DocumentBase documentBase, boolean withLang, Reporter reporter) {
        this.output = reporter;
        this.context = documentBase;
        this.emitLang = withLang;
    }

    private void writeLang(int languageId) {
        if (this.emitLang) {
            String name = StyleMapping.languageName(languageId);
            if (Strings.isNotEmpty(name)) {
                this.output.getSummary().writeAttributeEscaped("lang", name);
            }
        }
    }

    /**
     * Example: entering a right-to-left table outside any tracked node makes the table lastDirNode
     * and writes dir=rtl; a left-to-right paragraph inside that table keeps the table as
     * lastDirNode and writes dir=ltr.
     */
    private void updateDir(AbstractNode node, boolean rtl) {
        if (!CssUtils.isSameOrAncestor(this.lastDirNode, node)) {
            this.lastDirNode = rtl ? node : null;
        }
        if (CssUtils.isSameOrAncestor(this.lastDirNode, node)) {
            this.output.getSummary().writeAttributeEscaped("dir", rtl ? "rtl" : "ltr");
        }
        this.pendingDir = false;
        this.dirState = 0;
    }

    private void writeDir(boolean rtl, boolean containerTracked) {
        String dirValue = rtl ? "rtl" : "ltr";
        // The run gets dir only when its direction disagrees with whether a right-to-left
        // container is tracked, e.g. a left-to-right run inside a tracked table.
        if (rtl != containerTracked) {
            this.output.getSummary().writeAttributeEscaped("dir", dirValue);
        }
        if (DirectionTracker.needsSpan(this.dirState, rtl)) {
            this.output.getSummary().beginElement("span");
            this.output.getSummary().writeAttributeEscaped("dir", dirValue);
            this.output.getSummary().endElement("span");
        }
        // 1 = ltr, 2 = rtl
        this.dirState = rtl ? 2 : 1;
    }

    // True when a direction was already written and it differs from the new one.
    private static boolean needsSpan(int state, boolean rtl) {
        return state != 0 && state == 2 != rtl;
    }

    void initLang() throws IOException {
        this.langCode = 1033;
        DocumentStyle firstSection = this.context.getSections().getStyleAt(0);
        if (firstSection != null) {
            this.langCode = firstSection.getListFormat().getLanguageId(3);
        }
        this.writeLang(this.langCode);
    }

    void enterInline(ContentBlock paragraph, ParagraphProperties properties) {
        boolean rtl = properties != null ? properties.isCollapsed() : paragraph.getPropertyMap().isCollapsed();
        this.updateDir(paragraph, rtl);
    }

    void enterBlock(Group group) {
        this.updateDir(group, group.getState().isLineNumbered());
    }

    void enterCell(Table table) {
        this.updateDir(table, table.isBidi());
    }

    void enterText(Run run, int script) throws IOException {
        int languageId = run.getSizeByScript(script);
        // Runs in the document language write no lang attribute of their own.
        if (languageId != this.langCode) {
            this.writeLang(languageId);
        }
        // Handled runs are those that are right-to-left, those inside a tracked container, and the
        // run right after a right-to-left run written outside any container.
        if (run.isStrike() || this.lastDirNode != null || this.pendingDir) {
            this.writeDir(run.isStrike(), this.lastDirNode != null);
            this.pendingDir = run.isStrike() && this.lastDirNode == null;
        }
    }
}
