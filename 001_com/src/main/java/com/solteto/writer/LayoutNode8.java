package com.solteto.writer;

import java.util.ArrayList;

abstract class LayoutNode8
{
    private LayoutNode8 parent;
    private LayoutNode8 next;
    private StyleNode root;
    private ArrayList children = new ArrayList();
    //-------------------------------------------------
    abstract void emit(MessageSink ms);
    //-------------------------------------------------
    void setNext(LayoutNode8 node)
	{ next = node; }
    //-------------------------------------------------
    void setRoot(StyleNode node)
	{ root = node; }
    //-------------------------------------------------
    void setParent(LayoutNode8 node)
	{ parent = node; }
    //-------------------------------------------------
}
