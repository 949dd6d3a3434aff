package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.DrawingGroup;
import app.chart.IntPoint;
import app.chart.Units;

class BoxNode extends LayoutNode6 {
  /**
   * Integer.MIN_VALUE marks the origin as unread; only x is checked, so a wrapper with that exact
   * left is re-read on every call.
   */
  private IntPoint origin = new IntPoint(Integer.MIN_VALUE,Integer.MIN_VALUE);
  private DrawingGroup shape;

  BoxNode(LayoutElement node) { super(node);}
  /**
   * Get the model.
   */
  private RowBox getLayout() {
    return (RowBox)node;
  }
  /**
   * Get origin point, taken once from the topmost wrapper.
   */
  private IntPoint getOriginPoint() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Positions are relative to the topmost wrapper, read once. Example: box left 15000, wrapper
    // left 12000 gives 3000 thousandths.
    if(origin.getX() == Integer.MIN_VALUE) {
        RowBox nodeWrapper = getLayout().getTopmostWrapper();
        origin = new IntPoint(nodeWrapper.getLeft(),nodeWrapper.getTop());
    }
    return origin;
  }
  /**
   * Get the x position relative to the origin.
   */
  @Override float getX() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return Units.thousandthsToFloat(getLayout().getLeft() - getOriginPoint().getX());
  }
  /**
   * Visit this box and its fragments unless it has no height.
   */
  @Override void layout(LayoutNodeVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // Boxes with zero or negative height are skipped with no visit or leave; a NaN height still
    // passes this test.
    if(!(getHeight() <= 0.0f)) {
      // visit and leave bracket the fragments, so the visitor sees them inside this box.
      visitor.visit(this);
      FragmentSelector selector = FragmentSelector.create(getLayout());
      while(selector.isFinished()) {
        CellBorderLayout level =  new CellBorderLayout((CellLayout)selector.selectElement());
        level.layout(visitor);
      }
      visitor.leave(this);
    }
  }
  /**
   * Get the y position relative to the origin.
   */
  @Override float getY()  throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException  {
    // Unlike getX, y also adds the row's vertical shift (getIndex: justified page, floating table).
    return Units.thousandthsToFloat(getLayout().getTop() - getOriginPoint().getY() + getLayout().getIndex());
  }

  /**
   * The row's shading, as LineNode.getFontResource gives the paragraph's.
   */
  Style getStyle() throws IOException {
    return LayoutFactory.buildBorder(getLayout().getContext().getSheetInfo().getShading());
  }

  /**
   * Get the node's shape.
   */
  DrawingGroup getShape() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if(shape == null) {
      // The table's header-row outline, shifted up by the header height, is built only once; later
      // calls return the same state object, so changes made by a caller persist.
      shape = getLayout().getContext().owner().getOutline();
        float baseOffset = Units.thousandthsToFloat(getLayout().getContext().owner().getExtent());
        shape.getResources().translate(0.0f,-baseOffset,1);
    }
    return shape;
  }
}
