package app.chart;

import java.util.ArrayList;

/**
 * Transforms the inner shadow effect into a column that can be laid out with {@link ColumnLayoutFilter} to get the objects for rendering.
 */
class InnerShadowTransform extends AbstractLayout
{

  /**
   * Same field reuse as ShadowTransform, but the offset is negated. The same direction and
   * distance therefore point the opposite way to an outer shadow.
   */
  InnerShadowTransform(InnerShadow arg, TextSource textSource)
  {
    // Return color and offset
    this.count = 0;
    this.items = new ArrayList<>();
    ListUtils.add(items, arg.getColor().resolve(textSource, null));
    double dx = -1 * arg.getDistance() * Math.cos(arg.getDirection().getSine());
    double dy = -1 * arg.getDistance() * Math.sin(arg.getDirection().getSine());
    this.widths = new DoubleList();
    this.advances = new DoubleList();
    this.widths.add(dx);
    this.advances.add(dy);

    // Return bounds
    this.minX = 1; // Scale X
    this.minY = 0; // Shear X
    this.maxX = 0; // Shear Y
    this.maxY = 1; // Scale Y
    // Fixed at (0.5, 0.5), the value ShadowTransform gives for alignment 8. Scale and shear are
    // fixed at identity.
    this.ascent = 0.5;
    this.descent = 0.5;
    this.fontSize = 0;
    this.leading = 0;
  }
}
