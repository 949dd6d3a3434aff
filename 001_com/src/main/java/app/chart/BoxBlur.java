/*
 * Blurs a PixelImage in place with a separable kernel whose weights fall off quadratically from
 * the centre. The constructor clamps the radius, then fetches or builds the weight arrays. The
 * arrays are shared per radius through a static cache, guarded by one lock. blur splits the pixels
 * into four channel arrays and runs a horizontal pass into a second set of arrays. A vertical pass
 * then writes the result back into the image. Each pass divides by the sum of the weights that
 * fell inside the image, so pixels near an edge are averaged over fewer samples.
 */
package app.chart;

import java.lang.reflect.Array;

class BoxBlur {
   /**
    * Clamped to 1 through 248; the kernel spans 2 * radius + 1 samples.
    */
   private int radius;
   private int[] weights;
   /**
    * weightTable[k][v] is weights[k] * v for channel values v from 0 to 255, so both passes add
    * table entries instead of multiplying.
    */
   private int[][] weightTable;
   /**
    * Shared by every instance and keyed by radius; each read and write goes through lock.
    */
   private static IndexMap kernelCache = new IndexMap();
   private static Object lock = new Object();

   BoxBlur(int radius) {
      this.initKernel(radius);
   }

   private void initKernel(int radius) {
      if (radius < 1) {
         radius = 1;
      }

      // With this cap the largest table entry is 248 * 248 * 255 = 15,683,520, and the sums are
      // kept in long.
      radius = Math.min(radius, 248);
      this.radius = radius;
      // A cached kernel's arrays are shared with other instances of the same radius, so they must
      // not be modified.
      BlurKernel key = findCachedKernel(radius);
      if (key != null) {
         this.weights = key.weights;
         this.weightTable = key.weightTable;
      } else {
         int[] dimensions = new int[]{radius * 2 + 1, 256};
         this.weights = new int[radius * 2 + 1];
         this.weightTable = (int[][])Array.newInstance(Integer.TYPE, dimensions);

         // Weights fall off quadratically from the centre; the table holds weight * channel value.
         for(int i = 1; i < radius; ++i) {
            // For radius 3 the loop sets indices 2 and 4 to 4 and indices 1 and 5 to 1; the centre
            // then gets 9, and the end slots 0 and 6 stay 0, giving 0,1,4,9,4,1,0. For radius 1
            // the loop does not run, giving 0,1,0.
            int p1 = radius + i;
            int p2 = radius - i;
            this.weights[p1] = (radius - i) * (radius - i);
            this.weights[p2] = (radius - i) * (radius - i);

            for(int j = 0; j < 256; ++j) {
               this.weightTable[p1][j] = this.weights[p2] * j;
               this.weightTable[p2][j] = this.weights[p2] * j;
            }
         }

         this.weights[radius] = radius * radius;

         for(int j = 0; j < 256; ++j) {
            this.weightTable[radius][j] = this.weights[radius] * j;
         }

         BlurKernel bk = new BlurKernel(this, this.weights, this.weightTable);
         // cacheKernel keeps whichever kernel for this radius was stored first, and this instance
         // keeps its own arrays either way.
         cacheKernel(radius, bk);
      }

   }

   /**
    * Rechecks under the lock and stores only when the radius has no entry, so an entry already
    * stored by another thread is never overwritten.
    */
   private static void cacheKernel(int radius, BlurKernel key) {
      Object cachedKernel = null;
      synchronized(lock) {
         cachedKernel = kernelCache.get(radius);
      }

      if (cachedKernel == null) {
         synchronized(lock) {
            if (!kernelCache.containsKey(radius)) {
               kernelCache.put(radius, key);
            }
         }
      }

   }

   /**
    * Fills index y * width + x row by row, the layout both passes assume; the table lookups later
    * need each channel value in 0 to 255.
    */
   private static void splitChannels(PixelImage inBitmap, int[] blue, int[] green, int[] red, int[] alpha) {
      int index = 0;

      for(int y = 0; y < inBitmap.getHeight(); ++y) {
         for(int x = 0; x < inBitmap.getWidth(); ++x) {
            ArgbColor c = new ArgbColor(inBitmap.getPixel(x, y));
            blue[index] = c.getBlue();
            green[index] = c.getGreen();
            red[index] = c.getRed();
            alpha[index] = c.getAlpha();
            ++index;
         }
      }

   }

