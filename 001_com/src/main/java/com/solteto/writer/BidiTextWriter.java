/*
 * Turns text into text nodes or document builder inserts, splitting it into bidirectional runs
 * only when the document's resource cache is enabled. collectNodes and collectRange take a single
 * line and gather its nodes through a list or range sink. writeText and writeWithContext insert
 * text that may span lines and start a new paragraph after each line that has a separator. The one
 * shared instance owns the sinks and serves as the CharMapper that BidiTextRun calls back.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ValueCodec;
import app.chart.Strings;

class BidiTextWriter implements CharMapper {
   /**
    * The shared instance has no fields, so reusing it across calls carries no state between them.
    */
   private static BidiTextWriter INSTANCE = new BidiTextWriter();

   private BidiTextWriter() {
   }

   private ListCollector newListSink() {
      return new ListCollector(this);
   }

   private WriterSink newWriterSink(DocumentBuilder2 documentBuilder) {
      return new WriterSink(this, documentBuilder);
   }

   /**
    * Throws IllegalArgumentException on a line break; otherwise the list holds one node per
    * non-empty run in run order, or a single node when the resource cache is disabled.
    */
   static ArrayList collectNodes(String text, Document2 document, Supplier supplier, boolean rightToLeft) throws IOException {
      ListCollector listCollector = INSTANCE.newListSink();
      writeSingleLine(text, document, listCollector, supplier, rightToLeft);
      return listCollector.getItems();
   }

   /**
    * The sink and the supplier may be one object: writeField passes its WriterSink as both.
    */
   private static void writeRuns(BidiTextRun bidiTextRun, Document2 document, NodeSink nodeSink, Supplier supplier) throws IOException {
      Iterator iterator = bidiTextRun.getRuns().iterator();

      while(iterator.hasNext()) {
         TaggedName taggedName = (TaggedName)iterator.next();
         if (Strings.isNotEmpty(taggedName.getName())) {
            TextStyle textStyle = supplier.supply();
            // Empty runs produce no node. Odd runs are marked right-to-left (265), and the others
            // have 265 removed.
            if (taggedName.isOdd()) {
               textStyle.setEndValue(BoolExpr.TRUE);
            } else {
               textStyle.remove(265);
            }

            nodeSink.accept(new TextNode(document, taggedName.getName(), textStyle));
         }
      }

   }

   // Inserts the text, writing each en space (U+2002) as its own run.
   private static void writeTextRuns(DocumentBuilder2 documentBuilder, String what) throws IOException {
      StringBuilder stringBuilder = new StringBuilder();

      for(int i = 0; i < what.length(); ++i) {
         if (what.charAt(i) != 8194) {
            stringBuilder.append(what.charAt(i));
         } else {
            // Pending text is flushed before the en space so the characters keep their order.
            if (stringBuilder.length() > 0) {
               documentBuilder.insertTextOnly(stringBuilder.toString());
               stringBuilder = new StringBuilder();
            }

            documentBuilder.insertTextOnly(Character.toString(what.charAt(i)));
         }
      }

      if (stringBuilder.length() > 0) {
         documentBuilder.insertTextOnly(stringBuilder.toString());
      }

   }

   static void writeText(DocumentBuilder2 documentBuilder2, String text, boolean writeBookmarkStart) throws IOException {
      writeField(null, documentBuilder2, text, writeBookmarkStart);
   }

   static void writeWithContext(Field field, DocumentBuilder2 documentBuilder2, String text) throws IOException {
      writeField(field, documentBuilder2, text, false);
   }

   /**
    * With no field, the style used for splitting comes from FixedRank.of(mergeFormatting);
    * writeText passes its writeBookmarkStart flag in this position.
    */
   private static void writeField(Field field, DocumentBuilder2 documentBuilder2, String text, boolean mergeFormatting) throws IOException {
      if (!documentBuilder2.getDocument().getResourceCache().isEnabled()) {
         writeTextRuns(documentBuilder2, text);
      } else {
         Iterable iterable = BidiTextRun.splitLines(text, field != null ? field.getFieldStyle() : FixedRank.of(mergeFormatting), INSTANCE);
         WriterSink writerSink = INSTANCE.newWriterSink(documentBuilder2);
         Iterator iterator = iterable.iterator();

         while(iterator.hasNext()) {
            BidiTextRun bidiTextRun = (BidiTextRun)iterator.next();
            writeRuns(bidiTextRun, documentBuilder2.getDocument(), writerSink, writerSink);
            // Only a run ending in a non-empty separator opens a paragraph, so text without a line
            // break stays in the current one.
            if (Strings.isNotEmpty(bidiTextRun.getSeparator())) {
               documentBuilder2.startNewParagraph();
            }
         }
      }

   }

   private static void writeSingleLine(String value, Document2 document2, NodeSink nodeSink, Supplier supplier, boolean rightToLeft) throws IOException {
      // The check comes before any output, so on failure the sink receives nothing.
      if (BidiTextRun.hasLineBreak(value)) {
         throw new IllegalArgumentException("A single-line text was expected.\r\nParameter name: text");
      } else {
         if (document2.getResourceCache().isEnabled()) {
            writeRuns(new BidiTextRun(value, ValueCodec.toFlag(rightToLeft), INSTANCE), document2, nodeSink, supplier);
         } else {
            nodeSink.accept(new TextNode(document2, value, supplier.supply()));
         }

      }
   }

   static BookmarkRange collectRange(String text, Document2 document2, Supplier supplier, boolean rightToLeft) throws IOException {
      RangeCollector rangeCollector = INSTANCE.newRangeSink();
      writeSingleLine(text, document2, rangeCollector, supplier, rightToLeft);
      return rangeCollector.getRange();
   }

   private RangeCollector newRangeSink() {
      return new RangeCollector(this);
   }

   @Override
   public void applyCharMappings(BidiTextRun bidiTextRun, CharMapping[] charMappings) {
      // The font index is carried forward from the low 8 bits of the paragraph level: a mapping of
      // width 8 or 11 takes the carried value, and any other mapping updates it with its own
      // index. Example: level 1 with widths [8, 3 holding font 2, 11] gives fonts 1, 2 and 2.
      int fontFlag = bidiTextRun.getParagraphLevel() & 255;
      CharMapping[] mappings = charMappings;
      int count = charMappings.length;

      for(int index = 0; index < count; ++index) {
         CharMapping charMapping = mappings[index];
         switch(charMapping.getWidth()) {
         case 8:
         case 11:
            charMapping.setFontIndex(fontFlag);
            break;
         default:
            fontFlag = charMapping.getFontIndex();
         }
      }

   }
}
