package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Glow effect. All rendering is done by GlowRenderer. color has no default and radius starts at 0.
 */
class Glow extends AbstractEffect
{

  private double radius;
  private ColorResolver color;

  /**
   * Initializes an instance of this class.
   *
   * @param context
   *          Drawing context
   */
  Glow(DrawingContext context)
  {
    this(context, 12700);
  }

  Glow(DrawingContext context, int emuDpi)
  {
    super(context, emuDpi);
  }

  @Override
  public DrawingGroup apply(DrawingGroup elements) throws IOException, IllegalAccessException,
      InstantiationException, NoSuchMethodException, InvocationTargetException
  {
    // Passes this effect and the context, so GlowRenderer reads color and radius through the
    // getters.
    return GlowRenderer.apply(elements, this, context);
  }

  /**
   * Gets the color for the glow effect.
   *
   * @return The color for the glow effect.
   */
  ColorResolver getColor()
  {
    return this.color;
  }

  void setRadius(double radius)
  {
    this.radius = radius;
  }

  void setColor(ColorResolver value)
  {
    this.color = value;
  }

  /**
   * Gets the radius for the glow effect.
   *
   * @return The radius for the glow effect.
   */
  double getRadius()
  {
    return this.radius;
  }

  @Override
  public boolean isActive()
  {
    return true;
  }

  @Override
  public int getType()
  {
    return 5;
  }
}
