package com.solteto.writer;

/**
 * An element of a markup tree as the style cascade and the selectors see it. DocNode and HtmlElement
 * implement each member under one of two names, so each pair calls the other: an implementation
 * overrides at least one name of every pair. The other names are the ones callers use for the same
 * member.
 */
interface CssElement
{
    default String getAttribute(String name)
    {
        return attr(name);
    }

    default String attr(String name)
    {
        return getAttribute(name);
    }

    /**
     * The fallback is returned only when the attribute is absent.
     */
    default String getAttribute(String name, String fallback)
    {
        return attr(name, fallback);
    }

    default String attr(String name, String fallback)
    {
        return getAttribute(name, fallback);
    }

    default String getAttributeOrDefault(String name, String fallback)
    {
        return getAttribute(name, fallback);
    }

    default String getTagName()
    {
        return tagName();
    }

    default String tagName()
    {
        return getTagName();
    }

    default String getLocalName()
    {
        return getTagName();
    }

    default String getName()
    {
        return getTagName();
    }

    default String getNamespace()
    {
        return namespace();
    }

    default String namespace()
    {
        return getNamespace();
    }

    default String getNamespaceUri()
    {
        return getNamespace();
    }

    default CssElement getParent()
    {
        return parentElement();
    }

    default CssElement parentElement()
    {
        return getParent();
    }

    default CssElement parent()
    {
        return getParent();
    }

    default CssElement getFirstChild()
    {
        return firstChildElement();
    }

    default CssElement firstChildElement()
    {
        return getFirstChild();
    }

    default CssElement getPreviousSibling()
    {
        return previousElementSibling();
    }

    default CssElement previousElementSibling()
    {
        return getPreviousSibling();
    }

    default CssElement getNextSibling()
    {
        return nextElementSibling();
    }

    default CssElement nextElementSibling()
    {
        return getNextSibling();
    }

    /**
     * The child elements only, in document order.
     */
    default CssElement[] getChildren()
    {
        return childElements();
    }

    default CssElement[] childElements()
    {
        return getChildren();
    }

    default String getClassName()
    {
        return className();
    }

    default String className()
    {
        return getClassName();
    }

    /**
     * The lang value in force: the element's own or else the nearest ancestor's.
     */
    default String getLanguage()
    {
        return ownLanguage();
    }

    default String ownLanguage()
    {
        return getLanguage();
    }

    /**
     * The element's own text, without the markup of its children.
     */
    default String getText()
    {
        return ownText();
    }

    default String ownText()
    {
        return getText();
    }

    default String getTextContent()
    {
        return getText();
    }

    /**
     * A synthetic element stands for an anonymous box (the "p" or "span" that the writer puts
     * around loose content): it skips the cascade, gets no default margin and is not counted by
     * the selectors.
     */
    default boolean isVisible()
    {
        return isTrimmed();
    }

    default boolean isTrimmed()
    {
        return isVisible();
    }

    default boolean isSynthetic()
    {
        return isVisible();
    }

    default boolean isEmptyElement()
    {
        return isVisible();
    }

    default boolean isPlaceholder()
    {
        return isVisible();
    }

    default void setVisible(boolean value)
    {
        setTrimmed(value);
    }

    default void setTrimmed(boolean value)
    {
        setVisible(value);
    }

    default void setSynthetic(boolean value)
    {
        setVisible(value);
    }

    /**
     * The content starts with inline content rather than a block, so a block child does not share
     * the element's top margin.
     */
    default boolean isTextNode()
    {
        return startsWithBlank();
    }

    default boolean startsWithBlank()
    {
        return isTextNode();
    }

    default boolean hasLeadingBreak()
    {
        return isTextNode();
    }

    /**
     * The content ends with inline content rather than a block.
     */
    default boolean isLineBreak()
    {
        return endsWithBlank();
    }

    default boolean endsWithBlank()
    {
        return isLineBreak();
    }

    default boolean hasTrailingBreak()
    {
        return isLineBreak();
    }

    /**
     * A block child is present.
     */
    default boolean isTable()
    {
        return containsElement();
    }

    default boolean containsElement()
    {
        return isTable();
    }

    default boolean needsBottomClearance()
    {
        return isTable();
    }

    /**
     * Content is present, so later siblings no longer touch the parent's top edge.
     */
    default boolean isList()
    {
        return hasTextContent();
    }

    default boolean hasTextContent()
    {
        return isList();
    }

    default boolean breaksBefore()
    {
        return isList();
    }

    /**
     * The element is the last block child of its parent.
     */
    default boolean isFloat()
    {
        return isLastElement();
    }

    default boolean isLastElement()
    {
        return isFloat();
    }

    default boolean breaksAfter()
    {
        return isFloat();
    }
}
