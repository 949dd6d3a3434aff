package app.chart;

import java.io.IOException;

class FontObfuscator {
   private static byte[] guidKeyBytes(String partName) {
      // Only the file name without its extension feeds the key, so parts with the same base name
      // in different folders get the same key.
      String baseName = FileUtil.getFileNameWithoutExtension(partName);
      return Strings.swapTableBytes(new BlipHeader(baseName));
   }

   // XORs the first 32 bytes of the font with the GUID key taken from the part name, in reverse key order.
   private static byte[] obfuscate(byte[] fontData, String partName) {
      byte[] key = guidKeyBytes(partName);

      for(int i = 0; i < 32; ++i) {
         // Example with a 16-byte key: i = 0 uses key[15], i = 15 uses key[0], and i = 16 wraps
         // back to key[15]; font data shorter than 32 bytes makes this loop throw.
         int keyIndex = key.length - i % key.length - 1;
         fontData[i] = (byte)(fontData[i] ^ key[keyIndex]);
      }

      // The caller's array is changed in place; the returned reference is that same array.
      return fontData;
   }

   private static OpcPart createPart(byte[] fontData, String partName) throws IOException {
      byte[] obfuscated = obfuscate(fontData, partName);
      OpcPart part = new OpcPart(partName, "application/vnd.ms-package.obfuscated-opentype");
      part.getStream().write(obfuscated, 0, obfuscated.length);
      return part;
   }

   public static OpcPart embedFont(FontSubset font, String partName) throws IOException {
      byte[] fontData = null;
      ByteArrayBuffer buffer = new ByteArrayBuffer();

      try {
         font.writeSubset(buffer);
         fontData = Strings.readAllBytes(buffer);
      } finally {
         if(buffer != null) {
            buffer.close();
         }

      }

      return createPart(fontData, partName);
   }
}
