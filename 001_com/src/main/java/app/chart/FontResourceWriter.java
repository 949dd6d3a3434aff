/*
 * Writes a font subset as a resource. The constructor builds a subset renderer and a ToUnicode
 * CMap writer over it. encodeText keeps only the code points the subset accepts, and writeResource
 * emits the headerless subset, then the CMap body and a composefont line, all named after the
 * font.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;

class FontResourceWriter
{
   FontResourceWriter(FontFile file)
   {
      font = file.createRendererFor(false, true);
      encoder = new ToUnicodeCMapWriter(font);
   }
   
   String getFontName()
   {
      FontFile file = font.getFontFile();
      String name = file.getFullName();
      // Falls back to the PostScript name when the full name is empty.
      return Strings.isNotEmpty(name) ? name : file.getPostScriptName();
   }
   
   String encodeText(String text)
   {
      // The builder is reused across calls, so it is reset here and calls on one instance must not
      // overlap.
      buffer.setLength(0);
      Iterator iter = new CodePointIterator(text).iterator();
      while (iter.hasNext())
      {
         int codePoint = (Integer) iter.next();
         // Code points for which the subset reports a negative width are left out of the result.
         if (font.glyphWidth(codePoint) >= 0)
            StringBuilderUtil.appendNonNull(buffer, SurrogatePairUtils.fromCodePoint(codePoint));
      }
      return buffer.toString();
   }
   
   void writeResource(DataStream out) throws IOException
   {
      font.writeSubsetHeaderless(out);
      ContentStreamWriter writer = new ContentStreamWriter(out);
      // {0} is filled with the font name in every place, giving a CMap named AWCMap plus the name
      // and a composed font named AW plus the name.
      encoder.writeBody(writer, StringUtils.format("AWCMap{0}", getFontName()));
      writer.writeFormatted("/AW{0} /AWCMap{0} [/{0}] composefont pop", getFontName());
   }
   
   private FontSubset font;
   private ToUnicodeCMapWriter encoder;
   private StringBuilder buffer = new StringBuilder();
}
