/*
 * Represents one element of a tree that CSS selector code queries, with a tag name, string
 * attributes, an inherited language and a fixed XHTML namespace. Each child registers with its
 * parent when it is constructed and keeps the position it was given. Sibling lookups read the
 * parent's child list at that position minus or plus one. The node never reports itself as text, a
 * line break, a table, a list or a float.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.Casts;

class DocNode implements CssElement {
    private DocNode parent;
    private ChildElementList children;
    /**
     * Position in the parent's child list as returned by addElement; -1 for a root.
     */
    private int index;
    /**
     * Starts false and changes only through setVisible.
     */
    private boolean visible;
    private String tagName;
    private CaseAwareTreeMap attributes;

    DocNode(String tagName) {
        this(tagName, null);
    }

    DocNode(String tagName, DocNode parent) {
        this.tagName = tagName;
        this.attributes = new CaseAwareTreeMap(false);
        this.children = new ChildElementList();
        if (parent != null) {
            this.index = parent.children.addElement(this);
            this.parent = parent;
        } else {
            this.index = -1;
        }
    }

    static DocNode createChild(String tagName, DocNode parent) {
        return new DocNode(tagName, parent);
    }

    static DocNode createRoot(String tagName) {
        return new DocNode(tagName);
    }

    @Override
    public String getAttribute(String name) {
        return (String) Casts.cast(this.attributes.get(name), String.class);
    }

    @Override
    public String getAttribute(String name, String defaultValue) {
        return this.attributes.hasKey(name) ? (String) this.attributes.get(name) : defaultValue;
    }

    @Override
    public void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public CssElement getFirstChild() {
        return this.children.size() != 0 ? this.children.getElement(0) : null;
    }

    @Override
    public CssElement getParent() {
        return this.parent;
    }

    @Override
    public CssElement getPreviousSibling() {
        // Neighbour at index - 1 in the parent's list; null for a root or for the first child, at
        // index 0.
        return this.parent != null && this.index > 0 ? this.parent.children.getElement(this.index - 1) : null;
    }

    @Override
    public CssElement getNextSibling() {
        // Null for the last child: with three children, index 2 is not below size - 1 = 2.
        return this.parent != null && this.index < this.parent.children.size() - 1 ? this.parent.children.getElement(this.index + 1) : null;
    }

    @Override
    public CssElement[] getChildren() {
        return this.children.toArray();
    }

    @Override
    public boolean isTextNode() {
        return false;
    }

    @Override
    public boolean isLineBreak() {
        return false;
    }

    @Override
    public boolean isTable() {
        return false;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public boolean isFloat() {
        return false;
    }

    @Override
    public String getLanguage() {
        // A missing lang attribute falls back to the nearest ancestor that has one, and to an
        // empty string at the root.
        String result = (String) this.attributes.get("lang");
        if (result == null) {
            if (this.parent != null) {
                result = this.parent.getLanguage();
            } else {
                result = "";
            }
        }
        return result;
    }

    @Override
    public String getNamespace() {
        return "http://www.w3.org/1999/xhtml";
    }

    @Override
    public String getClassName() {
        return this.getAttribute("class", "");
    }

    @Override
    public String getTagName() {
        return this.tagName;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public String getText() {
        return "";
    }
}
