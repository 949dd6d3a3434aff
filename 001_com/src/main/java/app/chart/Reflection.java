package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Reflection effect. Only alignments 6, 7 and 8 are rendered; apply returns any other input
 * unchanged. Blur is added only in settings mode 2.
 */
class Reflection extends AbstractEffect {

  private double blurRadius;
  private int alignment = 7;
  private Angle sx = new Angle();
  private Angle tx = new Angle();
  private ScaledLength sy = new ScaledLength(0D);
  private Angle ty = new Angle();
  private ScaledLength startOp = new ScaledLength(100000D);
  private ScaledLength endOp = new ScaledLength(100000D);
  private boolean rotWithShape = true;
  private ScaledLength startStop = new ScaledLength(0D);
  private ScaledLength endStop = new ScaledLength(100000D);
  private ScaledLength kx = new ScaledLength(100000D);
  private Angle ky = new Angle(5400000D);
  private double distance;


  /**
   * Initializes an instance of this class.
   * 
   * @param context Drawing context
   */
  Reflection(DrawingContext context) {
    // Uses 12700 as emuDpi, the same default as the other effects here.
    this(context, 12700);
  }

  Reflection(DrawingContext context, int emuDpi) {
    super(context, emuDpi);
  }

  /**
   * Rasterizes g into a bitmap the size of bounds and returns the encoded image bytes. This
   * changes the resources matrix of g.
   */
  private byte[] renderSource(FloatRect bounds, DrawingGroup g, int mode) throws IOException,
      IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {

    // The bitmap size is rounded to whole pixels. A bounds width of 10.4 points gives whatever
    // pointsToPixelsRounded returns, never a fractional size.
    int w = Units.pointsToPixelsRounded(bounds.getWidth());
    int h = Units.pointsToPixelsRounded(bounds.getHeight());

    if (g.getResources() == null) g.setResources(new AffineMatrix());
    // Moves the top-left corner of bounds to the bitmap origin, so content outside bounds falls
    // off the canvas.
    g.getResources().translate(-bounds.getX(), -bounds.getY(), 1);

    PixelImage image = new PixelImage(w, h);
    try {
      BitmapCanvas bitmapCanvas = new BitmapCanvas(image);
      try {
        new CanvasRenderer().renderNode(g, bitmapCanvas.getCanvas());
      } finally {
        // The canvas is disposed before Pipeline reads the image, so drawing is finished
        // first.
        if (bitmapCanvas != null) bitmapCanvas.dispose();
      }

      Pipeline processor = new Pipeline(image);
      // Fractions are scaled to 0..255 and truncated. A value of 0.5 gives 127.
      processor.resize((int) (this.getSizeX().getValue() * 255),
          (int) (this.getStartAlphaPosition().getValue() * 255), mode);

      return processor.encode();
    } finally {
      // The bitmap is released even when resize or encode throws.
      if (image != null) image.recycleBitmap();
    }
  }

  /**
   * Renders the part of elements kept by getSizeY into a single image element placed at the
   * original top-left corner.
   */
  private DrawingGroup buildReflection(DrawingGroup elements) throws IOException,
      IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {

    // Reflection is rendered as a cropped image.

    FloatRect originalBounds = getBoundsCalc().evaluate(elements);
    // Keeps the bottom part of the shape. With height 100 and a size value of 0.3, diff is 70 and
    // clippedBounds covers the bottom 30.
    float diff = originalBounds.getHeight() * (float) (1 - this.getSizeY().getValue());
    FloatRect clippedBounds =
        new FloatRect(originalBounds.getX(), originalBounds.getY() + diff,
            originalBounds.getWidth(), originalBounds.getHeight() - diff);

    byte[] data = this.renderSource(clippedBounds, elements, 1);

    ResizeSpec spec = ImageProbe.readImageSize(data);
    FloatSize size =
        new FloatSize((float) spec.getPhysicalWidth(), (float) spec.getPhysicalHeight());

    DrawingGroup final_ = new DrawingGroup();
    // The image sits at the top-left of originalBounds, not clippedBounds. Its size comes from the
    // encoded image, not from the bounds.
    final_.add(new ElementFilter(new Point2(originalBounds.getX(), originalBounds.getY()), size,
        data));

    return final_;
  }

  @Override
  public DrawingGroup apply(DrawingGroup elements) throws IOException, IllegalAccessException,
      InstantiationException, NoSuchMethodException, InvocationTargetException {

    // Other alignments are logged and the reflection is skipped rather than guessed.
    if ((this.getAlignment() != 7) && (this.getAlignment() != 6) && (this.getAlignment() != 8)) {
      context.getSettings().log(
          2,
          2,
          "Unexpected alignment of reflection, reflection will not be rendered");
      // Unexpected alignment. Leave input unchanged.
      return elements;
    } else
    {
      // applyWithScale rescales the resources matrix of what it receives, so it gets
      // elements.copy() and not the caller's instance.
      elements = this.applyWithScale((DrawingGroup) elements.copy(), 12700);
    }

    // A non-zero blur radius is applied only in mode 2; in any other mode it is only logged.
    if ((context.getContext().getMode() == 2) && !MathUtil.isZero(this.getBlurRadius())) {
      BlurEffect blur = new BlurEffect(context);
      // The radius is cast to int before conversion, so a fractional part is dropped.
      blur.setRadius(Units.emuToPointsFloat((int) this.getBlurRadius()));
      elements = blur.apply(elements);
    } else if (!MathUtil.isZero(this.getBlurRadius())) {
      context
          .getSettings()
          .log(
              2,
              2,
              "Blur is not applied to reflection in simplified DrawingML effects rendering mode.");
    }

    return elements;
  }

