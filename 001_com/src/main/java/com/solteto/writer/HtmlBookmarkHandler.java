/*
 * Writes bookmark anchors as HTML a elements through the reporter's summary writer, keeping at
 * most one anchor open at a time. Outside collecting mode, openLink closes any open anchor before
 * starting a new one, and closeLink closes it only for the current name. startCollecting queues
 * names instead, and flushPending later writes each queued name as an anchor that is opened and
 * closed at once.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;
import java.util.ArrayList;
import java.util.Iterator;

class HtmlBookmarkHandler extends Annotations {
    /**
     * Optional lookup that replaces a bookmark name with its mapped string before it is written.
     */
    private StringKeyMap nameMapper;
    /**
     * Holds the name of the open anchor, or "" when none is open.
     */
    private String currentName;
    private ArrayList pendingNames;
    /**
     * Picks whether the name is written as an id or a name attribute.
     */
    private boolean useIds;
    private boolean collecting;
    private Reporter editor;

    HtmlBookmarkHandler(StringKeyMap nameMapper, boolean useIds, Reporter editor) {
        this.nameMapper = nameMapper;
        this.useIds = useIds;
        this.editor = editor;
        this.currentName = "";
        this.collecting = false;
        this.pendingNames = new ArrayList();
    }

    // Word's own hidden bookmarks are not written out
    private static boolean isInternalBookmark(String name) {
        return Strings.equalsIgnoreCase(name, "_goback") || name.startsWith("_Hlt");
    }

    void startCollecting() {
        this.collecting = true;
        // An anchor left open from before is closed, so queued names don't end up inside it.
        this.clearCurrent();
    }

    @Override
    void openLink(String name) {
        if (!HtmlBookmarkHandler.isInternalBookmark(name)) {
            if (this.collecting) {
                ListUtils.add(this.pendingNames, name);
            } else {
                if (this.nameMapper != null) {
                    Object mapped = this.nameMapper.get(name);
                    if (mapped != null) {
                        name = (String)mapped;
                    }
                }
                if (!StringUtils.equal(this.currentName, "")) {
                    // Only one anchor can be open, so the open one is closed before the new one
                    // starts.
                    this.editor.getSummary().closeElement("a");
                }
                this.currentName = name;
                this.editor.getSummary().beginElement("a");
                this.editor.getSummary().writeAttributeEscaped(this.useIds ? "id" : "name", name);
            }
        }
    }

    void flushPending() {
        // Collecting is turned off first so that processName writes anchors instead of queueing
        // the names again.
        this.collecting = false;
        Iterator iter = this.pendingNames.iterator();
        while (iter.hasNext()) {
            String name = (String)iter.next();
            this.processName(name);
        }
        // Cleared after writing so a later flush does not repeat these names.
        this.pendingNames.clear();
    }

    @Override
    void closeLink(String name) {
        if (!HtmlBookmarkHandler.isInternalBookmark(name) && StringUtils.equal(this.currentName, name)) {
            this.editor.getSummary().closeElement("a");
            this.currentName = "";
        }
    }

    void clearCurrent() {
        if (!StringUtils.equal(this.currentName, "")) {
            this.editor.getSummary().closeElement("a");
            this.currentName = "";
        }
    }

    void processName(String name) {
        this.openLink(name);
        this.closeLink(name);
    }
}
