/*
 * Writes a Style's width, fill-colour and stroke-colour control words under caller-chosen
 * keywords, choosing the form from the style's flags value. Colours go through the context's
 * colour-index lookup, and ValueHelper.setFloatValue reads back the fixed-point width written
 * here.
 */
package com.solteto.writer;

import java.io.IOException;

class FrameWriter {

   static void writeDimensions(StyleContext context, Style style, String widthKeyword, String fillKeyword,
         String strokeKeyword, String strokeSizeKeyword) throws IOException {
      RtfBuilder writer = context.getWriter();

      // Flags 0 and 65535 write only the two colours. Flag 1 writes a width of 10000 directly. Any
      // other flag is converted through EscapeUtil.toFraction and RtfValues.toFixed.
      switch (style.getFlags()) {
      case 0:
      case 65535:
   
         // Stroke comes before fill here, but after fill in the other two cases; the comparison
         // value 0 is passed for the stroke colour index.
         writer.writeControlIfDiffers(strokeKeyword, context.colorIndex(style.getLineColor()), 0);
         writer.writeControlWord(fillKeyword, context.colorIndex(style.getFillColor()));
         break;
      case 1:
         writer.writeControlWord(widthKeyword, 10000);
         writer.writeControlIfDiffers(fillKeyword, context.colorIndex(style.getFillColor()), 0);
         writer.writeControlWord(strokeKeyword, context.colorIndex(style.getLineColor()));
         break;
      default:
         double value = EscapeUtil.toFraction(style.getFlags());
   
         // When a stroke-size keyword is supplied, it is written bare and the computed width value
         // is not written at all.
         if (strokeSizeKeyword == null) {
            writer.writeControlWord(widthKeyword, RtfValues.toFixed(value));
         } else {
            writer.writeIfValid(strokeSizeKeyword);
         }
         writer.writeControlWord(fillKeyword, context.colorIndex(style.getFillColor()));
         writer.writeControlWord(strokeKeyword, context.colorIndex(style.getLineColor()));
         break;
      }
   }

}
