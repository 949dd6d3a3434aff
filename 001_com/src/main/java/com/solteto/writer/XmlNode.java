/*
 * Abstract base for tree nodes linked to a parent, a next node and a StyleNode root through
 * package-private setters; each subclass writes itself to a MessageSink in emit.
 */
package com.solteto.writer;

import java.util.ArrayList;

abstract class XmlNode
{
    private XmlNode parent;
    private XmlNode next;
    private StyleNode root;
    private ArrayList children = new ArrayList();
    //-------------------------------------------------
    abstract void emit(MessageSink ms);
    //-------------------------------------------------
    void setNext(XmlNode node)
	{ next = node; }
    //-------------------------------------------------
    void setRoot(StyleNode node)
	{ root = node; }
    //-------------------------------------------------
    void setParent(XmlNode node)
	{ parent = node; }
    //-------------------------------------------------
}
