package com.solteto.writer;

import app.chart.MatchGroups;
import app.chart.StringUtils;
import app.chart.RegexMatch;
import app.chart.RegexPattern;
import app.chart.TemplateCheck;
import java.io.IOException;
import java.util.Iterator;

/**
 * Writes text elements as ODF text markup, handling spans, spaces, tabs and line breaks.
 * <p>
 * Text is handled differently in the style pass and in the content pass of the writer.
 */
class SpanTextWriter {
   /** Splits text into the three run marker characters and the text between them. */
   private static RegexPattern runPattern = new RegexPattern("(" + SpecialChars.formFeed + ")|(" + SpecialChars.shiftOut + ")|(" + SpecialChars.carriageReturnAlt + ")|([^" + SpecialChars.formFeed + SpecialChars.shiftOut + SpecialChars.carriageReturnAlt + "]*)", 0);
   /** Regular expression pattern for matching tabs, line breaks and spaces. */
   private static RegexPattern spacePattern = new RegexPattern("(" + SpecialChars.tab + ")|(" + SpecialChars.verticalTab + ")|((" + SpecialChars.space + "){1,})|([^" + SpecialChars.tab + SpecialChars.space + SpecialChars.verticalTab + "]*)", 0);
   /** The context containing document state and settings. */
   private OdfWriterContext context;
   /** Helper for writing text style formatting. */
   private OdfStyleWriter spanWriter;
   /** Helper for writing the run markers in the content pass. */
   private OdfParagraphWriter shapeWriter;

   /**
    * Constructor for SpanTextWriter.
    *
    * @param ctx the context containing document state and settings
    */
   SpanTextWriter(OdfWriterContext ctx) {
      this.context = ctx;
      this.spanWriter = new OdfStyleWriter(this.context);
      this.shapeWriter = new OdfParagraphWriter(this.context);
   }

   /**
    * Writes space elements to the output.
    *
    * @param count the number of spaces to write
    */
   private void writeSpaces(int count) {
      // Nothing is written for a count of zero or less. One space gives <text:s/>, and a run of 3
      // gives <text:s text:c="3"/>.
      if (count > 0) {
         this.context.getCurrentStream().writeRaw(count == 1 ? "<text:s/>" : StringUtils.format("<text:s text:c=\"{0}\"/>", new Object[] {Integer.valueOf(count)}));
      }

   }

   /**
    * Checks if a match is one of the run marker characters.
    *
    * @param matches the pattern matches to analyze
    * @return true if a marker was matched
    */
   private static boolean hasSpecialRun(MatchGroups matches) {
      // For runPattern matches, groups 1 to 3 are the formFeed, shiftOut and carriageReturnAlt
      // markers, so this is true for any single marker match.
      return hasLineBreak(matches) || hasTab(matches) || hasSpaces(matches);
   }

   /**
    * Determines if a marker at the specified offset is skipped.
    *
    * @param textElement the text element to examine
    * @param offset the character offset to check
    * @return true if the marker at this position is skipped
    */
   private boolean isSkippableAt(TextElement textElement, int offset) {
      // A marker is skipped at offset 0 of an element with no content before it, or as the last
      // character of an element with no next sibling. The two field conditions do not depend on
      // the offset, so next to a field start or end every marker in the element is skipped.
      return offset == 0 && textElement.hasNoPreviousContent() || this.context.getCurrentElement() instanceof FieldStartMarker || textElement.getNextSibling() instanceof FieldEndMarker || offset == textElement.getText().length() - 1 && textElement.getNextSibling() == null;
   }

   /**
    * Determines if text should be skipped for processing.
    * <p>
    * Text is skipped if it equals the ENQ or STX marker, has a replacement,
    * or its paragraph is not numbered while the writer only handles numbered paragraphs.
    *
    * @param textElement the text element to examine
    * @param text the text content
    * @param hasSpecial indicates whether text contains special characters
    * @return true if the text should be skipped
    */
   private boolean isSkipped(TextElement textElement, String text, boolean hasSpecial) {
      // && binds tighter than ||, so the numbered-only test is one alternative alongside the ENQ,
      // STX and needsStyledSpan tests.
      return StringUtils.equal(text, SpecialChars.enq) || StringUtils.equal(text, SpecialChars.stx) || this.needsStyledSpan(text, hasSpecial) || !textElement.getParagraph().isNumbered() && this.context.isDocumentLevel();
   }

