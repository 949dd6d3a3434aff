/*
 * Turns an element tree into plain text. serialize runs a new visitor over the node, and each
 * StyledText reached adds its non-null text in visit order, with no separator.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import app.chart.ChartElement;
import app.chart.StringBuilderUtil;
import app.chart.StyledText;
import app.chart.SwfVisitor;

// Collects the text of all styled text elements under a node.
class TextSerializer extends SwfVisitor {

  private StringBuilder buffer = new StringBuilder();

  static String serialize(ChartElement node) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    TextSerializer visitor = new TextSerializer();
    node.accept(visitor);
    return visitor.buffer.toString();
  }

  @Override
  public void visit(StyledText text) {
    StringBuilderUtil.appendNonNull(this.buffer, text.getText());
  }

}
