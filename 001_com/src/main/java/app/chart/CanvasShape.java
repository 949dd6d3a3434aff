package app.chart;

/**
 * Every builder gets its own new AffineMatrix as resources.
 */
class CanvasShape extends ContainerElement {
   @Override
   protected ElementGroup createBuilder() {
      GraphicsState2 state = new GraphicsState2();
      state.setResources(new AffineMatrix());
      return state;
   }
}