   /**
    * Checks if the string contains any of the run marker characters.
    *
    * @param text the text to check for special characters
    * @return true if special characters are present
    */
   private static boolean containsSpecialChar(String text) {
      // Only the three run markers count here; tabs, spaces and vertical tabs are handled by
      // spacePattern instead.
      return text.indexOf(SpecialChars.formFeed) != -1 || text.indexOf(SpecialChars.shiftOut) != -1 || text.indexOf(SpecialChars.carriageReturnAlt) != -1;
   }

   /**
    * Checks whether nothing of the text would be written: no code point survives the stream's
    * removal of invalid XML characters, and there are no marker characters, vertical tabs or tabs.
    *
    * @param text the text content
    * @param hasSpecial indicates whether text has special characters
    * @return true if the text writes nothing
    */
   private boolean needsStyledSpan(String text, boolean hasSpecial) {
      return !TemplateCheck.hasText(this.context.getCurrentStream().escapeName(text)) && !hasSpecial && text.indexOf(SpecialChars.verticalTab) == -1 && text.indexOf(SpecialChars.tab) == -1;
   }

   /**
    * Replaces U+001E with a non-breaking hyphen and U+001F with a soft hyphen.
    *
    * @param text the text to normalize
    * @return the normalized text
    */
   private static String normalizeSpecialChars(String text) {
      // Null passes through unchanged. This runs before spacePattern, so the replacement
      // characters end up in the plain text group.
      if (text != null) {
         text = text.replace('\u001e', '\u2011');
         text = text.replace('\u001f', '\u00ad');
      }

      return text;
   }

   /**
    * Checks if the third group of a match is present.
    *
    * @param matches the pattern matches to analyze
    * @return true if spaces are present
    */
   private static boolean hasSpaces(MatchGroups matches) {
      // Group numbers refer to whichever pattern produced the match. For spacePattern, group 3 is
      // a run of spaces; for runPattern, it is the carriageReturnAlt marker.
      return TemplateCheck.hasText(matches.group(3).getText());
   }

   /**
    * Writes a tab character to the output.
    */
   private void writeTab() {
      this.context.getCurrentStream().writeRaw("<text:tab/>");
   }

   /**
    * Checks if the first group of a match is present.
    *
    * @param matches the pattern matches to analyze
    * @return true if tabs are present
    */
   private static boolean hasTab(MatchGroups matches) {
      // For spacePattern, group 1 is a tab; for runPattern, it is the formFeed marker.
      return TemplateCheck.hasText(matches.group(1).getText());
   }

   /**
    * Determines if text can be wrapped in a text span.
    *
    * @param textElement the text element to check
    * @return true if span wrapping is allowed
    */
   private boolean canWrapInSpan(TextElement textElement) {
      // A span is refused when the paragraph suppresses spans, or when the save options ask for
      // plain text and a draw:custom-shape is open.
      return !OdfParagraphWriter.isMergedWithNext(textElement.getParagraph()) && (!this.context.getDocumentPart().isFlag() || !this.context.isCustomShapeOpen());
   }

   /**
    * Processes text containing run marker characters in the style pass.
    *
    * @param textElement the text element to process
    */
   private void writeStyledRuns(TextElement textElement) throws IOException {
      ContentBlock style = textElement.getParagraph();

      // The last alternative can match an empty string, so each group is tested with hasText
      // before use.
      for (RegexMatch runMatch : (Iterable<RegexMatch>) runPattern.findAll(textElement.getText())) {
         MatchGroups match = runMatch.getGroups();
         if (hasSpecialRun(match) && !this.isSkippableAt(textElement, runMatch.start())) {
            // Each marker triggers one writeParagraph call, and the flag pair selects the kind:
            // shiftOut gives (false, true), formFeed gives (true, false) and carriageReturnAlt
            // gives (false, false).
            if (hasLineBreak(match)) {
               this.spanWriter.writeParagraph(style, false, true);
            }

            if (hasTab(match)) {
               this.spanWriter.writeParagraph(style, true, false);
            }

            if (hasSpaces(match)) {
               this.spanWriter.writeParagraph(style, false, false);
            }
         }

         // One style is written per non-empty text segment, matching the one writeText call per
         // segment in writeFrameRuns.
         if (TemplateCheck.hasText(match.group(4).getText()) && !this.context.isInBody()) {
            this.spanWriter.writeTextRunStyle(textElement);
         }
      }

   }

   /**
    * Checks if the second group of a match is present.
    *
    * @param matches the pattern matches to analyze
    * @return true if line break markers are present
    */
   private static boolean hasLineBreak(MatchGroups matches) {
      // For spacePattern, group 2 is a vertical tab; for runPattern, it is the shiftOut marker.
      return TemplateCheck.hasText(matches.group(2).getText());
   }

