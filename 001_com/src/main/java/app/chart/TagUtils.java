/*
 * Gives PDF structure tag names: footnotes and endnotes map to /Note and annotations to /Sect,
 * tagForElement picks /Formula for kind 1 and /Figure for any other kind, and headingTag appends
 * the level, so 2 gives /H2.
 */
package app.chart;

import java.io.IOException;

class TagUtils {
   public static void writeRoleMappings(XrefTable table) throws IOException {
      table.addRoleMapping("/Footnote", "/Note");
      table.addRoleMapping("/Endnote", "/Note");
      table.addRoleMapping("/Annotation", "/Sect");
   }

   public static String tagForElement(StructureElement element) {
      String tag = "/Figure";
      switch(element.getKind()) {
      case 0:
         tag = "/Figure";
         break;
      case 1:
         tag = "/Formula";
         break;
      case 2:
         tag = "/Figure";
      }

      return tag;
   }

   public static String headingTag(int level) {
      return StringUtils.format("{0}{1}", new Object[]{"/H", Integer.valueOf(level)});
   }
}
