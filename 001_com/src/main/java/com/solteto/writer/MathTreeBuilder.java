/*
 * Walks a math element tree as a DrawingVisitor and builds a matching tree of layout boxes. Each
 * RunElement visited creates a box under the current one through BoxFactory and pushes it on a
 * stack, and leave pops back to the enclosing box. Text nodes become child elements of the current
 * box. Field start, separator and end markers call enter and exit, and text visited while
 * isInside() is true is ignored. buildTree seeds the root box, runs the walk, lays out the result
 * and returns it.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FloatRect;
import app.chart.NodeStack;
import app.chart.ListUtils;
import app.chart.StringUtils;

class MathTreeBuilder extends DrawingVisitor
{
	/**
	 * Holds the boxes from the root down to the current one, so peeking after a pop yields the
	 * parent.
	 */
	private NodeStack stack;
	
	/**
	 * Box that newly visited children are attached to.
	 */
	private Box current;
	
	/**
	 * Kind 14 gives false; kind 8 gives true unless the grandparent is a node of type 35 whose
	 * kind is 14; any other kind gives true.
	 */
	private boolean isInlineContext() {
	    boolean inlineContext;
	    if (current.getContext().getParamProps().getKind() == 14) {
	      inlineContext = false;
	    }
	    else if (current.getContext().getParamProps().getKind() == 8) {
	      AbstractNode node = current.getContext().getParentNode().getParentNode();
	      inlineContext = (node.getNodeType() != 35) || (((RunElement)node).getParamProps().getKind() != 14);
	    }
	    else {
	      inlineContext = true;
	    }
	    return inlineContext;
	  }

	  /**
	   * Splits the text at '&' and puts an '&' element back between the pieces: if the split
	   * yields "a" and "b", the list is "a", "&", "b".
	   */
	  private static ArrayList splitTextRuns (String text, TextStyle style, boolean inlining) {
	    String[] words = StringUtils.split(text, '&');
	    ArrayList elements = new ArrayList();
	    
	    for (int i = 0; i < words.length; ++i) {
	      ListUtils.add(elements,new MathTextElement(words[i], style, inlining));
	      if (i < words.length - 1)
	      {
	        ListUtils.add(elements,new MathTextElement("&", style, inlining));
	      }
	    }
	    return elements;
	  }

	  MathTreeBuilder() {
	    this.stack = new NodeStack ();
	  }

	  @Override
	  public int visit (TextNode textRun) { if (!isInside ())
	    {
	      String text = textRun.getText();
	      if (StringUtils.equal(text, SpecialChars.verticalTab))
	      {
	        // A vertical tab as the last child adds an empty leaf to the parent box instead of the
	        // current one, when a parent exists.
	        if ((textRun.isLastChild()) && (this.current.getParent() != null)) {
	          this.current.getParent().addChild(new TextLeaf ());
	        }
	        else
	        {
	          this.current.addChild(new TextLeaf ());
	        }
	      }
	      else
	      {
	        ArrayList textElements =  splitTextRuns (
	          text, textRun.getRunProps(), isInlineContext());
	         for(int i=0; i < textElements.size(); i++){
	        	 this.current.addChild((MathTextElement)textElements.get(i));
	         }
	      }
	    }
	    return 0;
	  }

	  @Override
	  public int visit (FieldStartMarker marker) {
	    enter ();
	    return 0;
	  }

	  @Override
	  public int visit (FieldSeparatorMarker marker) {
	    exit ();
	    return 0;
	  }

	  @Override
	  public int visit (FieldEndMarker marker)
	  {
	    // A flagged end marker does not exit.
	    if (!marker.isFlag())
	    {
	      exit ();
	    }
	    return 0;
	  }

	  @Override
	  public int visit (RunElement element) throws IOException
	  {
	    // The new box takes the current box as its parent and becomes current.
	    this.current = BoxFactory.create(element, this.current);
	    this.stack.push(this.current);
	    return 0;
	  }

	  @Override
	  public int leave (RunElement element)
	  {
	    this.stack.pop();
	    this.current = ((Box)this.stack.peek());
	    return 0;
	  }

	  Box buildTree (RunElement mathRoot) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	  {
	    // The root box has no parent and is pushed first, so the stack is not empty while the walk
	    // runs.
	    this.current = BoxFactory.create(mathRoot, null);
	    this.stack.push(this.current);
	    mathRoot.accept(this);
	    this.current.layout();
	    // Offsets the laid-out tree by half a unit on both axes before its bounds are checked.
	    this.current.shift(0.5F, 0.5F);
	    // An empty layout becomes a square whose side is the root's font size.
	    if (this.current.bounds.isEmpty()) {
	      this.current.bounds = new FloatRect(0.0F, 0.0F, 
	        mathRoot.getRunPropsRaw().getFontSize(), mathRoot.getRunPropsRaw().getFontSize());
	    }
	    return this.current;
	  }
}
