/*
 * Walks the document tree and sends each node to a collaborator: text and drawings to the Emitter,
 * field markers and form inputs to EventRouter, bookmarks to Annotations, and tables and cells to
 * TreeWalker, with background colors pushed on ColorResolver. A NodeStack of boolean sentinels
 * pairs each field start's enter() with at most one exit(), whether that exit happens at a
 * separator or at the field end. Many handlers do nothing and return 0 while isInside() reports
 * true. Top-level shapes are either annotated at once, treated as headings, or collected in
 * pending and flushed as one batch sized by their combined bounds.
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

import app.chart.BoolSentinel;
import app.chart.Casts;
import app.chart.FloatSize;
import app.chart.ListUtils;
import app.chart.NodeStack;
import app.chart.NumberUtils;
import app.chart.StringUtils;

class EmitterVisitor extends DrawingVisitor
{
  private NodeProcessor pageHandler;
  private Emitter drawer;
  private EventRouter filter;
  private Annotations annotations;
  private TreeWalker linkSink;
  private WarningCollector skipper;
  private ColorResolver positions;
  private ShapeAnnotator annotator;
  /**
   * Top-level shapes found under a block ancestor, held until flushPending emits them as one batch
   * and clears the list.
   */
  private ArrayList pending;
  /**
   * One sentinel per open field: TRUE while that field's enter() is still unmatched, FALSE once
   * exitScope has already exited it.
   */
  private NodeStack stack;

  EmitterVisitor(Document2 document, NodeProcessor pageHandler, Emitter drawer, EventRouter filter, Annotations annotations, TreeWalker linkSink, WarningCollector skipper, ColorResolver positions, ShapeAnnotator annotator)
  {
    this.pageHandler = pageHandler;
    this.drawer = drawer;
    this.filter = filter;
    this.annotations = annotations;
    this.linkSink = linkSink;
    this.skipper = skipper;
    this.positions = positions;
    this.annotator = annotator;

    pending = new ArrayList();
    stack = new NodeStack();
  }

  /**
   * Shared by the Shape and FieldCollectionFlag visits; it returns 0 when inside and 1 in every
   * other case, whichever branch runs.
   */
  private int processNode(ShapeElement shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    if ((isInside())) {
      return 0;
    }

    if (hasBlockAncestor(shape)) {
      // shapes inside such a block are collected and emitted together
      if (isLayoutRoot(shape)) {
        ListUtils.add(pending, shape);
      }
      // A shape that is itself a link node or an empty run closes the batch, so it is added first,
      // if it qualifies, and then flushed together with the earlier ones.
      if ((isLinkNode(shape)) || (isEmptyRun(shape))) {
        flushPending();
      }
    } else if (isLayoutRoot(shape)) {
      // Outside any block, locked layout roots start a heading after the page handler is flushed;
      // other layout roots are annotated immediately without batching.
      if (shape.isLocked2()) {
        handleHeader((Shape) Casts.tryCast(shape, Shape.class));
      } else {
        annotator.annotate(shape);
      }
    }
    return 1;
  }

  /**
   * Bounds are computed before annotating because moveTo needs the size of the whole batch;
   * pending is cleared only at the end, so an exception thrown mid-batch leaves the shapes in the
   * list.
   */
  void flushPending() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    FloatSize size = computeBounds();
    drawer.moveTo(NumberUtils.roundToLong(size.getWidth()), NumberUtils.roundToLong(size.getHeight()));

    for (int i = 0; i < pending.size(); i++) {
      ShapeElement shape = (ShapeElement) pending.get(i);
      annotator.annotate(shape);
    }
    drawer.finishEmit();

    pending.clear();
  }

  /**
   * Takes the largest alignment offset plus painter width, and separately the largest painter
   * height plus vertical offset; shapes with (offset 10, width 50) and (offset 40, width 30) give
   * a width of max(60, 70) = 70. An empty list yields 0 by 0.
   */
  private FloatSize computeBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    float width = 0.0F;
    float height = 0.0F;

    for (int i = 0; i < pending.size(); i++) {
      ShapeElement shape = (ShapeElement) pending.get(i);
      ShapePainter painter = shape.createFactory();

      width = (float) Math.max(width, AlignmentOffsets.alignOffset(shape) + painter.getBoundsValue().getWidth());
      double offset = AlignmentOffsets.getOffset(shape);
      height = (float) Math.max(height, painter.getBoundsValue().getHeight() + offset);
    }

    FloatSize area = new FloatSize(width, height);
    return area;
  }

  private static boolean hasBlockAncestor(ShapeElement shape)
  {
    boolean result;
    // Follows getNextNode from the shape while each node has page index 3; the first link node or
    // empty run met gives true, and reaching null or another page index gives false.
    for (; (shape != null) && (shape.getPageIndex() == 3); shape = (ShapeElement) Casts.tryCast(shape.getNextNode(), ShapeElement.class)) {
      if ((isLinkNode(shape)) || (isEmptyRun(shape))) {
        result = true;
        return result;
      }
    }
    result = false;
    return result;
  }

  /**
   * Pushes even while already inside, so the stack depth keeps matching the number of field starts
   * that their ends will pop.
   */
  private void enterScope()
  {
    stack.push(BoolSentinel.TRUE_SENTINEL);
    enter();
  }

  private void handleHeader(Shape shape)
  {
    pageHandler.flush();
    drawer.beginHeading(shape);
  }

  private static boolean isTextLike(Group group)
  {
    boolean result;
    // A last child never counts; otherwise the group counts when the node after it has display 2,
    // 3 or 4.
    if (group.isLastChild()) {
      result = false;
    } else {
      Group parent = (Group) group.getNextNode();
      result = (parent.getCache().getDisplay() == 2) || (parent.getCache().getDisplay() == 3) || (parent.getCache().getDisplay() == 4);
    }
    return result;
  }

  private static boolean isLinkNode(ShapeElement shape)
  {
    // True when getNextNode is a TextNode whose text begins with the form-feed marker.
    return (shape.getNextNode() instanceof TextNode) && (((TextNode) Casts.tryCast(shape.getNextNode(), TextNode.class)).getText().startsWith(SpecialChars.formFeed));
  }

  private void exitScope()
  {
    // Acts only when the top of the stack is still TRUE: it exits and replaces the top with FALSE
    // rather than popping, so the matching field end still finds an entry to pop and does not exit
    // a second time.
    if ((hasScope()) && (BoolSentinel.toBoolean(stack.peek()))) {
      exit();
      stack.pop();
      stack.push(BoolSentinel.FALSE_SENTINEL);
    }
    return;
  }

  private static boolean isEmptyRun(ShapeElement shape)
  {
    // Inside a text-like type-2 group, the shape qualifies when nothing follows it within the
    // group, or else when it is the last child and the next node of its type-8 ancestor has
    // nothing after it within the group.
    Group group = (Group) shape.getAncestorByType(2);

    boolean result;
    if (!(isTextLike(group))) {
      result = false;
    } else if (shape.getNextNodeAfter(group) == null) {
      result = true;
    } else {
      ParentElement parent = (ParentElement) Casts.tryCast(shape.getAncestorByType(8).getNextNode(), ParentElement.class);
      if (parent == null) {
        result = false;
      } else {
        result = (shape.isLastChild()) && (parent.getNextNodeAfter(group) == null);
      }
    }
    return result;
  }

  private static boolean isLayoutRoot(ShapeElement shape) throws IOException
  {
    // A shape qualifies only if it is top-level, not locked3, and its text frame is not hidden.
    return (shape.isTopLevel()) && (!(shape.isLocked3())) && (!(shape.getTextFrame().isHidden()));
  }

  private void leaveScope()
  {
    // Pops one entry per field end and calls exit() only if that entry was still TRUE, meaning
    // exitScope had not already exited; with an empty stack it does nothing.
    if ((hasScope()) && (BoolSentinel.toBoolean(stack.pop())))
      exit();
    return;
  }

  private boolean hasScope()
  {
    return stack.size() > 0;
  }

  @Override
  public int visit(ContentBlock paragraph) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return isInside() ? 0 : drawer.emitText(paragraph);
  }

  /**
   * Pushes the element's background while its cell is walked; leave(StyledElement) pops it, and
   * both steps happen only when not inside.
   */
  @Override
  public int visit(StyledElement element) throws IOException
  {
    if (!(isInside())) {
      positions.push(element.getProperties().getBackground());
      linkSink.walkCell(element);
    }
    return 0;
  }

  @Override
  public int visit(TextNode text) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // Blank text directly before a 0x25 field start inside a selection is dropped with 0 instead
    // of being emitted.
    return (isInside()) || (filter.shouldFollowLink(text)) ? 0 : drawer.emitSpan(text);
  }

  @Override
  public int visit(Shape shape) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return processNode((ShapeElement) shape);
  }

  @Override
  public int visit(CharRun run) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    int result = 0;
    if (!(isInside())) {
      String text = run.getText();
      // special marker characters produce no output
      boolean skip = (StringUtils.equal(text, com.solteto.writer.SpecialChars.stx)) || (StringUtils.equal(text, com.solteto.writer.SpecialChars.enq));

      if (skip) {
        result = 0;
      } else {
        result = drawer.emitSpan(run);
      }
    }
    return result;
  }

  /**
   * Flushes the page handler before the row walk starts; leave(Table) ends the walk.
   */
  @Override
  public int visit(Table table) throws IOException
  {
    if (!(isInside())) {
      pageHandler.flush();
      linkSink.walkRow(table);
    }
    return 0;
  }

  /**
   * Emits the rule even when inside, then returns whatever the base visitor returns.
   */
  @Override
  public int visit(Scanner scanner) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    drawer.emitRule(scanner);
    return super.visit(scanner);
  }

  @Override
  public int visit(NamedNode node)
  {
    if (!(isInside())) {
      annotations.closeLink(node.getName());
    }
    return 0;
  }

  @Override
  public int visit(BookmarkStartNode node)
  {
    if (!(isInside())) {
      annotations.openLink(node.getName());
    }
    return 0;
  }

  @Override
  public int visit(CellElement shapeNode) throws IOException
  {
    int result;
    // Cells that continue a merge (span or vertical merge 2; the slot walk skips them too, the
    // start cell's colspan/rowspan covers them) and nodes with a zero count return 1.
    if ((shapeNode.getProperties().isFirstInRow())) {
      result = 1;
    } else {
      // The first-in-row check above runs before this one, so such cells return 1 even when
      // inside.
      if ((isInside())) {
        return 0;
      }

      if (shapeNode.getProperties().getCount() != 0) {
        // Pushed here and popped in leave(CellElement).
        positions.push(shapeNode.getProperties().getShading());
        linkSink.visitOdfCell(shapeNode);
        result = 0;
      } else {
        result = 1;
      }
    }
    return result;
  }

  @Override
  public int visit(Comment comment)
          throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return drawer.emitDrawing(comment);
  }

  @Override
  public int visit(RangeStart rangeStart)
  {
    return drawer.emitStroke(rangeStart);
  }

  @Override
  public int visit(RangeEnd rangeEnd)
  {
    return drawer.emitFill(rangeEnd);
  }

  @Override
  public int visit(FieldEndMarker end)
  {
    // The scope is left before isInside is checked, so the check reflects the state after this
    // field's own exit, if there is one.
    leaveScope();
    if (!(isInside())) {
      filter.onStop(end);
    }
    return 0;
  }

  @Override
  public int visit(FieldSeparatorMarker separator)
  {
    // At the separator, kinds the router refuses end the field's scope, so the rest of the field
    // is visited after exit(); allowed kinds keep the scope until the field end.
    if (!(filter.allowsKind(separator.getIndex3())))
      exitScope();
    return 0;
  }

  @Override
  public int visit(FieldStartMarker start)
          throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    // The filter sees the start before the scope is entered, and only when not already inside;
    // enterScope runs in both cases.
    if (!(isInside())) {
      filter.onStart(start);
    }
    enterScope();
    return 0;
  }

  @Override
  public int visit(NoteElement footnote)
          throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return drawer.emitGlyphs(footnote);
  }

  @Override
  public int visit(FormInput input) throws IOException
  {
    // The router's result is returned unchanged, whether inside or not.
    return filter.read(input);
  }

  @Override
  public int visit(FieldCollectionFlag flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    return processNode((ShapeElement) flag);
  }

  @Override
  public int leave(ContentBlock paragraph) throws IOException
  {
    return isInside() ? 0 : drawer.emitTextRun(paragraph);
  }

  @Override
  public int leave(StyledElement element) throws IOException
  {
    if (!(isInside())) {
      positions.pop();
      linkSink.endCell(element);
    }
    return 0;
  }

  @Override
  public int leave(Table table)
  {
    if (!(isInside())) {
      linkSink.endRow(table);
    }
    return 0;
  }

  @Override
  public int leave(CellElement shapeNode)
  {
    // Mirrors visit(CellElement): it flushes the page handler, pops the shading pushed there and
    // finishes the row walk.
    if (!(isInside())) {
      pageHandler.flush();
      positions.pop();
      linkSink.finishRow();
    }
    return 0;
  }

  @Override
  public int leave(Comment comment)
  {
    return drawer.emitDrawingAlt(comment);
  }

  @Override
  public int leave(NoteElement footnote)
  {
    return drawer.emitGlyphsAlt(footnote);
  }
}
