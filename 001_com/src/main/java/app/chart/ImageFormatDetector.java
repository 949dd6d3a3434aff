/*
 * Confirms that image bytes really are JPEG, PNG or TIFF by walking their structure. isSupported
 * asks ImageProbe for a format code and runs the matching check, with 5, 6 and 8 going to isJpeg,
 * isPng and isTiff; isFormatSupported accepts just those three codes.
 */
package app.chart;

class ImageFormatDetector extends ImageConverter {
   // Walks the JPEG markers up to the first SOFn frame; true if an APP0/APP1/APP2/APP13/APP14 segment comes first.
   static boolean isJpeg(byte[] bytes) {
      boolean found = true;
      ByteArrayBuffer buffer = new ByteArrayBuffer(bytes);

      boolean result;
      try {
         StreamReader reader = new StreamReader(buffer);
         // Skips the first two bytes, the start-of-image marker, without checking them.
         reader.readSwappedUnsignedShort();

         // Stops at a marker in FFC0 to FFCF, except FFC4 and FFCC, which fall in that range but
         // are not frame markers.
         for(int marker = reader.readSwappedUnsignedShort(); (marker & 0xFFFF & 0xFFF0) != 0xFFC0 || (marker & 0xFFFF) == 0xFFC4 || (marker & 0xFFFF) == 0xFFCC; marker = reader.readSwappedUnsignedShort()) {
            switch(marker) {
            case 0xFFE0:
            case 0xFFE1:
            case 0xFFE2:
            case 0xFFED:
            case 0xFFEE:
               return found;
            default:
               // The segment length counts its own two bytes, so 2 is taken off before seeking
               // over the body; a length of 16 skips 14 bytes.
               marker = (reader.readSwappedUnsignedShort() & 0xFFFF) - 2;
               buffer.seek(marker, 1);
            }
         }

         result = false;
      } finally {
         if(buffer != null) {
            buffer.close();
         }

      }

      return result;
   }

   // Walks the PNG chunks; valid when the first chunk is IHDR and the last one IEND.
   static boolean isPng(byte[] bytes) {
      ByteArrayBuffer buffer = new ByteArrayBuffer(bytes);

      try {
         StreamReader reader = new StreamReader(buffer);
         buffer.setPosition(8);
         boolean first = true;
         String firstChunk = "";
         String lastChunk = "";

         while(buffer.getPosition() <= buffer.getLength() - 8L) {
            long chunkLength = reader.readSwappedLong();
            lastChunk = new String(reader.readChars(4));
            if(first) {
               firstChunk = lastChunk;
               first = false;
            }

            // Stops when the chunk data plus its 4-byte CRC would run past the end, so a cut-off
            // chunk is still the last one recorded.
            if(buffer.getPosition() + (4294967295L & chunkLength) + 4L > buffer.getLength()) {
               break;
            }

            buffer.seek((chunkLength & 4294967295L) + 4L, 1);
         }

         // IHDR, IDAT, IEND passes; a file cut off inside IDAT fails, since lastChunk then holds
         // IDAT.
         boolean valid = "IHDR".equals(firstChunk) && "IEND".equals(lastChunk);
         return valid;
      } finally {
         if(buffer != null) {
            buffer.close();
         }

      }
   }

   static boolean isTiff(byte[] bytes) {
      TiffInfo info = new TiffInfo(bytes);
      return info.isSupported();
   }

   public ImageFormatDetector(int format, Logger logger, int flags) {
      super(format, logger, flags);
   }

   @Override
   boolean isFormatSupported(int format) {
      boolean supported = false;
      switch(format) {
      case 5:
      case 6:
      case 8:
         supported = true;
         break;
      default:
         break;
      }

      return supported;
   }

   @Override
   boolean isSupported(byte[] bytes) {
      boolean supported = false;
      int format = ImageProbe.detectFormatOfBytes(bytes);
      // Any other format code leaves supported false.
      switch(format) {
      case 5:
         supported = isJpeg(bytes);
         break;
      case 6:
         supported = isPng(bytes);
         break;
      case 8:
         supported = isTiff(bytes);
      }

      return supported;
   }
}
