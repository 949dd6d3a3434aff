/*
 * Base for nodes of a shape tree: each node holds a parent link set by setParent, and subclasses
 * build their ChartElement from a context and report a Transform2D text style.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The parent is null for a root builder.
 */
abstract class ShapeTreeNode {
   private ShapeTreeNode parent;

   public void setParent(ShapeTreeNode parent) {
      this.parent = parent;
   }

   public abstract ChartElement buildShape(ShapeBuildContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

   public abstract Transform2D getTextStyle();

   public ShapeTreeNode getParent() {
      return this.parent;
   }
}
