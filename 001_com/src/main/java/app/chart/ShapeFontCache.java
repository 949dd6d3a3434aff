/*
 * Memoises font metrics per ShapeProperties key. The first request builds them through the
 * factory, and later equal keys reuse the stored result.
 */
package app.chart;

import java.util.HashMap;

class ShapeFontCache implements FontLookup {

  
  private HashMap cache = new HashMap();
  private FontFactory factory;
  
  public ShapeFontCache(FontFactory factory) {
    this.factory = factory;
  }
  
  @Override
  public FontMetricsInfo getOrCreateFont(ShapeProperties props) {
    FontMetricsInfo info = (FontMetricsInfo) cache.get(props);
    if (info == null) {
      PositionedText typeface = props.getResolvedFill();
      String faceName = typeface.getName();
      // Example: an offset of 1200 gives 12.0 here, before Units.pointsToEmuRounded and the float
      // cast.
      double sizeInPoints = props.getOffset().getFloatPercent();
      int style = props.getFlags();
      info = factory.getFontMetrics(faceName, (float)sizeInPoints, style);
      cache.put(props, info);
    }
    return info;
  }

}
