/*
 * Writes the latent styles group from the document's TextFormatState: first the defaults, then one
 * exception per stored entry whose style id maps to a non-empty name. Each exception holds only
 * the attributes that differ from the defaults, followed by the escaped name. Entries whose id has
 * no name are left out.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

class LatentStylesWriter {
   static void writeLatentStyles (StyleContext context) throws IOException {
      RtfBuilder writer = context.getBuilder();
      TextFormatState latentStyles = context.getDocument().getSections().getVersionInfo();
      writer.writeGroupText("\\*\\latentstyles");
      writer.writeControlWord("\\lsdstimax", latentStyles.getHeight());
      writer.writeGroupBool("\\lsdlockeddef", latentStyles.isBold());
      writer.writeGroupBool("\\lsdsemihiddendef", latentStyles.isUnderline());
      writer.writeGroupBool("\\lsdunhideuseddef", latentStyles.isVisible());
      writer.writeGroupBool("\\lsdqformatdef", latentStyles.isItalic());
      writer.writeControlWord("\\lsdprioritydef", latentStyles.getSize());
      writer.writeGroupText("\\lsdlockedexcept");

      for (int i = 0; i < latentStyles.getEntries().size(); ++i) {
         FormatEntry entry = latentStyles.getEntries().itemAt(i);
         String name = WordValueMapper.styleIdName(entry.getStyleId(), "");
         if (Strings.isNotEmpty(name)) {
            // Attributes that equal the defaults are skipped, and LatentStylesParser restores them
            // from the same defaults when the file is read back.
            if (entry.isFlagD() != latentStyles.isUnderline()) {
               writer.writeGroupBool("\\lsdsemihidden", entry.isFlagD());
            }

            if (entry.isFlagF() != latentStyles.isVisible()) {
               writer.writeGroupBool("\\lsdunhideused", entry.isFlagF());
            }

            if (entry.isFlagC() != latentStyles.isItalic()) {
               writer.writeGroupBool("\\lsdqformat", entry.isFlagC());
            }

            if (entry.getLevel() != latentStyles.getSize()) {
               writer.writeControlWord("\\lsdpriority", entry.getLevel());
            }

            if (entry.isFlagB() != latentStyles.isBold()) {
               writer.writeGroupBool("\\lsdlocked", entry.isFlagB());
            }

            writer.writeEscapedText(name);
            // endControl ends this entry before the next name.
            writer.endControl();
         }
      }

      // The two closes match \lsdlockedexcept and then \*\latentstyles, in that order.
      writer.endGroup();
      writer.endGroup();
   }
}
