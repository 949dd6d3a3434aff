/*
 * Links a revision index and NamedStyle to either a DocumentStyle or a parent node, depending on
 * which of the two constructors is used. applyRevision either has TreeOps apply the flag on the
 * parent node, or accepts or clears the style's pending run and paragraph properties. It may then
 * remove the revision from the owning FloatManager.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

public class StyleRevision {
    private FloatManager owner;
    private int index;
    private NamedStyle namedStyle;
    private DocumentStyle style;
    private AbstractNode parentNode;
    private boolean inlineParent;

    private StyleRevision(int index, NamedStyle namedStyle, FloatManager owner) {
        this.owner = owner;
        this.index = index;
        this.namedStyle = namedStyle;
    }

    StyleRevision(int index, NamedStyle namedStyle, DocumentStyle style, FloatManager owner) {
        this(index, namedStyle, owner);
        this.style = style;
    }

    StyleRevision(int index, NamedStyle namedStyle, AbstractNode parentNode, FloatManager owner) {
        this(index, namedStyle, owner);
        this.parentNode = parentNode;
        // Inline only when the parent is a RecordSource; style-based revisions stay false.
        this.inlineParent = parentNode instanceof RecordSource;
    }

    public int getIndex() {
        return index;
    }

    void applyRevision(boolean flag, boolean remove, ArrayList arrayList) throws IOException {
        if (parentNode != null) {
            TreeOps.applyFlag(parentNode, flag, arrayList);
        } else if (flag) {
            style.getRunProps().accept();
            style.getParagraphProps().accept();
        } else {
            style.getRunProps().clearPending();
            style.getParagraphProps().clearPending();
        }
        if (remove) {
            owner.removeBox(this);
        }
    }

    /**
     * Throws for style-based revisions, whose parentNode is null.
     */
    public AbstractNode getParentNode() {
        if (parentNode == null) {
            throw new IllegalStateException("Can not access ParentNode for a style revision. Use ParentStyle instead.");
        } else {
            return parentNode;
        }
    }

    boolean isInlineStyle() {
        // Index 3 is never inline, whatever the parent.
        return index == 3 ? false : inlineParent;
    }
}
