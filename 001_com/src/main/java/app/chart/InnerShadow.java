/*
 * Renders an inner shadow for a drawing group. InnerShadowTransform turns the shadow's color,
 * distance and direction into a one-item layout, and ColumnLayoutFilter uses it to turn the input
 * into columns of shapes. Each column is combined with an expanded bounding box and blurred, by
 * one of two paths chosen by the context mode. The setters store the values that apply and the
 * transform read back. Color must be set before apply, since apply resolves it without a null
 * check.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class InnerShadow extends AbstractEffect
{

  private ColorResolver color;
  private Angle direction = new Angle(0.0);
  private double blurRadius;
  private double distance;

  /**
   * Initializes an instance of this class.
   *
   * @param context
   *          Drawing context
   */
  InnerShadow(DrawingContext context)
  {
    this(context, 12700);
  }

  InnerShadow(DrawingContext context, int emuDpi)
  {
    super(context, emuDpi);
  }

  /**
   * Copies the shapes, applying the inverse of the given matrix to each of them.
   *
   * @param shapes
   *          Shapes to process.
   * @param m
   *          Matrix.
   */
  private AffineTransform rotateShapes(AffineTransform shapes, AffineMatrix m)
  {
    // Each element is copied before the inverse is applied, so the caller's column keeps its
    // untransformed elements.
    AffineMatrix m_inverse = m.createInverse();

    AffineTransform rotated = new AffineTransform();

    for (int i = 0; i < shapes.size(); i++)
    {
      GroupElement e = (GroupElement) shapes.get(i).copy();
      e.transform(m_inverse);
      rotated.add(e);
    }

    return rotated;
  }

  @Override
  public DrawingGroup apply(DrawingGroup elements) throws IOException, IllegalAccessException,
      InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // Offset vector for the shadow

    InnerShadowTransform s = new InnerShadowTransform(this, context.getOptions());

    ColumnLayoutFilter layout = new ColumnLayoutFilter(s);
    Iterable<AffineTransform> columns = layout.collectItems(elements);

    AffineMatrix shadowTranslation = new AffineMatrix();
    // Uses the single width and advance stored by InnerShadowTransform, which are the negated
    // distance times the cosine and sine; for example, distance 10 with an angle value of 0 gives
    // (-10, 0).
    shadowTranslation.translate((float) s.glyphWidth(0), (float) s.glyphAdvance(0));

    // Determine shape bounding box

    FloatRect bounds = getBoundsCalc().evaluate(elements);
    // Covers both the original and the shifted position; for example, bounds (0,0,100,50) shifted
    // by (-10,0) give (-10,0,110,50).
    FloatRect expandedBox =
        FloatRect.union(bounds, shadowTranslation.transformRectangle(bounds));

    // Expand bounding box to account for blur radius
    if (context.getContext().getMode() == 2)
    {
      // Mode 2 grows the box by the blur radius on every side; for example, radius 5 turns width
      // 110 into 120.
      float expand = (float) this.getBlurRadius();
      expandedBox = new FloatRect(expandedBox.getX() - expand, expandedBox.getY() - expand,
          expandedBox.getWidth() + 2 * expand, expandedBox.getHeight() + 2 * expand);
    }

    ArgbColor shadowColor = this.getColor().resolve(context.getOptions(), null);
    // The original alpha is saved and the blur works on an opaque color; the alpha is applied once
    // to the whole result at the end, not per column.
    int shadowAlpha = shadowColor.getAlpha();
    shadowColor = new ArgbColor(255, shadowColor); // Opaque shadow color

    DrawingGroup result = new DrawingGroup();
    for (AffineTransform column : columns)
    {
      // This runs before the box is appended, so the rotated copies hold only the original shapes.
      AffineTransform transWithRotation = this.rotateShapes(column, shadowTranslation);

      // Add the expanded bounding box to the column
      column.add(GroupElement.fromRect(expandedBox));
      // The column now holds the shapes plus the enclosing box, and both are rendered together by
      // either blur path below.
      column.setFillMode(0);

      // Render column boundaries that determine the shadow

      DrawingGroup shadow;

      if (context.getContext().getMode() == 0)
      {
        shadow = ImageEffects.applyBlur(column, this.getBlurRadius(), shadowColor, 12700, true);
      }
      else
      {
        // Implement DrawingML-style blur
        column.setBrush(new SolidColorBrush(shadowColor));

        DrawingGroup shadowShapes = new DrawingGroup();
        shadowShapes.add(column);

        BlurEffect shadowEffect = new BlurEffect(context);
        // The radius is cast to int before conversion, so any fractional part is dropped.
        shadowEffect.setRadius(Units.emuToPointsFloat((int) this.getBlurRadius()));
        shadowEffect.setColor(new ArgbColor(1, shadowColor));

        shadow = shadowEffect.apply(shadowShapes);
      }

      // Each column contributes its rotated shapes followed by its shadow, in that order, as one
      // group.
      DrawingGroup shadowAction = new DrawingGroup();
      shadowAction.add(transWithRotation);
      shadowAction.add(shadow);

      result.add(shadowAction);
    }

    // Opaque colors skip rasterizing; any other alpha, for example 128, rasterizes the whole
    // result with that alpha.
    if (shadowAlpha == 255)
    {
      return result;
    }
    else
      // Apply the alpha of the shadow color to the whole result
      return ImageEffects.rasterizeScaled(result, shadowAlpha, 12700);
  }

  void setColor(ColorResolver value)
  {
    this.color = value;
  }

  void setBlurRadius(double radius)
  {
    this.blurRadius = radius;
  }

  void setDirection(Angle value)
  {
    this.direction = value;
  }

  void setDistance(double value)
  {
    this.distance = value;
  }

  ColorResolver getColor()
  {
    return this.color;
  }

  double getBlurRadius()
  {
    return this.blurRadius;
  }

  Angle getDirection()
  {
    return this.direction;
  }

  double getDistance()
  {
    return this.distance;
  }

  @Override
  public boolean isActive()
  {
    return true;
  }

  @Override
  public int getType()
  {
    return 1;
  }
}