  /**
   * Builds the mirrored reflection. Content is shrunk by 1/emuDpi for rasterizing, then the result
   * is scaled back up, flipped and shifted below the shape.
   */
  public DrawingGroup applyWithScale(DrawingGroup elements, int emuDpi) throws IOException,
      IllegalAccessException, InstantiationException, NoSuchMethodException,
      InvocationTargetException {

    // Bounds are taken before scaling, so the flip centre and offset below use the unscaled
    // coordinates.
    FloatRect bounds = new StyleVisitor().evaluate(elements);
    float scale = (float) (1d / emuDpi);
    if (elements.getResources() == null) elements.setResources(new AffineMatrix());
    elements.getResources().scale(scale, scale, 1);

    DrawingGroup reflection = this.buildReflection(elements);
    // Any existing matrix on the reflection is replaced. The 1/scale factor undoes the shrink;
    // with emuDpi 12700 it scales by 12700.
    reflection.setResources(new AffineMatrix());
    reflection.getResources().scale(1 / scale, 1 / scale);

    Point2 center =
        new Point2(bounds.getLeft() + (bounds.getWidth() / 2),
            bounds.getTop() + (bounds.getHeight() / 2));
    // These three steps mirror vertically about the centre of the bounds. Changing their order
    // moves the mirror axis.
    reflection.getResources().translate(-center.getX(), -center.getY(), 1);
    reflection.getResources().scale(1, -1, 1);
    reflection.getResources().translate(center.getX(), center.getY(), 1);

    // Example: height 200, size value 0.5 and distance 10 move the reflection down by 110.
    float transOffset =
        (bounds.getHeight() * (float) this.getSizeY().getValue()) + (float) this.getDistance();
    reflection.getResources().translate(0, transOffset, 1);

    return reflection;

  }

  /**
   * Sets the radius for the blur effect of the reflection.
   * 
   * @param radius The radius for the blur effect of the reflection.
   */
  void setBlurRadius(double radius) {
    this.blurRadius = radius;
  }

  /**
   * The alignment for the reflection.
   */
  void setAlignment(int value) {
    this.alignment = value;
  }

  void setStartAlpha(Angle value) {
    this.tx = value;
  }

  /**
   * Starting opacity for the reflection.
   */
  void setStartOpacity(ScaledLength value) {
    this.startOp = value;
  }

  /**
   * Whether the reflection should rotate with the reflected shape or not.
   * 
   * @param value Whether the reflection should rotate with the reflected shape or not.
   */
  void setRotateWithShape(boolean value) {
    this.rotWithShape = value;
  }

  /**
   * {@inheritDoc} This method is implemented in the concrete classes and should return whether the
   * actual effect is active (not no effect).
   * 
   * @return This method is implemented in the concrete classes and should return whether the actual
   *         effect is active (not no effect).
   */
  @Override
  public boolean isActive() {
    // Always reports active; nothing here checks sizes or opacities.
    return true;
  }

  @Override
  public int getType() {
    return 7;
  }

  /**
   * The distance between reflection and shape.
   */
  void setDistance(double value) {
    this.distance = value;
  }

  void setEndAlpha(Angle value) {
    this.sx = value;
  }

  /**
   * Final opacity for the reflection.
   */
  void setEndOpacity(ScaledLength value) {
    this.endOp = value;
  }

  /**
   * Gets the alignment for the reflection.
   * 
   * @return The alignment for the reflection.
   */
  int getAlignment() {
    return this.alignment;
  }

  void setEndOffset(Angle value) {
    this.ty = value;
  }

  void setStartAlphaPosition(ScaledLength value) {
    this.startStop = value;
  }

  /**
   * Gets the radius for the blur effect of the reflection.
   * 
   * @return The radius for the blur effect of the reflection.
   */
  double getBlurRadius() {
    return this.blurRadius;
  }

  void setOffsetDistance(Angle value) {
    this.ky = value;
  }

  void setSizeX(ScaledLength value) {
    this.kx = value;
  }

  /**
   * Gets the distance between reflection and shape.
   * 
   * @return The distance between reflection and shape.
   */
  double getDistance() {
    return this.distance;
  }

  void setSizeY(ScaledLength value) {
    this.endStop = value;
  }

  ScaledLength getStartAlphaPosition() {
    return this.startStop;
  }

  void setOffsetX(ScaledLength value) {
    this.sy = value;
  }

  ScaledLength getSizeX() {
    return this.kx;
  }

  ScaledLength getSizeY() {
    return this.endStop;
  }
  
}