   /**
    * Processes text containing run marker characters in the content pass.
    * <p>
    * Each text segment is written through a copy of the text element that is added
    * to a copy of the paragraph inside a copy of the paragraph's group.
    *
    * @param textElement the text element to process
    */
   private void writeFrameRuns(TextElement textElement) throws IOException {
      ContentBlock style = textElement.getParagraph();
      // The group and paragraph are deep copies, so segment elements can be placed in a paragraph
      // without changing the document tree being written.
      Group section = (Group)style.getGroup().deepClone(true);
      ContentBlock paragraphCopy = (ContentBlock)style.cloneNode(true);
      section.getBody().getParagraphs().addNode(paragraphCopy);

      for (RegexMatch runMatch : (Iterable<RegexMatch>) runPattern.findAll(textElement.getText())) {
         if (hasSpecialRun(runMatch.getGroups()) && !this.isSkippableAt(textElement, runMatch.start())) {
            // Markers are written against the original paragraph, not the copy.
            this.shapeWriter.writeBoundary(style);
         }

         String text = runMatch.getGroups().group(4).getText();
         if (TemplateCheck.hasText(text)) {
            // Each segment gets its own copy of the element. The copy is attached to the copied
            // paragraph before its text is replaced and written.
            TextNode spanStyle = (TextNode)textElement.deepClone(true);
            paragraphCopy.getChildNodes().addNode(spanStyle);
            spanStyle.setText(text);
            this.writeText(spanStyle);
         }
      }

   }

   /**
    * Writes text with line breaks, spaces and tabs as ODF markup.
    *
    * @param textElement the text element to process
    */
   private void writeLineBreaks(TextElement textElement) {
      OdfContentWriter out = this.context.getCurrentStream();
      String text = normalizeSpecialChars(textElement.getText());
      Iterator iter = spacePattern.findAll(text).iterator();

      while(iter.hasNext()) {
         MatchGroups match = ((RegexMatch)iter.next()).getGroups();
         // Each match fills only one group, so the order of these checks does not change the
         // output. Group 5 is text without tabs, spaces or vertical tabs, and it is written
         // escaped.
         String nl = match.group(5).getText();
         if (TemplateCheck.hasText(nl)) {
            out.writeText(nl);
         }

         String sp = match.group(3).getText();
         if (TemplateCheck.hasText(sp)) {
            this.writeSpaces(sp.length());
         }

         if (TemplateCheck.hasText(match.group(1).getText())) {
            this.writeTab();
         }

         if (TemplateCheck.hasText(match.group(2).getText())) {
            // A vertical tab becomes a line break.
            out.writeRaw("<text:line-break/>");
         }
      }

   }

   /**
    * Opens a text:span element with style attributes.
    */
   void openSpan() {
      OdfContentWriter out = this.context.getCurrentStream();
      out.isSafeName("text:span");
      out.writeAttributeOpen("text:style-name", this.spanWriter.nextTextName());
   }

   /**
    * Writes a text element to the output, wrapped in a span when allowed.
    *
    * @param textElement the text element to write
    */
   void writeText(TextElement textElement) {
      if (!this.context.isInBody()) {
         // The span is closed only if it was opened, which keeps start and end tags balanced.
         // Nothing at all is written while text is suppressed.
         boolean hasSpan = this.canWrapInSpan(textElement);
         if (hasSpan) {
            this.openSpan();
         }

         this.writeLineBreaks(textElement);
         if (hasSpan) {
            this.closeSpan();
         }

      }
   }

   /**
    * Handles a text element in the current writer pass.
    *
    * @param textElement the text element containing content to write
    * @return always 0
    */
   int writeParagraphText(TextElement textElement) throws IOException {
      String text = textElement.getText();
      boolean hasSpecialChar = containsSpecialChar(text);
      if (!this.isSkipped(textElement, text, hasSpecialChar)) {
         // The style pass runs when text is not suppressed or markers are present, and only if a
         // span is allowed. The content pass is considered only when this condition fails.
         if (this.context.isStylePass() && (!this.context.isInBody() || hasSpecialChar) && this.canWrapInSpan(textElement)) {
            if (hasSpecialChar) {
               this.writeStyledRuns(textElement);
            } else {
               this.spanWriter.writeTextRunStyle(textElement);
            }
         } else if (this.context.isContentPass()) {
            if (hasSpecialChar) {
               this.writeFrameRuns(textElement);
            } else {
               this.writeText(textElement);
            }
         }
      }

      return 0;
   }

   /**
    * Closes a text span.
    */
   void closeSpan() {
      this.context.getCurrentStream().closeElement("text:span");
   }
}
