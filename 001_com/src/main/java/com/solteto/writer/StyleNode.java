/*
 * Holds an element's name, its attributes and a ChildList of child nodes. It writes itself to a
 * MessageSink in a fixed order: first the name with the preserve-space flag, then all attributes,
 * then the children in insertion order, and last a full or empty end.
 */
package com.solteto.writer;

import java.util.Iterator;

class StyleNode extends XmlNode
{
    private String name;
    private NamedMathNodeSet attributes;
    private boolean closing;
    private ChildList childList;
    private boolean preserveSpace;
    //-------------------------------------------------
    StyleNode(String name)
	{ this(name, new NamedMathNodeSet()); }
    //-------------------------------------------------
    StyleNode(String name, NamedMathNodeSet atts)
    {
        this.name = name;
        // Created with this node as owner, so each child added through getChildList gets this node
        // as its root.
        this.childList = new ChildList(this);
        this.attributes = atts;
    }
    //-------------------------------------------------
    String getName()
	{ return(name); }
    //-------------------------------------------------
    @Override
    void emit(MessageSink ms)
    {
	ms.setFlag(name, preserveSpace);
	attributes.emitAll(ms);
	Iterator iter = childList.iterator();
	while (iter.hasNext())
	    ((XmlNode) iter.next()).emit(ms);

	// closing starts false, so unless setClosing(true) was called the element ends with
	// endEmptyElement even after children were emitted.
	if (closing)
	    ms.endElement();
	else
	    ms.endEmptyElement();
    }
    //-------------------------------------------------
    void setClosing(boolean tamp)
	{ closing = tamp; }
    //-------------------------------------------------
    ChildList getChildList()
	{ return(childList); }
    //-------------------------------------------------
    void setPreserveSpace(boolean whitt)
	{ preserveSpace = whitt; }
    //-------------------------------------------------
    NamedMathNodeSet getAttributes()
	{ return(attributes); }
    //-------------------------------------------------
}
