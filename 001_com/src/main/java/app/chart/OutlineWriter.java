package app.chart;

import java.util.ArrayList;

/**
 * Collects the viewer's outline: headings and bookmarks placed in one tree by the outline limits,
 * as the PDF outline is built, each entry linking to its place in the document.
 */
class OutlineWriter {

    private static class Entry extends TreeNode {
        private String title;
        private String url;

        Entry(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    private Entry root = new Entry("Root", null);
    private TreeBuilder builder;

    OutlineWriter(TreeLimits limits) {
        this.builder = new TreeBuilder(limits != null ? limits : new TreeLimits(), root);
    }

    /** A heading sits one level below the element it comes from. */
    void addOutline(LayoutElement element, String url) {
        builder.expand(element, new Entry(element.getTitle(), url));
    }

    /** A bookmark takes the level its name is given in the limits. */
    void addOutlineFromItem(EffectElement bookmark, String url) {
        builder.match(bookmark, new Entry(bookmark.getName(), url));
    }

    /**
     * Writes an outlines element with one nested outline element per entry; terminal entries are
     * shown closed. Nothing is written when there are no entries.
     */
    void writeOutlines(XmlWriter xml) {
        if (root.getChildren().isEmpty())
            return;
        xml.beginElement("outlines");
        writeChildren(xml, root);
        xml.endElement();
    }

    private static void writeChildren(XmlWriter xml, TreeNode node) {
        for (Object child : (ArrayList) node.getChildren()) {
            Entry entry = (Entry) child;
            xml.beginElement("outline");
            xml.writeAttributeEscaped("title", entry.title);
            xml.writeAttributeEscaped("link", entry.url);
            xml.writeAttributeEscaped("open", Boolean.toString(!entry.isTerminal()));
            writeChildren(xml, entry);
            xml.endElement();
        }
    }
}
