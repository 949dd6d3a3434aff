package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The parent is null for a root builder.
 */
abstract class ShapeBuilder2 {
   private ShapeBuilder2 parent;

   public void setParent(ShapeBuilder2 parent) {
      this.parent = parent;
   }

   public abstract ChartElement buildShape(ShapeBuildContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

   public abstract ShapeTransform2 getTextStyle();

   public ShapeBuilder2 getParent() {
      return this.parent;
   }
}
