package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The chart shape.
 */
class PictureBuilder extends AbstractShape {

  /**
   * The picture to draw.
   */
  private ImageElement owner;

  /**
   * Build the image for a picture.
   * @param style the painting style
   * @return an image to draw
   */
  private ChartElement buildShape(ShapeGeometry style)
    throws IOException,
      IllegalAccessException,
      InstantiationException,
      NoSuchMethodException,
      InvocationTargetException {
    RenderContext2 renderer = style.getShapeContext();

    ChartElement shape;

    // Sources of kind 2 or 3 are drawn from their bytes. Every other kind uses the fallback model.
    switch (computeScaledSize().getSource().computeSize(
      renderer.getTheme())) {
      case 2:
      case 3:
        shape = this.buildImageShape(style);

        break;

      default:

        /**
         * Draw the fallback model
         */
        shape = this.buildFallbackShape(style);

        break;
    }

    return shape;
  }

  /**
   * Prepare an image to draw.
   * @param style the rendering style
   * @return an image shape
   */
  private ChartElement buildImageShape(
    ShapeGeometry style
  ) {
    RenderContext2 renderer = style.getShapeContext();

    /** Render image */
    byte[] pixelSource = computeScaledSize().getSource().loadBytes(
                renderer.getTheme());

    FloatRect bounds = getTextStyle().getBounds();
    // The image is placed at the origin with the size of the text style bounds.
    ElementFilter pixels = new ElementFilter(new Point2(0, 0),
            bounds.getSize(), pixelSource);

    ItemUtils.addItems(
      pixels,
      computeScaledSize().getSource().getEntries(),
      style.getShapeContext());

    return wrapWithTransform(pixels, bounds, AffineTransform.fromRect(
      pixels.getBounds()));
  }

  /**
   * Prepare a default shape.
   * @param style the rendering style
   * @return a default shape
   */
  private AffineTransform buildFallbackShape(
    ShapeGeometry style
  ) throws IOException,
    IllegalAccessException,
    InstantiationException,
    NoSuchMethodException,
    InvocationTargetException
  {
    RenderContext2 renderer = style.getShapeContext();

    AffineTransform shape = getEffectSettings().render(
      style);

    // A null transform is returned as is. The caller then inserts nothing.
    if (shape == null) {
      shape = null;
    } else {
      // The image is forced visible only while it renders. The finally restores the earlier state
      // even if rendering throws.
      final boolean visible = computeScaledSize().isVisible();
      
      try {
        computeScaledSize().setVisible(true);

        shape.setElement(computeScaledSize().render(renderer));
      } finally {
        // Restore the previous visibility
        computeScaledSize().setVisible(visible);
      }
    }

    return shape;
  }

  /**
   * Replace an image brush of mode 4 by an image element.
   * @param style the point style
   * @param im the image to transform
   * @return a chart or an image
   */
  private ChartElement applyEffects(ShapeGeometry style, AffineTransform im) {
    ElementGroup shape = im;

    // Only a brush with id 2 and mode 4 is replaced by an element.
    if (im.getBrush() != null && im.getBrush().getId() == 2) {
      /**
       * Process geometry of composite image
       */
      ImageBrush image2 = (ImageBrush) im.getBrush();

      if (image2.getPathMode() == 4) {
        FloatRect bounds = style.getShapeContext().getBounds();
        ElementFilter newShape = new ElementFilter(new Point2(0, 0), bounds.getSize(),
                image2.getData(), null);

        // The brush is cleared so the image is painted only by the new element.
        im.setBrush((Brush) null);
        shape = wrapWithTransform(newShape, bounds, im);
        
      }
    }

    return shape;
  }

  /**
   * Append a new transformation.
   * @param shape    the shape to apply
   * @param imBounds the image marked-up bounds
   * @param newIm    the image to draw
   */
  private DrawingGroup wrapWithTransform(
    ElementFilter newIm,
    FloatRect imBounds,
    AffineTransform shape
  ) {
    // The nesting is transform group, then resource group, then image. applyFill relies on exactly
    // this shape.
    DrawingGroup topModel = new DrawingGroup();

    topModel.add(newIm);

    topModel.setResources(new AffineMatrix());

    DrawingGroup groupState = new DrawingGroup();
    groupState.setOwner(shape);
    groupState.add(topModel);

    final FloatRect tRectangle = computeScaledSize().createBounds(
      newIm.getSize().getWidth(),
      newIm.getSize().getHeight());

    // When both sizes are zero the image keeps its own coordinates. Otherwise it is mapped onto a
    // rectangle at the origin the size of imBounds.
    if (tRectangle.getWidth() != 0 || tRectangle.getHeight() != 0) {
      AffineMatrix groupTransform = AffineMatrix.fromRectangles(
        tRectangle,
        new FloatRect(new Point2(0, 0), imBounds.getSize()));

      topModel.getResources().concatenate(
        groupTransform,
        1);
    }

    return groupState;
  }

  /**
   * Assign an image to the builder.
   * @param elim the new image
   */
  public void setContext(ImageElement elim) {
    this.owner = elim;
  }

  @Override
  protected void applyFill(ChartElement shape, RectPair draw) {
    // Acts only on a single nested group holding a single image, as built by wrapWithTransform.
    if (shape instanceof DrawingGroup) {
      DrawingGroup newState = (DrawingGroup) shape;

      if (newState.size() == 1 && newState.get(0)
        instanceof DrawingGroup) {
        if (newState.getOwner() != null) {
          this.applyFill(newState.getOwner(), draw);
        }

        DrawingGroup oldState = (DrawingGroup) newState.get(0);

        if (oldState.size() == 1 && oldState.get(0)
          instanceof ElementFilter) {
          // Apply the transform to the group holding the image
          oldState.getResources().concatenate(
            draw.getFirst(),
            1);
        }
      }
    }
  }

  /**
   * Create a model for drawing the chart.
   * @param renderer the chart context
   * @return an element to draw
   */
  @Override
  public ChartElement buildShape(ShapeBuildContext renderer)
    throws IOException,
      IllegalAccessException,
      InstantiationException,
      NoSuchMethodException,
      InvocationTargetException {
    /** Push text scope */
    renderer.getValues().push(getTextStyle());

    ChartElement shape;

    // The finally pops the text scope pushed above, even when a build step throws.
    try {
      ShapeGeometry geometry =
      createShapeGeometry(renderer);

      geometry.setFlipped(true);

      DrawingGroup container = this.getEffectSettings()
        .renderGroup(geometry);

      ChartElement im = buildShape(geometry);

      if (im instanceof AffineTransform) {
        im = applyEffects(geometry, (AffineTransform) im);
      }

      if (im != null) {
        // Inserted at index 0, ahead of the container's other content.
        container.insert(0, im);
      }

      applyLayout(renderer.getValues(), container);

      shape = getStyles().applyEffects(
        container, 
        renderer.getOwner());
    } finally {
      // Clear text scope
      renderer.getValues().pop();
    }

    return shape;
  }

  /**
   * Return the image to draw.
   * @return the image
   */
  public ImageElement computeScaledSize() {
    // Returns null until setContext has been called.
    return this.owner;
  }
}
