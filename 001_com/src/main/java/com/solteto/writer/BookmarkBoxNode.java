package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntPoint;
import app.chart.Point2;
import app.chart.Units;

class BookmarkBoxNode extends TextBase {
  BookmarkBoxNode(LayoutElement node) { super(node);}
  /**
   * Visit this node if it has a model.
   */
  @Override void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // A non-null node that is not a BookmarkBox fails this cast with ClassCastException; a null
    // node skips the visit.
    if(((BookmarkBox)node) != null) {
      visitor.visit(this);
    }
  }

  String getContentString() {
    return ((BookmarkBox)getModel()).syncTable();
  }

  boolean hasBaseOffset2() {
    return((BookmarkBox)node).getBaseOffset() == 2;
  }
  /**
   * False for a bookmark start that is not the placeholder the layout keeps under its name
   * (DocumentWalker.registerAnchor keeps the first, TreeCloner moves it to a copy; PAGEREF reads
   * the same entry), so a start laid out again gives no second named destination. As in
   * TreeCloner, a missing or detached entry blocks nothing. An end adds nothing and stays true.
   */
  boolean isAnimated() {
    if (!hasBaseOffset2()) {
      return true;
    }
    InlineItem kept = (InlineItem)getModel().getRoot().getResultMap().get(getContentString());
    return kept == getModel() || kept == null || !kept.hasParentNode();
  }
  /**
   * Get the node's position; unlike the base class the second coordinate is always zero.
   */
  @Override Point2 getPosition() {
    // Shares cachedBox with the base class, so a position set through setPosition is returned here
    // unchanged.
    if(cachedBox == null) {
      cachedBox = Units.sizeToPoints(new IntPoint(getModel().getOffsetStart(),0));
    }
    return (Point2)cachedBox;
  }
}
