/*
 * Converts math run elements into drawn shapes while saving to page types that cannot keep them,
 * and puts the elements back afterwards. forContext creates a converter only for page types 52,
 * 50, 51, 10, 31 and 30. Each math element is bracketed by beginElement and endElement, which
 * track nesting depth. For the first five types every element is laid out by MathTreeBuilder,
 * swapped for a shape in the tree and written at once. For type 30 only the outermost element gets
 * a shape, which endElement writes. The converted map records each element with its shape so that
 * flushAll can undo the swap.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ByteArrayBuffer;
import app.chart.MathWriter;
import app.chart.StringUtils;

class MathConverter
{
  /**
   * Supplies the page type, the outline warning handler and the document that restored elements
   * are reattached to.
   */
  private SaveContext context;
  
  /**
   * Maps each math RunElement to the Shape built for it; convertIfUnsupported fills it, and
   * endElement and flushAll read it.
   */
  private HashMap converted;
  
  /**
   * Nesting level of math elements between beginElement and endElement; 1 means the outermost
   * element.
   */
  private int depth;
  
  /**
   * Returns true only on the path that writes the shape immediately; the type-30 path builds a
   * shape but still returns false.
   */
  private boolean convertIfUnsupported (RunElement mathElement, SavePreparer writer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    boolean converted = false;
    if (context.getPageType() == 52 || 
        context.getPageType() == 50 || 
        context.getPageType() == 51 || 
        context.getPageType() == 10 || 
        context.getPageType() == 31)
    {
      Shape shape = buildShape(mathElement);
      // buildShape has already inserted the shape at the element's position, so detaching the
      // element leaves the shape in its place while the writer runs.
      mathElement.removeFromParent();
      this.converted.put(mathElement,shape);
      if(context.getPageType() == 10 || context.getPageType() == 31){
    	  // For types 10 and 31 the shape also carries the element's serialized bytes under
    	  // property 780.
    	  shape.setProperty(780, MathConverter.serializeElement(mathElement));
      }
      shape.accept(writer);
      addMessage(0x00FF0000, 3, StringUtils.format ("Office math is not supported in {0} format and will be converted to shape.", new Object[] { FieldCodes.getFieldName (context.getPageType ()) }));
      converted = true;
    }
    else if (context.getPageType() == 30)
      // only the outermost math element is turned into a shape here
      if(depth == 1){
    	  Shape shape = buildShape(mathElement);
          this.converted.put(mathElement,shape);
          shape.setProperty(780,"");
      }
    return converted;
  }
  
  /**
   * Returns 1 when the element was converted and written, else 0; each call must be matched by
   * endElement so depth returns to its starting value.
   */
  int beginElement (RunElement mathRoot,SavePreparer writer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    depth += 1;
    return(convertIfUnsupported(mathRoot,writer)?1:0);
  }
  
  void flushAll ()
  {
	  // Runs after writing and undoes each swap made during the save.
	  for (Object o : this.converted.entrySet())
	  {
	    Map.Entry entry = (Map.Entry)o;
	    Shape math = (Shape)entry.getValue();
	    // Type-30 elements were never detached, so only their shapes are removed.
	    if (context.getPageType() != 30)
	    {
	    	RunElement mathElement = (RunElement)entry.getKey();
	      // The element was detached earlier, so it is given the context's document again before
	      // being inserted back beside its shape.
	      mathElement.setDocument(context.context);
	      SavePreparer.insertNode (mathElement, math);
	    }
	    math.remove();
	  }
  }
  int endElement (RunElement mathRoot,SavePreparer writer) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // The shape lookup relies on beginElement having stored it when depth was 1.
    if ((context.getPageType() == 30) && (depth == 1))
    {
      Shape shape = (Shape)converted.get(mathRoot);
      shape.accept(writer);
    }
    depth -= 1;
    return 0;
   }
  
  /**
   * Private so instances come only from forContext.
   */
  private MathConverter (SaveContext context)
  {
    this.converted = new HashMap ();
    this.context = context;
  }
  
  private void addMessage (int severity, int feature, String message)
  {
    // Warnings are dropped when there is no outline handler.
    ElementHandler handler = context.pageInfo.getOutline();
    if (handler != null)
      handler.handle (new WarningSource(severity, feature, message));
  }

  /**
   * Places the element in a new Document2's first section and writes it with math enabled, using
   * format code 31, into an in-memory buffer.
   */
  private static byte[] serializeElement (RunElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    Document2 doc = new Document2 ();
    doc.getFirstSection().childText().getNodeGroup().appendNode (element);
    
    ByteArrayBuffer buffer = new ByteArrayBuffer ();
    WordmlWriter mapper = new WordmlWriter ();
    mapper.setMathEnabled (true);
    mapper.map (new SaveContext (doc, buffer, "", SaveFormat.forCode (31)));
    return buffer.toByteArray ();
  }
  
  /**
   * Reverses serializeElement: it reads the bytes into a new document and returns the first child
   * of its first section; any exception yields null.
   */
  static RunElement parseMathBytes (byte[] serializedData)
  {
    RunElement mathRoot;
    try
    {
      MathWriter writer = new MathWriter (new ByteArrayBuffer (serializedData));
      Document2 document = new Document2 (false);
      WordMlDocument doc = new WordMlDocument (writer.getStream (), document, new LoadContext(), true);
      doc.readDocument ();

      mathRoot = (RunElement) document.getFirstSection().childText().getNodeGroup().firstChild();
    }
    catch (Exception e)
    {
      mathRoot = null;
    }
    return mathRoot;
  }
  
  /**
   * Returns null for every other page type, so callers must check before use.
   */
  static MathConverter forContext (SaveContext context)
  {
    return context.getPageType() == 52 ||
        context.getPageType() == 50 || 
        context.getPageType() == 51 || 
        context.getPageType() == 10 || 
       context.getPageType() == 31 || 
       context.getPageType() == 30 ? new MathConverter (context) : null;
  }

  /**
   * Lays out the element, creates a shape sized to the layout bounds on page index 0, and inserts
   * it at the element's position.
   */
  private static Shape buildShape (RunElement mathRoot) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    MathTreeBuilder builder = new MathTreeBuilder ();
    Box mathTree = builder.buildTree (mathRoot);
    Shape shape = Shape.create ((Document2) mathRoot.getDocument(), mathTree.getDrawing (), mathTree.bounds.getWidth (), mathTree.bounds.getHeight ());
    shape.setPageIndex (0 );
    SavePreparer.insertNode (shape, mathRoot);
    return shape;
  }
}
