/*
 * Creates a drawing group whose resources start as a new affine matrix.
 */
package app.chart;

class CanvasShape extends ContainerElement {
   @Override
   protected ElementGroup createBuilder() {
      DrawingGroup state = new DrawingGroup();
      state.setResources(new AffineMatrix());
      return state;
   }
}
