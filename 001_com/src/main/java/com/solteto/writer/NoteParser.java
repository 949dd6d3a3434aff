/*
 * Reads the footnotes and endnotes parts at construction and keeps the notes for later lookup. The
 * constructor parses type 0, footnotes, and then type 1, endnotes. Each pass opens the part named
 * by the relationship URIs and reads every footnote or endnote element. A note is either stored by
 * its numeric id in its map or, for a note with a special type, registered as a NoteSeparatorStory
 * in the document's header state. getNote then returns a stored note by type and id.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.IntObjectMap;
import app.chart.StringUtils;
import app.chart.Strings;

class NoteParser {
   private BaseDocumentWriter context;
   private static final AttributeIndex attributeNames = new AttributeIndex("type", "id");
   /**
    * Keyed by the note's numeric id and filled only during construction.
    */
   private IntObjectMap footnotes = new IntObjectMap();
   private IntObjectMap endnotes = new IntObjectMap();

   NoteParser(BaseDocumentWriter context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      this.context = context;
      this.parseNotes(0);
      this.parseNotes(1);
   }

   /**
    * Type 0 selects footnotes and 1 selects endnotes; any other value throws before a part is
    * opened.
    */
   private void parseNotes(int type) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParserConfigurationException, SAXException {
      String partName = null;
      String noteElement = null;
      IntObjectMap notes = null;
      boolean isEndnote = false;
      switch (type) {
         case 0:
            partName = this.context.getRelationshipUris().getFootnotes();
            noteElement = "footnote";
            notes = this.footnotes;
            isEndnote = false;
            break;
         case 1:
            partName = this.context.getRelationshipUris().getEndnotes();
            noteElement = "endnote";
            notes = this.endnotes;
            isEndnote = true;
            break;
         default:
            throw new IllegalStateException("Unknown footnote type.");
      }

      WordmlElementReader reader = this.context.openPart(partName);
      // A null reader, meaning no part was opened, leaves the maps empty and skips finishPart.
      if (reader != null) {
         reader.moveToElement();
         String containerElement = reader.getElementName();

         while(reader.findElement(containerElement)) {
            // Children other than the expected note element are skipped whole.
            if (StringUtils.equal(reader.getElementName(), noteElement)) {
               String id = null;
               // Stays -1 when the note has no type attribute, which marks it as an ordinary note.
               int specialType = -1;

               while(reader.advance()) {
                  switch (attributeNames.indexOf(reader.getElementName())) {
                     case 0:
                        specialType = MathValues.parseNoteType(reader.getAttributeValue(), isEndnote);
                        break;
                     case 1:
                        id = reader.getAttributeValue();
                  }
               }

               // A note without an id is passed over and its content is not read.
               if (Strings.isNotEmpty(id)) {
                  // ordinary notes are kept by id, notes of a special type go to the document
                  if (specialType == -1) {
                     NoteElement note = new NoteElement(this.context.getDocument(), type);
                     BodyElementReader.readBodyElementsIn(this.context, note);
                     // The id text is parsed to an int key, so for example "3" is stored under 3.
                     notes.add(Formats.parseIntValue(id), note);
                  } else {
                     NoteSeparatorStory special = new NoteSeparatorStory(this.context.getDocument(), specialType);
                     BodyElementReader.readBodyElementsIn(this.context, special);
                     this.context.getDocument().getHeaderState().put(specialType, special);
                  }
               }
            } else {
               reader.skipToEnd();
            }
         }

         this.context.finishPart();
      }

   }

   /**
    * Returns null when no note with that id was stored; an unknown type throws
    * IllegalStateException.
    */
   NoteElement getNote(int type, int id) {
      NoteElement note = null;
      switch (type) {
         case 0:
            note = (NoteElement)this.footnotes.get(id);
            break;
         case 1:
            note = (NoteElement)this.endnotes.get(id);
            break;
         default:
            throw new IllegalStateException("Unknown footnote type.");
      }

      return note;
   }
}
