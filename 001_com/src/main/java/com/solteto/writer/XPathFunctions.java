/*
 * Adapts AbstractNode trees to an XPath engine. XPathExpression binds every compiled expression to
 * the single shared instance, and compile hands back such expressions, so both classes go through
 * one navigator. Hierarchy queries use getParentNode, getDocument and ParentElement iteration, and
 * string values come from getText. select compiles and evaluates an expression in one call for
 * code that wants a single node.
 */
package com.solteto.writer;

import java.util.Collections;
import java.util.Iterator;

import app.chart.Expr;
import app.chart.Navigator;
import app.chart.NavigatorBase;
import app.chart.XPathSyntaxException;

/**
 * Navigator over AbstractNode trees that knows only documents and elements. Attributes, text, comments
 * and namespaces never match, and names are null.
 */
class XPathFunctions extends NavigatorBase
{
	/**
	 * The class has no instance fields, so one shared object serves all callers.
	 */
	static private final XPathFunctions instance=new XPathFunctions();
	
	/**
	 * Each call makes a new XPathExpression; nothing is cached.
	 */
	@Override public Expr compile(String expression) throws XPathSyntaxException
	{
		return new XPathExpression(expression);
	}
	
	//-----------------------------------------------------<------>--------------- Namespace
	
	@Override public String getNamespacePrefix(Object node)
	{
		return "";
	}

	@Override public String getNamespaceUri(Object node)
	{
		return null;
	}
	
	@Override public String getNamespaceValue(Object node)
	{
		return "";
	}

	//-----------------------------------------------------<------>--------------- Node properties
	
	@Override public short getNodeKind(Object node)
	{
		// Node types 1 and 30 give kind 9 and all others kind 1. A type 30 node is therefore
		// neither an element nor a document here, since isDocument checks type 1 only.
		AbstractNode instance=(AbstractNode)node;
		switch(instance.getNodeType())
		{
		case 1:
		case 30:
			return 9;
		default:
			return 1;
		}
	}
	
	@Override public boolean isElement(Object node)
	{
		return getNodeKind(node)==1;
	}
	
	@Override public boolean isDocument(Object node)
	{
		return ((AbstractNode)node).getNodeType()==1;
	}

	@Override public boolean isComment(Object node)
	{
		return false;
	}
	
	@Override public boolean isText(Object node)
	{
		return false;
	}
	
	@Override public boolean isProcessingInstruction(Object node)
	{
		return false;
	}
	
	@Override public boolean isNamespace(Object node)
	{
		return false;
	}
	
	@Override public boolean isAttribute(Object node)
	{
		return false;
	}
	
	@Override public String getLocalName(Object node)
	{
		return null;
	}
	
	@Override public String getQualifiedName(Object node)
	{
		return null;
	}

	@Override public String getFullName(Object node)
	{
		return null;
	}

	@Override public String getPiData(Object node)
	{
		return "";
	}
	
	@Override public String getPiTarget(Object node)
	{
		return "";
	}

	@Override public String getStringValue(Object node)
	{
		return ((AbstractNode)node).getText();
	}

	@Override public String getCommentValue(Object node)
	{
		return "";
	}
	
	/**
	 * Type names are Java class names, simple here and fully qualified in getFullTypeName.
	 */
	@Override public String getTypeName(Object node)
	{
		return node.getClass().getSimpleName();
	}
	
	@Override public String getFullTypeName(Object node)
	{
		return node.getClass().getName();
	}
	
	//----------------------------------------------------<------>--------------- Scope
	
	@Override public Object getFunction(String namespace_uri)
	{
		return null;
	}
	
	@Override public Object getAttribute(Object node,String qname)
	{
		return null;
	}
	
	//----------------------------------------------------<------>--------------- Hierarchy
	
	@Override public Object getParentNode(Object node)
	{
		return ((AbstractNode)node).getParentNode();
	}
	
	@Override public Object getDocument(Object node)
	{
		return ((AbstractNode)node).getDocument();
	}
	
	/**
	 * Nodes that are not a ParentElement have no children.
	 */
	@Override public Iterator getChildAxisIterator(Object node)
	{
		return (node instanceof ParentElement) ? ((ParentElement)node).iterator() : 
			Collections.emptyIterator();
	}
	
	/**
	 * Returns every child of the parent, the node itself included; a node with no parent gets an
	 * empty iterator.
	 */
	@Override public Iterator getSiblingIterator(Object node)
	{
		AbstractNode current=(AbstractNode)node;
		ParentElement parent=current.getParentNode();
		return (parent==null) ? Collections.emptyIterator() : parent.iterator();
	}

	/**
	 * Compiles on every call. A syntax error becomes an unchecked IllegalStateException, and a
	 * result that is not a AbstractNode fails the cast.
	 */
	static AbstractNode select(AbstractNode current_input,String xpath_expression_input)
	{
		// A null evaluation result passes the cast, so null is returned.
		AbstractNode select_node;
		try
		{
			XPathExpression select_source=
				new XPathExpression(xpath_expression_input);
			Object select_selected=select_source.evaluate(current_input);
			select_node=(AbstractNode)select_selected;
		}
		catch(XPathSyntaxException e)
		{
			// The syntax exception is kept as the cause.
			throw new IllegalStateException(e);
		}
		return select_node;
	}

	static public Navigator getInstance()
	{
		return instance;
	}
}
