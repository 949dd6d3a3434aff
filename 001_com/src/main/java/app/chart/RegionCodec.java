/*
 * Converts clip regions. toPath adds one rectangle element for each rectangle the Android region
 * iterator yields. readRegion rebuilds a region from a binary record whose header gives a size, a
 * version and a rectangle count.
 */
package app.chart;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RegionIterator;

public class RegionCodec
{
   private RegionCodec()
   {
   }
   
   public static AffineTransform toPath(ClipRegion rgn)
   {
      AffineTransform path = new AffineTransform();
      RegionIterator iter = new RegionIterator(rgn.getRegion());
      Rect r = new Rect();
      while (iter.next(r))
         path.add(GroupElement.fromRect(new FloatRect(r.left, r.top, r.width(), r.height())));
      return path;
   }
   
   public static ClipRegion readRegion(BinaryReader stm)
   {
      long size = stm.readLong();
      // The size of 32 and version 1 are checked only by asserts. The fourth header long and the
      // bounds rectangle that follows it are read and discarded, so the stream is positioned at
      // the first rectangle.
      assert size == 32;
      long version = stm.readLong();
      assert version == 1;
      long count = stm.readLong();
      stm.readLong();
      readRect(stm); // ignored
      ClipRegion rgn = new ClipRegion(FloatRect.EMPTY);
      for (int i = 0; i < count; ++i)
         rgn.unionRect(readRect(stm));
      return rgn;
   }
   
   static FloatRect readRect(BinaryReader stm)
   {
      // The four ints are read as left, right, top, bottom and passed to fromBounds in that same
      // order.
      int l = stm.readInt();
      int r = stm.readInt();
      int t = stm.readInt();
      int b = stm.readInt();
      return FloatRect.fromBounds(l, r, t, b);
   }
   
   private static final Matrix identity = new Matrix();
}
