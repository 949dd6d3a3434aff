/*
 * Supplies do-nothing visit and leave hooks, one overload per node type, for a concrete visitor to
 * override selectively. A node's accept method picks the overload, as GraphicFrame.accept does by
 * calling v.visit(this) and passing the int result to isVisitorContinue. Overloads are chosen by
 * the static type at the call site, so a node reaches the hook for that type, not a superclass
 * one, unless it casts as visit(Scanner) does. Each hook's throws clause caps what an override may
 * throw: an override may drop checked exceptions but can never add any. A depth counter driven by
 * enter and exit lets a subclass track nesting.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/// Base class for node visitors. Every visit and leave hook returns 0 unless a subclass overrides it.
 
public abstract class DrawingVisitor
{

    /**
     * Protected and on an abstract class, so it runs only as part of a subclass constructor chain.
     */
    protected DrawingVisitor ()
    {
        super ();
    }

    /**
     * Returns true unless a subclass overrides it. None of the hooks in this class consult it.
     */
    boolean isActive ()
    {
        return true;
    }

    /// Nesting depth; exit never lets it drop below zero.
    private int depth;

    /**
     * Adds one per call with no upper bound. For example, enter, enter, exit leaves depth at 1 and
     * isInside true.
     */
    void enter ()
    {
        depth++;
    }

   /**
    * An exit at zero is ignored. So exit followed by enter yields depth 1, not 0: the unmatched
    * exit is not remembered.
    */
   void exit ()
    {
        if (depth > 0)
            depth--;
    }

    /**
     * False at zero, which includes the state before any enter call.
     */
    boolean isInside ()
    {
        return depth > 0;
    }

    /**
     * Declares the full checked-exception list, covering I/O, reflection, interruption, URI
     * parsing and javax.crypto failures. An override may throw any of them, and every caller must
     * handle or propagate all of them.
     */
    public int visit (RunElement rtfPart)
                                                                                                                                                                                                                                   throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Paired with leave(ContentBlock), which declares the same list, so overrides of either side
     * may throw the same set.
     */
    public int visit (ContentBlock contentBlock)
                                                                                                                                                                                                                  throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException is declared here and on leave(StyledElement). Overrides of this pair cannot
     * throw the reflection, URI or crypto exceptions that many other hooks allow.
     */
    public int visit (StyledElement row) throws
            IOException
    {
        return 0;
    }

    /**
     * Overrides may throw the full list. The default 0 is what the caller receives for a text node
     * when no subclass overrides it.
     */
    public int visit (TextNode item)
                                                                                                                                                                                 throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Declares only IOException, while leave(Group) declares the full list. Work in a subclass
     * that may raise the wider exceptions has to happen in the leave override, not here.
     */
    public int visit (Group section)
                                throws IOException
    {
        return 0;
    }

    /**
     * Paired with leave(Shape), and both declare the full exception list.
     */
    public int visit (Shape shape)
                                                                                                                                                                                       throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException may escape an override of this hook or of leave(ElementLink).
     */
    public int visit (ElementLink item)
                                                                                                                                                                                                                                         throws IOException
    {
        return 0;
    }

    /**
     * visit(Scanner) forwards here by default. Overriding this hook therefore also changes how
     * Scanner nodes are handled unless visit(Scanner) is overridden as well.
     */
    public int visit (CharRun charRun)
                                                                                                                                                                                 throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * An override here may throw IOException. leave(ContentControl) declares no checked
     * exceptions, so anything its override can fail with must be caught inside it.
     */
    public int visit (ContentControl control)
                                                                                          throws IOException
    {
        return 0;
    }

    /**
     * Overrides may throw only IOException. There is no leave(ExternalStyle), so this is the only
     * call for that type.
     */
    public int visit (ExternalStyle item)
                                                                                                                                                                                                                                          throws IOException
    {
        return 0;
    }

    /**
     * Declares only IOException, whereas leave(Table) declares the full list. Code in a subclass
     * that needs the wider exceptions belongs in the leave override.
     */
    public int visit (Table table)
                                                                                                                                                                                                                                    throws IOException
    {
        return 0;
    }

    /**
     * The cast makes the call bind to visit(CharRun). Without it the call would resolve to this
     * same overload and recurse until the stack overflows.
     */
    public int visit (Scanner field)
                                                                                                                                                                                                                           throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return visit ((CharRun)field);
    }

    /**
     * No checked exceptions are declared, so an override cannot throw any; leave(Body) has the
     * same limit.
     */
    public int visit (Body item)
    {
        return 0;
    }

     /**
      * Package-private, so only classes in com.solteto.writer can override or call this hook.
      */
     int visit (FieldBase field)
                                                                                          throws IOException
    {
        return 0;
    }

     /**
      * Package-private like visit(FieldBase). A subclass in another package that declares
      * visit(CountedNode) creates a separate method, and calls through a DrawingVisitor reference
      * still bind here. leave(CountedNode) has the same limit.
      */
     int visit (CountedNode field)
                                                                                                                                                                                                                            throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Full exception list and no leave counterpart. The returned int is the only signal the caller
     * gets for a bookmark start.
     */
    public int visit (BookmarkStartNode field)
                                                                                                                                                                                                                        throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int visit (NamedNode field)
                                                                                                                                                                                                                      throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Overrides may throw the full list, but leave(ShapeNode) declares none. Failures on the leave
     * side must be handled inside that override.
     */
    public int visit (ShapeNode field)
                                                                                                                                                                                                                         throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Allows IOException, while leave(CellElement) allows no checked exceptions at all.
     */
    public int visit (CellElement field)
                                throws IOException
    {
        return 0;
    }

    /**
     * Allows the full list, while leave(Comment) narrows to IOException only.
     */
    public int visit (Comment comment)
                                                                                                                                                                                 throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Range start and range end arrive as two separate visit calls rather than a visit/leave pair,
     * and both allow only IOException.
     */
    public int visit (RangeStart rangeStart)
                                throws IOException
    {
        return 0;
    }

    public int visit (RangeEnd rangeEnd)
                                throws IOException
    {
        return 0;
    }

    /**
     * Only IOException is allowed here and on leave(FieldCode).
     */
    public int visit (FieldCode field)
                                throws IOException
    {
        return 0;
    }

    /**
     * Paired with leave(Document2), and both allow the full exception list.
     */
    public int visit (Document2 document)
                                                                                                                                                                                                                           throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Reached from GraphicFrame.accept. There is no leave(GraphicFrame), so a frame triggers only
     * this call.
     */
    public int visit (GraphicFrame shape)
                                                                                                                                                                    throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int visit (CounterNode counter)
                                                                                                                                                                                                       throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException is allowed, and no leave hook exists for this type.
     */
    public int visit (EditableRangeStartNode field)
                                                                                                                                                throws IOException
    {

        return 0;
    }

    public int visit (FieldEndMarker field)
                                                                                                                                                                                             throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException is allowed here, while the start and end marker hooks allow the full list.
     * A visitor handling all three markers cannot throw the wider exceptions from the separator
     * hook.
     */
    public int visit (FieldSeparatorMarker field)
                                                                                                                                                                                              throws IOException
    {
        return 0;
    }

    public int visit (FieldStartMarker field)
                                                                                                                                                                                               throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Allows the full list, while leave(NoteElement) narrows to IOException.
     */
    public int visit (NoteElement item)
                                                                                                                                                                                                          throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException is allowed, and no leave hook exists for form inputs.
     */
    public int visit (FormInput input)
                                                                                                                                                  throws IOException
    {
        return 0;
    }

    /**
     * Declares only IOException here, while leave(FieldCollection) declares the full list.
     */
    public int visit (FieldCollection item)
                                                                                                                                       throws IOException
    {
        return 0;
    }

    /**
     * Full list here. leave(FieldCollectionFlag) drops InterruptedException, URISyntaxException
     * and the security and crypto exceptions, so an override there may throw fewer types.
     */
    public int visit (FieldCollectionFlag item)
                                                                                                                                                                                       throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Only IOException is allowed here and on leave(StyleReferenceField).
     */
    public int visit (StyleReferenceField item)
                                                                                                                                             throws IOException
    {
        return 0;
    }

    /**
     * Each leave hook pairs with the visit hook for the same node type. Several types, such as
     * CharRun, Scanner, TextNode and the field markers, have a visit hook but no leave hook here.
     */
    public int leave (RunElement rtfPart)
                                                                                                                                                                                                                                   throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (ContentBlock contentBlock)
                                                                                                                                                                                                                  throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (StyledElement row)
                                                throws IOException
    {
        return 0;
    }

    public int leave (Group section)
                                                                                                                                                                                                                            throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (Shape shape)
                                                                                                                                                                                                                         throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (ElementLink item)
                                  throws IOException
    {
        return 0;
    }

    /**
     * Declares no checked exceptions, unlike visit(ContentControl), which allows IOException.
     */
    public int leave (ContentControl control)
    {
        return 0;
    }

    public int leave (Table table)
                                                                                                                                                                                                                        throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (Body wrapper)
    {
        return 0;
    }

     /**
      * Package-private, so the overriding limits that apply to visit(FieldBase) apply here too.
      */
     int leave (FieldBase field)
                                                                                          throws IOException
    {
        return 0;
    }

     int leave (CountedNode field)
                                                                                                                                                                                                                            throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Declares no checked exceptions, although visit(ShapeNode) allows the full list.
     */
    public int leave (ShapeNode field)
    {
        return 0;
    }

    public int leave (CellElement field)
    {
        return 0;
    }

    public int leave (Comment comment)
                                                                                          throws IOException
    {
        return 0;
    }

    public int leave (FieldCode field)
                                                throws IOException
    {
        return 0;
    }

    public int leave (Document2 document)
                                                                                                                                                                                                                           throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    public int leave (NoteElement item)
                                                                                                                                                                                                       throws IOException
    {
        return 0;
    }

    public int leave (FieldCollection item)
                                                                                                                                                                                                             throws IOException, IllegalAccessException,
                InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return 0;
    }

    /**
     * Its narrower throws clause is the ceiling for any override, even though the paired visit
     * hook allows the full list.
     */
    public int leave (FieldCollectionFlag item)
                                                                                                                                                                                    throws
            IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException
    {
        return 0;
    }

    public int leave (StyleReferenceField item)
                                                                                                                                             throws IOException
    {
        return 0;
    }
}
