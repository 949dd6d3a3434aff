/*
 * Caches one result per combination of image bytes, crop margins and colour range. Each
 * combination is keyed by a single int built from their hashes. Margins count only when at least
 * one is positive, so a non-positive crop shares the entry of no crop. Inputs whose combined
 * hashes collide share one entry.
 */
package app.chart;

class ResultCache {
   private Encoding hashCache;
   private IndexMap resultCache;

   private static int combineHash(int x, CropMargins margins, ColorRange colorRange) {
      int marginHashCode = 0;
      if (margins != null && margins.hasPositiveMargin()) {
         marginHashCode = margins.hashCode();
      }

      int colorRangeHashCode = 0;
      if (colorRange != null) {
         colorRangeHashCode = colorRange.hashCode();
      }

      // With no positive margins and no colour range, the key is x * 397 * 397 in wrapping int
      // arithmetic.
      return (marginHashCode ^ x * 397) * 397 ^ colorRangeHashCode;
   }

   public ResultCache() {
      this.hashCache = new Encoding();
      this.resultCache = new IndexMap();
   }

   /**
    * Memoises the byte hash in hashCache, so repeat lookups for the same key skip computeHash.
    */
   private int hashOf(byte[] bytes) {
      int hc;
      if (this.hashCache.containsKey(bytes)) {
         hc = this.hashCache.get(bytes);
      } else {
         hc = computeHash(bytes);
         this.hashCache.put(bytes, hc);
      }

      return hc;
   }

   private static int computeHash(byte[] bytes) {
      return Hashing.wrapBytes(bytes).hashCode();
   }

   private int makeKey(byte[] bytes, CropMargins margins, ColorRange colorRange) {
      int hc = this.hashOf(bytes);
      return combineHash(hc, margins, colorRange);
   }

   public int size() {
      return this.resultCache.size();
   }

   public Object getAt(int index) {
      return this.resultCache.valueAt(index);
   }

   public Object lookup(byte[] imageBytes, CropMargins margins, ColorRange colorRange) {
      int hc = this.makeKey(imageBytes, margins, colorRange);
      return this.resultCache.get(hc);
   }

   public void store(byte[] imageBytes, CropMargins margins, ColorRange colorRange, Object value) {
      int hc = this.makeKey(imageBytes, margins, colorRange);
      this.resultCache.put(hc, value);
   }

   public boolean contains(byte[] imageBytes, CropMargins margins, ColorRange colorRange) {
      int hc = this.makeKey(imageBytes, margins, colorRange);
      return this.resultCache.containsKey(hc);
   }
}
