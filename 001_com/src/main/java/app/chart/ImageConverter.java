/*
 * Converts image bytes into a form the subclass accepts, re-encoding or substituting them when
 * needed and logging each fallback. isFormatSupported decides every path. The base version accepts
 * nothing, so a subclass that does not override it sends every image through the quality-based
 * fallback.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public abstract class ImageConverter {
   /**
    * The default of 95 is replaced by the constructor argument and is read only by the
    * writeWithQuality fallback.
    */
   private int quality = 95;
   private Logger logger;
   private int logCode;

   protected ImageConverter(int quality, Logger logger, int logEventID) {
      this.quality = quality;
      this.logger = logger;
      this.logCode = logEventID;
   }

   boolean isFormatSupported(int imageExtension) {
      return false;
   }

   byte[] convertImage(PixelImage drawing) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      ByteArrayBuffer exportStream = new ByteArrayBuffer();
      // Three outcomes: keep the image's own mode, turn mode 9 into mode 6 when 6 is supported, or
      // fall back to writeWithQuality. The last two log at level 2.
      if (this.isFormatSupported(drawing.getColorMode())) {
         drawing.writeFormat(exportStream, drawing.getColorMode());
      } else if (drawing.getColorMode() == 9 && this.isFormatSupported(6)) {
         drawing.writeFormat(exportStream, 6);
         this.logger.log(2, this.logCode, "GIF images are not supported, image converted to PNG");
      } else {
         drawing.writeWithQuality(exportStream, this.quality);
         // Mode 0 gets no extension lookup and is reported as Unknown.
         String postfix = drawing.getColorMode() == 0 ? "Unknown" : FormatRegistry.getExtension(drawing.getColorMode());
         this.logger.log(2, this.logCode, "{0} images are not supported, image converted to JPEG", postfix);
      }

      return Strings.toByteArray(exportStream);
   }

   /**
    * Bytes already supported are returned unchanged. Any failure while decoding or converting
    * replaces the image with the converted bytes from getMissingImageBytes.
    */
   byte[] convertBytes(byte[] imageBytes) throws IOException {
      if (!this.isSupported(imageBytes)) {
         try {
            PixelImage drawing = new PixelImage(imageBytes);

            try {
               imageBytes = this.convertImage(drawing);
            } finally {
               if (drawing != null) {
                  drawing.recycleBitmap();
               }

            }
         } catch (Exception e) {
            imageBytes = this.convertBytes(Strings.getMissingImageBytes());
         }
      }

      return imageBytes;
   }

   /**
    * Only a crop with at least one positive margin is applied. On any exception the message is
    * logged and the input bytes come back uncropped.
    */
   byte[] cropAndConvert(byte[] bytes, CropMargins crop) {
      try {
         if (crop != null && crop.hasPositiveMargin()) {
            PixelImage bmp = crop.crop(bytes);

            try {
               bytes = this.convertImage(bmp);
            } finally {
               if (bmp != null) {
                  bmp.recycleBitmap();
               }

            }
         }
      } catch (Exception e) {
         this.logger.log(2, this.logCode, StringUtils.format("Image cannot be cropped because: {0}", new Object[]{e.getMessage()}));
      }

      return bytes;
   }

   /**
    * Detects the format from the bytes themselves and defers to isFormatSupported.
    */
   boolean isSupported(byte[] bytes) {
      int ext = ImageProbe.detectFormatOfBytes(bytes);
      return this.isFormatSupported(ext);
   }
}
