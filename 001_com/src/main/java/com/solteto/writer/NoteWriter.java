/*
 * Writes a footnotes or endnotes part and the note properties that refer to its separator notes.
 * The constructor opens the part for type 0, footnotes, or type 1, endnotes, and writes its root.
 * writeNoteHeader starts a note element and pushes the part writer onto the exporter. Content is
 * then written through the exporter, and nextNoteId ends the element, pops the writer and hands
 * out the id that was used. finish closes the part, so it must come after every note has been
 * written.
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

class NoteWriter {
   private int type;
   private AbstractDocxExporter context;
   /**
    * Counts the notes written to the part, starting at 0. writeNoteHeader writes the current value
    * and nextNoteId advances it.
    */
   private int nextId;
   private DocumentStyleWriter writer;

   NoteWriter(int type, AbstractDocxExporter context) throws IOException {
      this.type = type;
      this.context = context;
      String partName = null;
      String contentType = null;
      String relType = null;
      String rootName = null;
      switch (type) {
         case 0:
            partName = "footnotes.xml";
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footnotes+xml";
            relType = context.getDocumentProperties().getFootnotes();
            rootName = "w:footnotes";
            break;
         case 1:
            partName = "endnotes.xml";
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.endnotes+xml";
            relType = context.getDocumentProperties().getEndnotes();
            rootName = "w:endnotes";
            break;
         default:
            throw new IllegalStateException("Unknown footnote type.");
      }

      this.writer = this.context.openNewPart(partName, contentType, relType);
      this.writer.writeDocumentRoot(rootName);
   }

   private void writeNote(int id)
      throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Looks up a separator story by note type in the document's header state. When none is
      // found, nothing is written.
      NoteSeparatorStory note = this.context.getDocument().getHeaderState().get(id);
      if (note != null) {
         this.writeNoteHeader(id);
         // The exporter visits the story while the part writer is pushed, so its content goes
         // inside the open note element.
         note.accept(this.context);
         int noteId = this.nextNoteId();
         // Runs after nextNoteId has popped the part writer, so the reference element goes to the
         // writer that is building the properties element.
         this.context.writeIdElement(this.isEndnote() ? "w:endnote" : "w:footnote", noteId);
      }

   }

   private boolean isEndnote() {
      return this.type == 1;
   }

   void finish() {
      this.writer.close();
   }

   void writeNoteHeader(int id) {
      this.writer.startElement(this.isEndnote() ? "w:endnote" : "w:footnote");
      // The type attribute comes from noteTypeName, with "normal" given as the default.
      this.writer.writeAttributeOrDefault("w:type", MathValues.noteTypeName(id, this.isEndnote()), "normal");
      this.writer.writeIntValue("w:id", this.nextId);
      this.context.pushWriter(this.writer);
   }

   /**
    * Writes footnotePr or endnotePr into the exporter's current writer only when at least one of
    * the four properties is set or hasSettings is true.
    */
   void writeNoteProperties(AttributeSet props, boolean hasSettings)
      throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // endnote properties are stored 100 keys above the footnote ones
      int baseKey = this.isEndnote() ? 100 : 0;
      // For endnotes, the position is read from key 2600 instead of 2500.
      Object pos = props.getRawValue(baseKey + 2500);
      Object numFormat = props.getRawValue(baseKey + 2530);
      Object numStart = props.getRawValue(baseKey + 2520);
      Object restart = props.getRawValue(baseKey + 2510);
      if (pos != null || numFormat != null || numStart != null || restart != null || hasSettings) {
         DocumentStyleWriter xmlWriter = this.context.currentWriter();
         xmlWriter.startElement(this.isEndnote() ? "w:endnotePr" : "w:footnotePr");
         if (pos != null) {
            xmlWriter.writeStringIfNotEmpty("w:pos", LayoutOptionMapper.formatNotePosition((Integer)pos, true));
         }

         if (numFormat != null) {
            xmlWriter.writeStringIfNotEmpty("w:numFmt", MathValues.numberFormatName((Integer)numFormat));
         }

         if (numStart != null) {
            // The value 1 is passed as the default for numStart.
            xmlWriter.writeIntIfChanged("w:numStart", (Integer)numStart, 1);
         }

         if (restart != null) {
            xmlWriter.writeStringIfNotEmpty("w:numRestart", LayoutOptionMapper.formatSectionGrouping((Integer)restart, true));
         }

         if (hasSettings) {
            // Footnotes write the separator notes of types 0 and 1, and endnotes those of types 3
            // and 4. Each note is written into this part and referenced from the properties
            // element.
            this.writeNote(this.isEndnote() ? 3 : 0);
            this.writeNote(this.isEndnote() ? 4 : 1);
         }

         xmlWriter.endElement();
      }
   }

   /**
    * Must follow writeNoteHeader, because it closes the element and pops the writer pushed there.
    * It returns the id the header wrote and then advances the counter, so the first note gets 0
    * and the next header writes 1.
    */
   int nextNoteId() {
      this.writer.endElement();
      this.context.popWriter();
      return this.nextId++;
   }
}