   /**
    * cx walks the 2 * radius + 1 positions centred on index, and yIndex, the start of the current
    * row, limits the sums to samples in that row, so a window never wraps into a neighbouring row.
    */
   private void blurHorizontal(PixelImage inBitmap, int[] tempBlue, int[] tempGreen, int[] tempRed, int[] tempAlpha, int[] outBlue, int[] outGreen, int[] outRed, int[] outAlpha) {
      int index = 0;
      int yIndex = 0;

      for(int y = 0; y < inBitmap.getHeight(); ++y) {
         for(int x = 0; x < inBitmap.getWidth(); ++x) {
            long sumA = 0;
            long sumR = 0;
            long sumG = 0;
            long sumB = 0;
            int size = 0;
            int cx = index - this.radius;

            for(int k = 0; k < this.weights.length; ++k) {
               if (cx >= yIndex && cx < inBitmap.getWidth() + yIndex) {
                  sumB += this.weightTable[k][tempBlue[cx]];
                  sumG += this.weightTable[k][tempGreen[cx]];
                  sumR += this.weightTable[k][tempRed[cx]];
                  sumA += this.weightTable[k][tempAlpha[cx]];
                  size += this.weights[k];
               }

               ++cx;
            }

            // size is the sum of the weights actually used; the centre sample is always in range,
            // so size is at least radius squared and never zero. Integer division truncates the
            // averages.
            outBlue[index] = (int)(sumB / size);
            outGreen[index] = (int)(sumG / size);
            outRed[index] = (int)(sumR / size);
            outAlpha[index] = (int)(sumA / size);
            ++index;
         }

         yIndex += inBitmap.getWidth();
      }

   }

   /**
    * Returns null when the radius has not been cached yet.
    */
   private static BlurKernel findCachedKernel(int radius) {
      BlurKernel key = null;
      synchronized(lock) {
         key = (BlurKernel)kernelCache.get(radius);
      }

      if (key == null) {
         synchronized(lock) {
            if (kernelCache.containsKey(radius)) {
               key = (BlurKernel)kernelCache.get(radius);
            }
         }
      }

      return key;
   }

   /**
    * Reads only the horizontal results and writes the final colours into the image, so writing in
    * place does not disturb later pixels. index starts at row y - radius, which may be negative,
    * but cx is used only while cy is a valid row.
    */
   private void blurVertical(PixelImage inBitmap, int[] tempBlue, int[] tempGreen, int[] tempRed, int[] tempAlpha) {
      int index = 0;

      for(int y = 0; y < inBitmap.getHeight(); ++y) {
         index = (y - this.radius) * inBitmap.getWidth();

         for(int x = 0; x < inBitmap.getWidth(); ++x) {
            long sumA = 0;
            long sumR = 0;
            long sumG = 0;
            long sumB = 0;
            int size = 0;
            int cy = y - this.radius;
            int cx = index + x;

            for(int k = 0; k < this.weights.length; ++k) {
               if (cy >= 0 && cy < inBitmap.getHeight()) {
                  sumB += this.weightTable[k][tempBlue[cx]];
                  sumG += this.weightTable[k][tempGreen[cx]];
                  sumR += this.weightTable[k][tempRed[cx]];
                  sumA += this.weightTable[k][tempAlpha[cx]];
                  size += this.weights[k];
               }

               cx += inBitmap.getWidth();
               ++cy;
            }

            ArgbColor newColor = ArgbColor.argb((int)(sumA / size), (int)(sumR / size), (int)(sumG / size), (int)(sumB / size));
            inBitmap.setPixel(x, y, newColor);
         }
      }

   }

   /**
    * Allocates eight int arrays of width * height entries each for the two passes.
    */
   public void blur(PixelImage inBitmap) {
      int size = inBitmap.getWidth() * inBitmap.getHeight();
      int[] blue = new int[size];
      int[] green = new int[size];
      int[] red = new int[size];
      int[] alpha = new int[size];
      splitChannels(inBitmap, blue, green, red, alpha);
      int[] outBlue = new int[size];
      int[] outGreen = new int[size];
      int[] outRed = new int[size];
      int[] outAlpha = new int[size];
      this.blurHorizontal(inBitmap, blue, green, red, alpha, outBlue, outGreen, outRed, outAlpha);
      this.blurVertical(inBitmap, outBlue, outGreen, outRed, outAlpha);
   }
}
