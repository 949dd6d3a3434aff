/*
 * Writes list paragraphs as HTML ol, ul and li markup through the reporter's summary sink. It
 * keeps three parallel stacks for the open lists: list id, item count and nesting level.
 * shouldProcess decides from the list export mode and computeItemMode whether a paragraph becomes
 * a list item. processNode then opens or closes lists to match the paragraph's level and list id
 * and starts an li. processFallback writes the label text and a spacer into a plain styled
 * paragraph. flush closes every open item and list at the end.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntStack;

class ListBlockRenderer extends NodeProcessor {
   /**
    * Keys passed to hasOtherKeys when deciding whether the marker needs its own span.
    */
   private static int[] bulletSizes = new int[]{30, 40, 50};
   private Reporter writerSource;
   private DirectionTracker blockRenderer;
   private SaveOptions2 context;
   private CharSequenceRenderer textRenderer;
   private HtmlWriterBase elementRenderer;
   private LinkCollector listener;
   /**
    * Top entry is the list id of the innermost open list; currentListType reports -1 when the
    * stack is empty.
    */
   private IntStack listStack;
   /**
    * Items opened in each open list; closeItem ends an li only when the innermost count is above
    * 0.
    */
   private IntStack itemCounts;
   /**
    * Nesting level at which each open list was opened; currentListLevel reads the top, or -1 when
    * empty.
    */
   private IntStack levelStack;
   /**
    * Set true at the end of processFallback and false at the end of processNode; read through
    * isItemOpen.
    */
   private boolean itemOpen;

   ListBlockRenderer(SaveOptions2 context, DirectionTracker blockRenderer, Reporter writerSource, CharSequenceRenderer textRenderer, HtmlWriterBase elementRenderer, LinkCollector listener) {
      this.context = context;
      this.blockRenderer = blockRenderer;
      this.writerSource = writerSource;
      this.textRenderer = textRenderer;
      this.elementRenderer = elementRenderer;
      this.listener = listener;
      this.listStack = new IntStack();
      this.itemCounts = new IntStack();
      this.levelStack = new IntStack();
   }

   @Override
   protected boolean shouldProcess(ContentBlock paragraph, ParagraphProperties properties) throws IOException {
      // startsList is true when the paragraph is deeper than the innermost open list or its list
      // id is nowhere on the stack. Example: innermost level 0 and paragraph level 1 gives 1 - 0 >
      // 0, so true.
      int mode = this.computeItemMode(paragraph, properties.getFlags() - this.currentListLevel() > 0 || !this.isListStarted(properties.getMode()));
      boolean result;
      // Export mode 0 accepts only item mode 2, mode 2 accepts item modes 1 and 2, and mode 1 or
      // any other value accepts nothing.
      switch(this.context.getListExportMode()) {
      case 0:
         result = mode == 2;
         break;
      case 1:
         result = false;
         break;
      case 2:
         result = mode != 0;
         break;
      default:
         result = false;
      }

      return result;
   }

   @Override
   protected void processFallback(ContentBlock paragraph, ParagraphProperties properties, int index) throws IOException {
      this.writerSource.getSummary().setFlag(HtmlDocumentWriter.headingTag(properties.getCount()), true);
      if(this.listener != null) {
         this.listener.collect(true, paragraph, properties);
      }

      // renderWithStyle gets false here and true in processNode.
      this.elementRenderer.renderWithStyle(paragraph, properties, false, index);
      this.blockRenderer.enterInline(paragraph, properties);
      // The label is written first and the spacer after it, so the space follows the marker text.
      this.writeMarkerStart(paragraph);
      this.writeLeftMargin(paragraph);
      this.itemOpen = true;
   }

   @Override
   protected void processNode(ContentBlock paragraph, ParagraphProperties properties, int index) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A deeper paragraph opens a nested list without closing anything.
      if(properties.getFlags() - this.currentListLevel() > 0) {
         this.openList(paragraph, properties);
      } else {
         // Each closeAllLists pops one list, so this unwinds until the innermost open level is no
         // deeper than the paragraph. Example: levels 0, 1, 2 open and a paragraph at level 0
         // closes two lists.
         while(this.currentListLevel() > properties.getFlags()) {
            this.closeAllLists();
         }

         // At the same level a different list id means a new list: the current one is closed if
         // any is open, and a new one is opened in its place.
         if(properties.getMode() != this.currentListType()) {
            if(this.currentListType() != -1) {
               this.closeAllLists();
            }

            this.openList(paragraph, properties);
         }
      }

      // openItem ends the previous li of this list, if any, and bumps its item count.
      this.openItem();
      if(this.listener != null) {
         this.listener.collect(true, paragraph, properties);
      }

      this.elementRenderer.renderWithStyle(paragraph, properties, true, index);
      this.blockRenderer.enterInline(paragraph, properties);
      this.writeRightMargin(paragraph);
      this.itemOpen = false;
   }

   /**
    * Item mode is 0 for headings and 2 when the level has a picture. In CSS list mode, a paragraph
    * that starts a list with a start value other than 1 and a tab position other than 23 or 255
    * always gets 1. Every other case gets 1 unless CssUtils.isListMarker accepts the level, which
    * gives 2.
    */
   private int computeItemMode(ContentBlock paragraph, boolean startsList) throws IOException {
      byte mode = 2;
      ParagraphProperties properties = paragraph.getPropertyMap();
      ListLevelFormat level = paragraph.getCharFormat().getListLevel();
      if(CssUtils.isHeadingLevel(properties)) {
         mode = 0;
      } else if(!level.hasPicture()) {
         if(!this.context.isCssListMode() || !startsList || paragraph.getTableFormat().getStartValue() == 1 || level.getTextTabPosition() == 23 || level.getTextTabPosition() == 255) {
            if(!CssUtils.isListMarker(level)) {
               mode = 1;
            }
         } else {
            mode = 1;
         }
      }

      return mode;
   }

   private void writeMarkerStart(ContentBlock paragraph) throws IOException {
      // Label mode 0 writes the label with the table format's attribute cache; other modes use the
      // list level's own attributes and may wrap the label in a span.
      if(this.context.getListLabelMode() == 0) {
         this.textRenderer.renderText(paragraph.getTableFormat().getLabelText(), paragraph.getTableFormat().getAttributeCache());
      } else {
         TextStyle style = paragraph.getAttributes();
         // The marker gets a span carrying the paragraph formatting only when the character style
         // is not the default 10, or when keys other than those in bulletSizes are set.
         boolean wrapInSpan = style.getStyleIndex() != 10 || style.hasOtherKeys(bulletSizes);
         MessageSink sink = this.writerSource.getSummary();
         if(wrapInSpan) {
            sink.beginElement("span");
            // Paragraph formatting is written into the span just opened, before the label text.
            this.elementRenderer.writeText(paragraph.createFormatter(), 3, 4);
         }

         this.textRenderer.renderText(paragraph.getTableFormat().getLabelText(), paragraph.getCharFormat().getListLevel().getLevelAttributes());
         if(wrapInSpan) {
            sink.endElement("span");
         }
      }

   }

   private void openList(ContentBlock paragraph, ParagraphProperties properties) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // All three stacks are pushed together here and popped together in closeAllLists; keeping
      // them in step lets currentListLevel and currentListType describe the same list.
      this.listStack.push(paragraph.getCharFormat().getListLevelValue());
      this.itemCounts.push(0);
      this.levelStack.push(properties.getFlags());
      ListLevelFormat level = paragraph.getCharFormat().getListLevel();
      // Tab positions 255 and 23 produce ul; every other value produces ol.
      if(level.getTextTabPosition() != 255 && level.getTextTabPosition() != 23) {
         this.writerSource.getSummary().beginElement("ol");
         int start = paragraph.getTableFormat().getStartValue();
         // start is written only when it differs from 1 and CSS list mode is off.
         if(start != 1 && !this.context.isCssListMode()) {
            this.writerSource.getSummary().writeAttributeEscaped("start", Integer.toString(start));
         }
      } else {
         this.writerSource.getSummary().beginElement("ul");
      }

      // The type attribute comes from ListStyleType.fromStyle and is skipped in CSS list mode and
      // for picture levels.
      if(!this.context.isCssListMode() && !level.hasPicture()) {
         ListStyleType styleType = ListStyleType.fromStyle(level);
         this.writerSource.getSummary().writeAttributeEscaped("type", styleType.getHtmlType());
      }

      this.elementRenderer.renderElement(paragraph);
   }

   @Override
   void flush() {
      // Repeats until the list stack is empty; each pass closes the innermost item and list.
      while(this.listStack.count() > 0) {
         this.closeAllLists();
      }

   }

   void finishList(ContentBlock paragraph) {
   }

   /**
    * Closes only the innermost list: its open li if any, then the list element, then one entry
    * from each stack.
    */
   private void closeAllLists() {
      this.closeItem();
      this.writerSource.getSummary().endElement();
      this.listStack.pop();
      this.levelStack.pop();
      this.itemCounts.pop();
   }

   private void writeLeftMargin(ContentBlock paragraph) throws IOException {
      ListMarkerMetrics metrics = ListMarkerMetrics.createForLine(paragraph, this.context.isExactIndentMode());
      if(metrics.getAvailable() > 0.0D) {
         this.writeSpacer(paragraph, metrics.getAvailable());
      }

   }

   private void closeItem() {
      // peek needs at least one open list; a fresh list with count 0 has no li to end.
      if(this.itemCounts.peek() > 0) {
         this.writerSource.getSummary().endElement();
         this.elementRenderer.endElement();
      }

   }

   private void writeRightMargin(ContentBlock paragraph) throws IOException {
      ListMarkerMetrics metrics = ListMarkerMetrics.createForItem(paragraph, this.context.isCssListMode());
      if(metrics.getAvailable() > 0.0D) {
         this.writeSpacer(paragraph, metrics.getAvailable());
      }

   }

   private void openItem() {
      this.closeItem();
      this.writerSource.getSummary().setFlag("li", true);
      // Replaces the top count with count + 1, for example 2 becomes 3, leaving the stack size
      // unchanged.
      int count = this.itemCounts.pop();
      this.itemCounts.push(count + 1);
   }

   private void writeSpacer(ContentBlock paragraph, double width) {
      // number of non-breaking spaces that approximates the requested width
      int spaces = (int)(1.2D * 0.5714285714285714D * width + 0.5D);
      MessageSink sink = this.writerSource.getSummary();
      sink.beginElement("span");
      sink.writeAttributeEscaped("style", "font:7.0pt \'Times New Roman\'");
      // A collapsed paragraph gets an empty span with dir rtl ahead of the spaces.
      if(paragraph.getPropertyMap().isCollapsed()) {
         sink.beginElement("span");
         sink.writeAttributeEscaped("dir", "rtl");
         sink.endElement("span");
      }

      // The loop writes spaces - 1 non-breaking spaces and then one plain space before closing the
      // span. Width 14 gives (int)(1.2 × 0.5714285714285714 × 14 + 0.5) = 10, so 9 &#xa0; and then
      // a space; a count of 1 or less writes only the plain space.
      while(true) {
         --spaces;
         if(spaces <= 0) {
            sink.writeText(" ");
            sink.closeElement("span");
            return;
         }

         sink.writeRaw("&#xa0;");
      }
   }

   /**
    * True if the id sits anywhere on the open-list stack, not only at the top.
    */
   boolean isListStarted(int listId) {
      return this.listStack.contains(listId);
   }

   private int currentListLevel() {
      // -1 when no list is open, so any paragraph level of 0 or more counts as deeper.
      return this.levelStack.count() > 0?this.levelStack.peek():-1;
   }

   private int currentListType() {
      return this.listStack.count() > 0?this.listStack.peek():-1;
   }

   boolean isItemOpen() {
      return this.itemOpen;
   }
}
