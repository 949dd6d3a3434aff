/*
 * A run node that owns a TextStyle for its formatting and a MathProperties that decides which
 * child nodes it may hold. Every attribute read, write, count and reset on this node goes to the
 * TextStyle. The DocumentContext3 methods at the end forward to those same accessors. Expression
 * lookups go through ExprUtil with this node, and visitors reach it through visit on entry and
 * leave on exit.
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

import app.chart.StringBuilderUtil;

/**
 * A run node that keeps its own TextStyle and a MathProperties that decides which nodes it applies
 * to.
 */
public class RunElement extends ParentElement implements RecordSource {

  private MathProperties paramProps;

  private TextStyle runProps;

  /**
   * Starts with an empty TextStyle.
   */
  RunElement(DocumentBase doc, MathProperties paramProps) {
    this(doc, paramProps, new TextStyle());
  }

  /**
   * A null TextStyle is refused because every attribute accessor uses it without a check.
   */
  RunElement(DocumentBase doc, MathProperties paramProps, TextStyle runProps) {
    super(doc);
    this.paramProps = paramProps;
    if (runProps == null) {
      throw new IllegalArgumentException("runPr");
    }
    this.runProps = runProps;
  }

  @Override
  public int getRunCount() {
    return this.runProps.getCount();
  }

  @Override
  public void resetRunProps() throws IOException {
    this.runProps.reset();
  }

  @Override
  public TextStyle getRecords() {
    return this.runProps;
  }

  @Override
  public ContentBlock getIndex() {
    return this.childText();
  }

  @Override
  public DocumentBase getHeader() {
    return super.getDocument();
  }

  @Override
  AbstractNode cloneWithVisitor(boolean isCloneChildren, Codec cloneVisitor) throws IOException {
    // Both property objects are deep cloned after the base clone, so edits to the copy's
    // formatting do not reach this node.
    RunElement run = (RunElement)super.cloneWithVisitor(isCloneChildren, cloneVisitor);
    run.runProps = (TextStyle)runProps.deepClone();
    run.paramProps = (MathProperties)paramProps.deepClone();
    return run;
  }

  @Override
  public void readProperty(int attrId, int[] flags, Object[] value) {
    // Results come back through slot 0 of each array, so both arrays need a length of at least 1.
    flags[0] = this.runProps.keyAt(attrId);
    value[0] = this.runProps.getRawValue(attrId);
  }

  @Override
  public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return acceptVisitor(visitor);
  }

  /**
   * Whether a node may be a child is left wholly to paramProps.
   */
  @Override
  boolean canContain(AbstractNode node) {
    return paramProps.accepts(node);
  }

  @Override
  int visitStatus(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return visitor.visit(this);
  }

  @Override
  int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return visitor.leave(this);
  }

  MathProperties getParamProps() {
    return this.paramProps;
  }

  MathProperties getProps() {
    return getParamProps();
  }

  TextStyle getRunPropsRaw() {
    return this.runProps;
  }

  // Builds the node type name followed by the child indexes from this node up to the root.
  String buildPath() {
    StringBuilder builder = new StringBuilder(getNodeTypeName(this.getNodeType())).append(' ');
    // The loop stops at the node whose parent is null, so the root adds no index. Each step counts
    // the siblings before the node and prefixes a dot, except for this node. A run that is the
    // third child of a parent, where that parent is the first child of the root, gives the type
    // name, a space and "2.0".
    for (AbstractNode node = this; node != null && node.getParentNode() != null; node = node.getParentNode()) {
      int count = 0;
      for (AbstractNode sibling = node.getParentNode().getFirstChild(); sibling != null && sibling != node; sibling = sibling.getNextNode()) {
        ++count;
      }
      StringBuilderUtil.appendFormat(builder, "{0}{1}", new Object[] { ((node == this) ? "" : "."), Integer.valueOf(count) });
    }
    return builder.toString();
  }

  @Override
  public void setAttribute(int attrId, Object value) {
    runProps.setValue(attrId, value);
  }

  @Override
  public TextStyle readRecord(int objPathRecordId) throws IOException {
    return ExprUtil.createBundle(this, objPathRecordId);
  }

  /**
   * buildPath turns this value into the name that starts its path.
   */
  @Override
  public int getNodeType() {
    return 35;
  }

  public Object getAttributeValue(int attrId) {
    return this.runProps.getValue(attrId);
  }

  /**
   * Replaces the style object itself, so later reads and writes go to the given bundle.
   */
  @Override
  public void setRecords(TextStyle bundle) {
    this.runProps = bundle;
  }

  /**
   * Nearest ancestor of node type 8, cast to ContentBlock; getIndex returns the same node.
   */
  public ContentBlock childText() {
    return (ContentBlock) this.getAncestorByType(8);
  }

  @Override
  public Object getChildValue(int objPathExprId) throws IOException {
    return ExprUtil.resolveValue(this, objPathExprId);
  }

  // DocumentContext3

  @Override
  public Object getValue(int key) {
      return getAttributeValue(key);
  }

  @Override
  public Object loadValue(int key) throws IOException {
      return getChildValue(key);
  }

  @Override
  public void setValue(int key, Object value) {
      setAttribute(key, value);
  }

  @Override
  public int getPropertyCount() {
      return getRunCount();
  }

  @Override
  public void clearAll() throws IOException {
      resetRunProps();
  }
}
