package app.chart;

import java.io.IOException;

/**
 * Writes the CMap that composefont pairs with a font subset: each two-byte character code the
 * text is shown with maps to the CID the subset gave that character.
 */
class ToUnicodeCMapWriter
{
   private FontSubset font;

   ToUnicodeCMapWriter(FontSubset font)
   {
      this.font = font;
   }

   /**
    * Characters are those the subset has mapped so far, so the text must be encoded through the
    * subset first. The char entries go in blocks of at most 100, the CMap limit.
    */
   void writeBody(ContentStreamWriter writer, String cmapName) throws IOException
   {
      CharMap map = font.getWidthCache();
      writer.writeLine("/CIDInit /ProcSet findresource begin");
      writer.writeLine("12 dict begin");
      writer.writeLine("begincmap");
      writer.writeLine("/CIDSystemInfo 3 dict dup begin");
      writer.writeLine("/Registry (Adobe) def");
      writer.writeLine("/Ordering (Identity) def");
      writer.writeLine("/Supplement 0 def");
      writer.writeLine("end def");
      writer.writeLine("/CMapName /" + cmapName + " def");
      writer.writeLine("/CMapType 1 def");
      writer.writeLine("1 begincodespacerange");
      writer.writeLine("<0000> <FFFF>");
      writer.writeLine("endcodespacerange");
      for (int start = 0; start < map.size(); start += 100)
      {
         int count = Math.min(100, map.size() - start);
         writer.writeLine(count + " begincidchar");
         for (int i = start; i < start + count; i++)
            writer.writeLine(String.format("<%04X> %d", map.getCode(i) & 0xFFFF, map.getGlyphIndex(i)));
         writer.writeLine("endcidchar");
      }
      writer.writeLine("endcmap");
      writer.writeLine("CMapName currentdict /CMap defineresource pop");
      writer.writeLine("end");
      writer.writeLine("end");
   }
}
