/*
 * Applies a series of edits to one PixelImage: colour filters, banded opacity changes, a blurred
 * border and a solid background, followed by encoding to bytes. Filters gathered through
 * getFilters are not applied at once; dispose folds them into the image. Every edit and encode
 * calls dispose first, so filters take effect before any geometry changes. Each edit builds a
 * replacement image and frees the old one. The modified flag records whether the current image
 * came from the caller, so that release frees only images created here.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class Pipeline {
   /**
    * Pending colour filters: null until getFilters is called, and reset to null once dispose
    * applies them.
    */
   private ImageColorFilters filters;
   private PixelImage bitmap;
   /**
    * False only while the image is the one passed to the PixelImage constructor and no edit has
    * replaced it; release frees the image only when this is true.
    */
   private boolean modified;

   public Pipeline(PixelImage bitmap) {
      // Rejecting null here lets later methods assume an image is present until release.
      if (bitmap == null) {
         throw new IllegalArgumentException("bitmap");
      } else {
         this.bitmap = bitmap;
      }
   }

   public Pipeline(ImageBrush data) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      this(new PixelImage(data));
      this.modified = true;
   }

   public Pipeline(byte[] data) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      this(new PixelImage(data));
      this.modified = true;
   }

   private void processTile(IntRect targetRect, IntRect srcRect, int alpha, PixelImage result) {
      PixelImage exportBmp = new PixelImage(this.bitmap.getWidth(), this.bitmap.getHeight());

      try {
         this.bitmap.copyTo(srcRect, exportBmp, srcRect);
         ImageColorFilters matr = new ImageColorFilters();
         matr.concatColorMatrix(ColorMatrices.opacity(alpha));
         exportBmp.applyFilter(matr);
         exportBmp.copyTo(targetRect, result, targetRect);
      } finally {
         if (exportBmp != null) {
            exportBmp.recycleBitmap();
         }
      }
   }

   /**
    * Folds pending filters into the image; with none pending it changes nothing. Throws once
    * release has set the image to null.
    */
   public void dispose() {
      if (this.bitmap == null) {
         throw new IllegalStateException("Disposed object: Pipeline");
      } else {
         if (this.filters != null) {
            this.bitmap.applyFilter(this.filters);
            this.filters = null;
         }

      }
   }

   /**
    * Splits the image into count bands along one axis and gives each band its own opacity,
    * stepping from initialDimension toward targetDimension. dimension 1 stacks bands down the
    * height; other values lay them across the width.
    */
   public void resize(int targetDimension, int initialDimension, int dimension) {
      this.dispose();
      IntRect srcRect = new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
      PixelImage result = new PixelImage(this.bitmap.getWidth(), this.bitmap.getHeight());
      int mod;
      if (dimension == 1) {
         mod = this.bitmap.getHeight();
      } else {
         mod = this.bitmap.getWidth();
      }

      int sign = targetDimension - initialDimension;
      // count never exceeds the length of the axis, so tileSize is at least one pixel.
      int count = Math.min(Math.abs(sign), mod);
      // With height 10, initial 100 and target 103: count is 3, step is 1 and tileSize is 3. Rows
      // 0-2, 3-5 and 6-8 get 100, 101 and 102, and the leftover row 9 gets 103.
      float step = (float)sign / count;
      // The tile size is rounded down, so the tiles can stop short of the edge. The strip handled
      // after the loop covers the rest.
      int tileSize = mod / count;
      int tileDisplacement = 0;

      int i;
      try {
         for(i = 0; i < count; ++i) {
            IntRect tileRect;
            if (dimension == 1) {
               tileRect = new IntRect(0, tileDisplacement, this.bitmap.getWidth(), tileSize);
            } else {
               tileRect = new IntRect(tileDisplacement, 0, tileSize, this.bitmap.getHeight());
            }

            tileDisplacement += tileSize;
            // Each band's opacity is initialDimension plus i * step, truncated toward zero.
            this.processTile(tileRect, srcRect, (int)(i * step) + initialDimension, result);
         }

         // The remaining strip that the equal tiles did not cover.
         if (dimension == 1 && tileDisplacement < this.bitmap.getHeight() || dimension == 0 && tileDisplacement < this.bitmap.getWidth()) {
            IntRect finalRect;
            if (dimension == 1) {
               finalRect = new IntRect(0, tileDisplacement, this.bitmap.getWidth(), this.bitmap.getHeight() - tileDisplacement);
            } else {
               finalRect = new IntRect(tileDisplacement, 0, this.bitmap.getWidth() - tileDisplacement, this.bitmap.getHeight());
            }

            // The leftover strip uses i = count, one step past the last band.
            this.processTile(finalRect, srcRect, (int)(count * step) + initialDimension, result);
         }
      } finally {
         // The previous image is recycled here, also when a tile throws.
         this.bitmap.recycleBitmap();
      }

      this.bitmap = result;
      this.modified = true;
   }

   public void addBorder(int borderThickness, boolean extraLightMode, boolean forceOriginalSize) {
      this.addBorder(borderThickness, extraLightMode, forceOriginalSize, new ArgbColor(1, 255, 255, 255));
   }

   /**
    * A thickness of 1 or less leaves the image untouched. A 100 by 50 image with thickness 5
    * becomes 110 by 60, filled with borderColor and holding the image at (5, 5).
    */
   public void addBorder(int borderThickness, boolean extraLightMode, boolean forceOriginalSize, ArgbColor borderColor) {
      if (borderThickness > 1) {
         this.dispose();
         int initialWidth = this.bitmap.getWidth();
         int initialHeight = this.bitmap.getHeight();
         IntRect area = new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
         IntRect targetArea = new IntRect(borderThickness, borderThickness, area.getWidth(), area.getHeight());
         PixelImage windowSrc = new PixelImage(this.bitmap.getWidth() + borderThickness * 2, this.bitmap.getHeight() + borderThickness * 2);
         BitmapCanvas drawer = new BitmapCanvas(windowSrc);

         try {
            drawer.fillRect(borderColor, 0.0F, 0.0F, windowSrc.getWidth(), windowSrc.getHeight());
         } finally {
            if (drawer != null) {
               drawer.dispose();
            }

         }

         try {
            this.bitmap.copyTo(area, windowSrc, targetArea);
         } finally {
            this.bitmap.recycleBitmap();
         }

         this.bitmap = windowSrc;
         (new BoxBlur(borderThickness)).blur(this.bitmap);
         if (forceOriginalSize) {
            // Cuts the centre back out, keeping the original size with blurred edges.
            IntRect cropArea = new IntRect(borderThickness, borderThickness, initialWidth, initialHeight);
            PixelImage newSheet = this.bitmap.crop(cropArea);
            this.bitmap.release();
            this.bitmap = newSheet;
         }

         this.modified = true;
      }

   }

   /**
    * Builds a same-size image filled with the colour, copies the current image onto it with
    * copyTo, then releases the old image.
    */
   public void fillBackground(ArgbColor backgroundColor) {
      if (backgroundColor == null) {
         throw new IllegalArgumentException("backgroundColor");
      } else {
         this.dispose();
         IntRect inRect = new IntRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
         PixelImage filled = new PixelImage(inRect.getWidth(), inRect.getHeight());
         BitmapCanvas drawer = new BitmapCanvas(filled);

         try {
            drawer.fillRect(backgroundColor, 0.0F, 0.0F, inRect.getWidth(), inRect.getHeight());
         } finally {
            if (drawer != null) {
               drawer.dispose();
            }

         }

         this.bitmap.copyTo(inRect, filled, inRect);
         this.bitmap.release();
         this.bitmap = filled;
         this.modified = true;
      }
   }

   /**
    * Pending filters are applied first; the image is written in mode 6, and the stream is closed
    * even when writing throws.
    */
   public byte[] encode() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      this.dispose();
      ByteArrayBuffer stream = new ByteArrayBuffer();

      try {
         this.bitmap.writeFormat(stream, 6);
         return Strings.toByteArray(stream);
      } finally {
         if (stream != null) {
            stream.close();
         }

      }
   }

   /**
    * An image passed in by the caller stays alive unless an edit replaced it. After a release,
    * every method that calls dispose throws IllegalStateException.
    */
   public void release() {
      if (this.bitmap != null && this.modified) {
         this.bitmap.release();
         this.bitmap = null;
      }

   }

   /**
    * Creates the filter set on first use; changes made to it take effect at the next dispose.
    */
   public ImageColorFilters getFilters() {
      if (this.filters == null) {
         this.filters = new ImageColorFilters();
      }

      return this.filters;
   }
}
