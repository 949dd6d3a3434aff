/*
 * Reads a document stylesheet into a StyleCollection and writes it back in the same layout. The
 * layout is a length-prefixed header with counts and default fonts, one flag word per saved style,
 * the default character and paragraph property blocks, and then one length-prefixed entry per
 * style slot. read sets the reader and the stylesheet end that the reading helpers use, and write
 * sets out for the writing helpers, so each helper works only after its entry point has set that
 * field. Property bytes pass through the paragraph, character and table codecs, which share the
 * two context objects held here.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.DateTimeValue;
import app.chart.DataStream;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class StyleSheetCodec
{
   private DocumentFontTable idMapper;
   private DocumentTheme fontStyle;
   private NameRegistry stringTable;
   private StyleCollection styleSheet;
   private DocParagraphReader paragraphWriter;
   private DocModifierReader characterWriter;
   private TableSprmReader tableWriter;
   private LayoutFlags paragraphContext = new LayoutFlags();
   private ParseFlags characterContext = new ParseFlags();
   /**
    * Set by read; every reading helper depends on it.
    */
   private BinaryReader reader;
   /**
    * Set by write; every writing helper depends on it.
    */
   private ByteWriter out;
   private ElementHandler listener;
   /**
    * Absolute end of the stylesheet header, set in read and checked by fitsInStyleTable.
    */
   private long styleTableEnd;
   static boolean debugEnabled;

   /**
    * Takes the font table, theme and name registry from the shared context and builds the three
    * property codecs on that same context.
    */
   StyleSheetCodec(ShapeContext2 context, StyleCollection style) throws IOException
   {
      idMapper = context.parent;
      fontStyle = context.geometry;
      stringTable = context.style;
      styleSheet = style;
      paragraphWriter = new DocParagraphReader(context);
      characterWriter = new DocModifierReader(context);
      tableWriter = new TableSprmReader(context);
   }

   /**
    * Copies each stored flag entry onto the style with the same index, skipping index 65. When an
    * entry's F flag is set, quick format and unhide-when-used are cleared on the style, and the D
    * and F flags are cleared on the entry. read calls this only when maxSavedStyle is 156 or less.
    */
   private void remapStyleIds()
   {
      TextFormatState first = styleSheet.getVersionInfo();
      DocumentStyle style = null;

      for (Iterator<DocumentStyle> i = styleSheet.iterator(); i.hasNext(); )
      {
         style = i.next();
         if (style.getIndex() == 65)
            continue;

         FormatEntry entry = first.getEntries().getItem(style.getIndex());
         if (entry != null)
         {
            style.setSemiHidden(entry.isFlagB());
            style.setPrimary(entry.isFlagC());
            style.setTableFlags(entry.getLevel());
            if (entry.isFlagF())
            {
               style.setQuickFormat(false);
               style.setUnhideWhenUsed(false);
               entry.setFlagD(false);
               entry.setFlagF(false);
            }
         }
      }
   }

   private void readStyleFlags(int styleCount)
   {
      // The entry size is read but not used; each entry is taken as 4 bytes, which matches the 4
      // that writeStyleFlags writes.
      int entrySize = reader.readUnsignedShort() & 0xffff;

      TextFormatState state = styleSheet.getVersionInfo();

      for (int i = 0; i < styleCount; i++)
      {
         int flags = reader.readInt();

         // Bit 1 is B, 2 is D, 4 is F, 8 is C, and bits 4 to 15 hold the level; for example 0x35
         // gives B and F set with level 3.
         FormatEntry entry = new FormatEntry(
            i, (flags & 1) != 0, (flags & 8) != 0, (flags & 2) != 0,
            flags >> 4 & 0xfff, (flags & 4) != 0);

         // Entries equal to the state's defaults are not stored, and writeStyleFlags writes the
         // default word back for any index without an entry.
         if (!state.matches(entry))
            state.getEntries().addItem(entry);
      }
   }

   /**
    * Writes the header fields in the order read expects: the style count; 18, the fixed style
    * header size, equal to the bytes writeStyleHeader emits; 1; the defaultIndex argument in the
    * maxSavedStyle slot; 15, the fixed styles count that read checks; and 7 in the slot read takes
    * as defaultIndex.
    */
   private void writeDefaultFonts(int styleCount, int defaultIndex) throws IOException
   {
      out.writeShort(styleCount);
      out.writeShort(18);
      out.writeShort(1);
      out.writeShort(defaultIndex);
      out.writeShort(15);
      out.writeShort(7);

      TextStyle characterDefaults = styleSheet.getCharacterDefaults();

      // rgftcStandardChpStsh: ASCII, East Asian and other fonts, the slots of sprmCRgFtc0/1/2.
      out.writeShort(idMapper.indexOrAdd(characterDefaults.getAsciiFontAny().resolve(fontStyle)));
      out.writeShort(idMapper.indexOrAdd(characterDefaults.getEastAsiaFont().resolve(fontStyle)));
      out.writeShort(idMapper.indexOrAdd(characterDefaults.getHighAnsiFont().resolve(fontStyle)));
      out.writeShort(idMapper.indexOrAdd(characterDefaults.getComplexFont().resolve(fontStyle)));
   }

   // Moves the stream forward by one byte when its offset from min is odd.
   static void padWordAligned(DataStream output, int min) throws IOException
   {
      // The capacity is grown first so the seek can land one byte past the current end; for
      // example, with min 100 and position 105 the stream moves to 106.
      if (Strings.isOdd((long) ((int) output.getPosition() - min)))
      {
         int newPos = (int) output.getPosition() + 1;
         if (output.getCapacity() < newPos)
            output.ensureSize(newPos);
         output.seek(newPos);
      }
   }

   private void applyStyleProperties(DocumentStyle style, int min) throws IOException
   {
      // A length of zero or less means no revision block follows.
      short dtttmLength = reader.readShort();

      if (dtttmLength > 0)
      {
         // Read and not used; writeStyleRevision writes 6 here.
         int mark = reader.readUnsignedShort() & 0xffff;

         DateTimeValue changeDate = DateBitPacker.readDate(reader);
         short modifiedBy = reader.readShort();
         String modifierName = stringTable.nameAt(modifiedBy);

         if (style.getStyleType() == 1)
         {
            padWordAligned(reader.getStream(), min);

            // The current properties become the revision's previous state and the block read here
            // becomes the current one; paragraph properties come first and only for paragraph
            // styles (type 1), matching writeStyleRevision.
            ParagraphProperties previous = (ParagraphProperties) style.getParagraphProps().copy();
            style.getParagraphProps().clear();
            writeParagraphProperties(style.getParagraphProps());
            style.getParagraphProps().setRevision(new Revision(previous, modifierName, changeDate));
         }

         padWordAligned(reader.getStream(), min);

         TextStyle previous = (TextStyle) style.getRunProps().copy();
         style.getRunProps().clear();
         writeCharacterProperties(style.getRunProps());
         style.getRunProps().setRevision(new Revision(previous, modifierName, changeDate));
      }
   }

   /**
    * Despite its name, this reads a table property record from reader and passes its bytes to the
    * table codec; writeCharacterProperties and writeParagraphProperties below likewise read into
    * the given properties.
    */
   private void writeTableProperties(StyleSheet table) throws IOException
   {
      TabStopData record = new TabStopData(reader);
      tableWriter.loadTableBytes(record.getBytes(), table);
   }

   private void writeCharacterProperties(TextStyle characterProps) throws IOException
   {
      ByteArrayValue bytes = new ByteArrayValue(reader, false);
      characterWriter.readWith(bytes.getBytes(), characterProps, characterContext);
   }

   private void writeParagraphProperties(ParagraphProperties paragraphProps) throws IOException
   {
      ByteDataRecord block = new ByteDataRecord(reader, false);
      paragraphWriter.readRecord(block, paragraphProps, paragraphContext);
   }

   private void reportWarning(String message)
   {
      // Warnings are dropped when read was given no handler.
      if (listener != null)
         listener.handle(new WarningSource(16777216, 11, message));
   }

   private boolean readStyleEntry(int identifier, int maxLimit, boolean revision) throws IOException
   {
      boolean result = true;
      // The entry length in bytes, counted from just after this field; zero is an empty slot,
      // which still uses up its identifier.
      int words = 0xffff & reader.readUnsignedShort();

      if (words == 0) return result; // treat as empty slot

      int start = (int) reader.getStream().getPosition();
      DocumentStyle style = readStyleHeader(identifier);
      // An invalid style type makes the caller stop reading the stylesheet.
      if (style == null)
         return false;

      boolean revisionInfo = false;

      // A base header is 10 bytes; a larger size also carries the next style, a revision-present
      // bit, the UI priority and the table flags.
      if (maxLimit > 10)
      {
         int flags = reader.readUnsignedShort() & 0xffff;

         style.setNextIndex(flags & 0xfff);

         // Zero is stored as 4095, the in-memory value for no next style; writeStyleHeader maps it
         // back to 0.
         if (style.getNextIndex() == 0)
            style.setNextIndex(4095);
         revisionInfo = (flags & 0x1000) != 0;

         style.setUiPriority(reader.readInt());

         flags = reader.readUnsignedShort() & 0xffff;
         style.setTableFlags(flags >> 4 & 0xfff);
      }

      // Seeking to the declared header size skips any header fields this code does not read.
      reader.getStream().seek(start + maxLimit);

      padWordAligned(reader.getStream(), start);

      String name = TextCodec.readPrefixedString(reader, revision, true);
      // The name field holds the name and its aliases separated by commas; "Heading 1,H1" gives
      // the name "Heading 1" and the alias "H1".
      String[] parts = StringUtils.split(name, ',');
      style.setName(parts[0]);

      // Property blocks are read only if the entry extends past the name.
      if (reader.getStream().getPosition() - (long)start < (long)words)
      {
         writeStyleByType(style, start);
         // Key 10010 is the slot writeStyleRevision fills with revisions; it is cleared after the
         // property blocks so that only a revision block can set it.
         style.getRunProps().removeProperty(10010);
         style.getParagraphProps().removeKey(10010);

         padWordAligned(reader.getStream(), start);

         int required = start + words;

         // Leftover bytes in the entry are read as a revision block only when the header's
         // revision bit was set; otherwise they are skipped with a warning.
         if (required - (int)reader.getStream().getPosition() > 0)
         {
            if (revisionInfo)
               applyStyleProperties(style, start);
            else
               reportWarning(StringUtils.format("Invalid extra data in style '{0}', ignored.", new Object[] {
                     style.getName()
                  }));
         }

         // Seeking to the entry end keeps the next entry aligned even when less than the whole
         // entry was read.
         reader.getStream().seek(required);
         padWordAligned(reader.getStream(), start);
      }

      String[] pair = new String[parts.length - 1];
      System.arraycopy(parts, 1, pair, 0, pair.length);

      // Style index 0 must not be based on another style; 4095 means no base.
      if ((style.getIndex() == 0) && (style.getBasedOnIndex() != 4095))
      {
         reportWarning("Normal style is based on other style which is not allowed, corrected.");
         style.setBasedOnIndex(4095);
      }

      // Styles 1 to 9 without property 1280 get setCount(index - 1), so style 3 gets 2.
      if (style.getIndex() >= 1 && style.getIndex() <= 9 && style.getParagraphProps().getProperty(1280) == null)
         style.getParagraphProps().setCount(style.getIndex() - 1);

      styleSheet.addStyleWithAliases(style, pair);
      return result;
   }

   /**
    * Writes the 18-byte fixed header in the bit layout that readStyleHeader and readStyleEntry
    * decode. It returns the position of the placeholder word that writeStyle later fills with the
    * entry length.
    */
   private int writeStyleHeader(DocumentStyle style) throws IOException
   {
      int info = style.getIndex() | (style.headerFlag ? 8192 : 0);
      info |= (style.hidden ? 16384 : 0);
      out.writeShort(info);

      int flags = style.getStyleType();
      flags |= (style.getBasedOnIndex() << 4);

      out.writeShort(flags);
      // The low bits take the code from getStyleTypeCode and the high bits the linked style.
      flags = getStyleTypeCode(style);

      flags |= (style.getLinkedIndex() << 4);

      out.writeShort(flags);

      int id = (int) out.getOutput().getPosition();
      out.writeShort(0);
      flags = style.isLocked() ? 1 : 0;
      flags |= (style.isHidden() ? 2 : 0);
      flags |= (style.isCustom() ? 0xC : 0);
      flags |= (style.isPersonal() ? 16 : 0);
      flags |= (style.isPersonalCompose() ? 32 : 0);
      flags |= (style.isPersonalReply() ? 64 : 0);
      flags |= (style.isQuickFormat() ? 256 : 0);
      flags |= (style.isSemiHidden() ? 512 : 0);
      flags |= (style.locked ? 1024 : 0);
      flags |= (style.isUnhideWhenUsed() ? 2048 : 0);
      flags |= (style.isPrimary() ? 4096 : 0);
      out.writeShort(flags);

      int nextIndex = style.getNextIndex() == 4095 ? 0 : style.getNextIndex();

      // 0x1000 tells the reader that a revision block follows; writeStyle writes one exactly when
      // hasProperties is true.
      if (style.hasProperties())
         nextIndex |= 4096;
      out.writeShort(nextIndex);
      out.writeInt(style.getUiPriority());
      out.writeShort(style.getTableFlags() << 4);
      return id;
   }

   private boolean fitsInStyleTable(int count)
   {
      // Guards lengths read from the file: the count must be non-negative and fit in the bytes
      // left before the end of the stylesheet header.
      return count >= 0 && count <= styleTableEnd - reader.getStream().getPosition();
   }

   private void readEmbeddedProperties() throws IOException
   {
      // Character defaults come first, then paragraph defaults, each as a 4-byte length followed
      // by its bytes; a bad first length skips both, and read seeks to the header end afterwards.
      int bytesCount = reader.readInt();
      if (!fitsInStyleTable(bytesCount))
      {
         reportWarning("Invalid length of stylesheet default properties, ignored.");
         return;
      }
      byte[] bytes = reader.readBytes(bytesCount);
      characterWriter.readWith(bytes, styleSheet.getCharacterDefaults(), characterContext);
      styleSheet.getCharacterDefaults().removeProperty(190);
      styleSheet.getCharacterDefaults().removeProperty(350);

      bytesCount = reader.readInt();
      if (!fitsInStyleTable(bytesCount))
      {
         reportWarning("Invalid length of stylesheet default properties, ignored.");
         return;
      }
      bytes = reader.readBytes(bytesCount);
      ParagraphProperties props = styleSheet.getParagraphDefaults();
      paragraphWriter.read(bytes, props, paragraphContext);
   }

   private void writeStyleFlags(int styleCount) throws IOException
   {
      // The entry size for the 4-byte words that follow.
      out.writeShort(4);

      TextFormatState state = styleSheet.getVersionInfo();

      // The default word for styles without a stored entry, in the same bit layout as the entries:
      // bits 1, 2, 4 and 8, plus the size from bit 4.
      int mainFlags = state.isBold() ? 1 : 0;
      mainFlags |= (state.isUnderline() ? 2 : 0);
      mainFlags |= (state.isVisible() ? 4 : 0);
      mainFlags |= (state.isItalic() ? 8 : 0);
      mainFlags |= state.getSize() << 4;

      int flags = 0;

      for (int i = 0; i < styleCount; i++)
      {
         flags = mainFlags;

         FormatEntry entry = state.getEntries().getItem(i);
         if (entry != null)
         {
            flags = entry.isFlagB() ? 1 : 0;
            flags |= (entry.isFlagD() ? 2 : 0);
            flags |= (entry.isFlagF() ? 4 : 0);
            flags |= (entry.isFlagC() ? 8 : 0);
            flags |= (entry.getLevel() << 4);
         }

         out.writeInt(flags);
      }
   }

   /**
    * When hasProperties is true, copies with defaults loaded are written, so the style's own
    * properties are not changed. The blocks for each type follow the order writeStyleByType reads
    * them, each padded to an even offset from min.
    */
   private void writeStyleContent(DocumentStyle style, int min) throws IOException
   {
      ParagraphProperties paraProps = style.getParagraphProps();

      if (style.hasProperties())
      {
         paraProps = (ParagraphProperties) style.getParagraphProps().copy();
         paraProps.loadDefaults();
      }

      TextStyle characterProps = style.getRunProps();

      if (style.hasProperties())
      {
         characterProps = (TextStyle) style.getRunProps().copy();
         characterProps.loadDefaults();
      }

      switch (style.getStyleType())
      {
         case 1:
            padWordAligned(out.getOutput(), min);
            writeParagraphStyle(paraProps);
            padWordAligned(out.getOutput(), min);
            writeCharacterStyle(characterProps);
            break;
         case 2:
            padWordAligned(out.getOutput(), min);
            writeCharacterStyle(characterProps);
            break;
         case 3:
            StyleSheet table = (StyleSheet)style;
            padWordAligned(out.getOutput(), min);
            tableWriter.writeTableRows(table).writeTo(out);
            padWordAligned(out.getOutput(), min);
            new ByteDataRecord(style.getStyleIndex(),
               paragraphWriter.writeStyleSheet(table)).write(out, false);
            padWordAligned(out.getOutput(), min);
            new ByteArrayValue(characterWriter.writeDocument(table)).write(out, false);
            break;
         case 4:
            padWordAligned(out.getOutput(), min);
            writeParagraphStyle(style.getParagraphProps());
            break;
         default:
            throw new IllegalStateException("Unknown style type.");
      }
   }

   private DocumentStyle readStyleHeader(int identifier)
   {
      DocumentStyle style = null;

      // The low 12 bits are the style index; 0x2000 and 0x4000 are the two flags writeStyleHeader
      // sets from headerFlag and hidden.
      int header = reader.readUnsignedShort() & 0xFFFF;
      int sti = header & 0xFFF;

      boolean flag1 = (header & 0x2000) != 0;
      boolean hidden = (header & 0x4000) != 0;

      header = reader.readUnsignedShort() & 0xFFFF;
      int type = header & 0xF;

      // Types above 4 return null after a warning.
      if (type > 4)
      {
         String message = "Invalid style type value 0x{0:x2}, style is ignored.";
         reportWarning(StringUtils.format(message, new Object[] { type }));
      }
      else
      {
         style = DocumentStyle.create(type, identifier, sti, null);
         style.setBasedOnIndex(header >> 4 & 0xFFF);
         style.headerFlag = flag1;
         style.hidden = hidden;

         int index = reader.readUnsignedShort() & 0xFFFF;
         style.setLinkedIndex(index >> 4 & 0xFFF);

         // This word is the slot writeStyleHeader fills with the entry length; it is read and
         // dropped.
         index = reader.readUnsignedShort() & 0xFFFF;

         index = reader.readUnsignedShort() & 0xFFFF;
         style.setLocked((index & 1) != 0);
         style.setHidden((index & 2) != 0);
         style.setCustom((index & 0xC) != 0);
         style.setPersonal((index & 0x10) != 0);
         style.setPersonalCompose((index & 0x20) != 0);
         style.setPersonalReply((index & 0x40) != 0);
         style.setQuickFormat((index & 0x100) != 0);
         style.setSemiHidden((index & 0x200) != 0);
         style.locked = (index & 0x400) != 0;
         style.setUnhideWhenUsed((index & 0x800) != 0);
         style.setPrimary((index & 0x1000) != 0);
      }
      return style;
   }

   private void writeStyle(DocumentStyle style) throws IOException
   {
      // set a placeholder for the entry's length (2 bytes)
      int lenId = (int) out.getOutput().getPosition();
      out.writeShort(0);

      // Marks the start of the counted entry, just after its length word; padding and the length
      // are both measured from here.
      int saveId = (int) out.getOutput().getPosition();

      // Write the style header
      int headerId = this.writeStyleHeader(style);

      // Ensure the offset is even-valued
      padWordAligned(out.getOutput(), saveId);

      // Write the name together with its aliases
      TextCodec.writeLimitedString(styleSheet.buildAliasList(style, true), 2147483647,
         out, true, true);

      // Write the properties that belong to the style type
      writeStyleContent(style, saveId);

      // Ensure the offset is even-valued
      padWordAligned(out.getOutput(), saveId);

      // Store the revision data.
      if (style.hasProperties())
         writeStyleRevision(style, saveId);

      // Calculate the length of the entry and patch the write placeholders
      int end = (int) out.getOutput().getPosition();
      // The length covers everything after the length word, as readStyleEntry expects from its
      // start position.
      int length = end - saveId;
      if (Strings.isOdd(length))
         throw new IllegalStateException("Length of a style definition is expected to be even number of bytes.");

      // The length goes into both placeholders, the entry prefix and the header slot returned by
      // writeStyleHeader, and the last call returns to end so the next entry follows.
      out.getOutput().writeIntAt(lenId, 0);
      out.writeShort(length);
      out.getOutput().writeIntAt(headerId, 0);
      out.writeShort(length);
      out.getOutput().writeIntAt(end, 0);
   }

   private void writeStyleRevision(DocumentStyle style, int min) throws IOException
   {
      // The paragraph revision takes precedence for the date and name; the character revision is
      // used when there is none.
      Revision revision;
      if (style.getParagraphProps().getRevision() != null)
         revision = style.getParagraphProps().getRevision();
      else
         revision = style.getRunProps().getRevision();

      // placeholder for the length of the revision block
      long lengthPos = out.getOutput().getPosition();
      out.writeShort(0);

      out.writeShort(6);

      DateBitPacker.writeDate(revision.getType(), out);
      out.writeShort(this.stringTable.indexOrAdd(revision.getName()));

      Revision paraPropsRevision = style.getParagraphProps().getRevision();
      Revision characterPropsRevision = style.getRunProps().getRevision();

      // The revisions are taken out so they are not encoded into the property bytes, and they are
      // restored afterwards.
      style.getParagraphProps().removeKey(10010);
      style.getRunProps().removeProperty(10010);

      if (style.getStyleType() == 1)
      {
         writeParagraphStyle(style.getParagraphProps());
         padWordAligned(out.getOutput(), min);
      }

      writeCharacterStyle(style.getRunProps());
      padWordAligned(out.getOutput(), min);

      style.getParagraphProps().setProperty(10010, paraPropsRevision);
      style.getRunProps().setProperty(10010, characterPropsRevision);

      // The length excludes its own 2-byte field; for example, 40 bytes written from lengthPos
      // give 38.
      int length = (int) (out.getOutput().getPosition() - lengthPos) - 2;

      out.getOutput().seek(lengthPos);
      out.writeShort(length);
      // Moves back to the end of the block after patching the length.
      out.getOutput().seek(out.getOutput().getPosition() + length);
   }

   private void readStyleDefinitions(FileInformationBlock fib, int styleCount, int maxLimit)
      throws IOException
   {
      // Low 16 bits that are not zero select the string format passed to readPrefixedString.
      boolean revision = (fib.docRevisionId & 0xFFFF) != 0;

      int maxPosition = fib.mainInfo.styleTable.left + fib.mainInfo.styleTable.top;

      for (int i = 0; i < styleCount; i++)
      {
         // Stops at the stylesheet end, given by offset plus length, even if styleCount has not
         // been reached.
         if (reader.getStream().getPosition() >= maxPosition)
            break;
         if (!readStyleEntry(i, maxLimit, revision))
         {
            reportWarning("Style definition is corrupted, ignore rest of stylesheet.");
            break;
         }
      }
   }

   private void writeStyleDefinitions(int maxId) throws IOException
   {
      int pos = 0;
      DocumentStyle style = null;

      for (int i = 0; i < styleSheet.getCount(); i++)
      {
         style = styleSheet.getByPosition(i);
         // Unused style indices before this style get an empty 2-byte entry, which the reader
         // treats as an empty slot. For styles at 0, 1 and 4 with maxId 6, this writes 0, 1, two
         // zeros, 4, then one zero.
         while (pos < style.getStyleIndex())
         {
            out.writeShort(0);
            pos++;
         }
         writeStyle(style);
         pos++;
      }

      while (pos < maxId)
      {
         out.writeShort(0);
         pos++;
      }
   }

   /**
    * Type 1 gives 3 with properties and 2 without; type 2 gives 2 with properties and 1 without;
    * type 3 gives 3 and type 4 gives 1.
    */
   private static int getStyleTypeCode(DocumentStyle character)
   {
      int code = 2;

      switch (character.getStyleType())
      {
         case 1:
            if (character.hasProperties())
               code = 3;
            break;
         case 2:
            if (character.hasProperties())
               break;
            code = 1;
            break;
         case 3:
            code = 3;
            break;
         case 4:
            code = 1;
            break;
         default:
            throw new IllegalStateException("Unknown style type.");
      }

      return code;
   }

   /**
    * The read counterpart of writeStyleContent; each block starts at an even offset from min.
    */
   private void writeStyleByType(DocumentStyle style, int min) throws IOException
   {
      StyleSheet table = null;
      if (style.getStyleType() == 3)
         table = (StyleSheet)style;

      switch (style.getStyleType())
      {
         case 1:
            padWordAligned(reader.getStream(), min);
            writeParagraphProperties(style.getParagraphProps());
            padWordAligned(reader.getStream(), min);
            writeCharacterProperties(style.getRunProps());
            break;
         case 2:
            padWordAligned(reader.getStream(), min);
            writeCharacterProperties(style.getRunProps());
            break;
         case 3:
            padWordAligned(reader.getStream(), min);
            writeTableProperties(table);
            padWordAligned(reader.getStream(), min);

            writeTableParagraphs(table);

            padWordAligned(reader.getStream(), min);
            writeTableStyleProperties(table);
            break;
         case 4:
            padWordAligned(reader.getStream(), min);
            writeParagraphProperties(style.getParagraphProps());
            break;
         default:
            throw new IllegalStateException("Unknown style type.");
      }
   }

   /**
    * Works on a copy, so removing property 50 leaves the style's own properties untouched.
    */
   private static TextStyle copyCharacterProperties(TextStyle characterProps) throws IOException
   {
      TextStyle result = (TextStyle)characterProps.copy();
      result.removeProperty(50);
      return result;
   }

   private void writeCharacterStyle(TextStyle characterProps) throws IOException
   {
      TextStyle source = copyCharacterProperties(characterProps);
      ByteArrayValue bytes =
         characterWriter.readNodes(source, characterContext, false);
      bytes.write(out, false);
   }

   private void writeParagraphStyle(ParagraphProperties paraProps) throws IOException
   {
      ByteDataRecord bytes =
         paragraphWriter.writeRecord(paraProps, paragraphContext);
      bytes.write(out, false);
   }

   private void writeTableStyleProperties(StyleSheet table) throws IOException
   {
      ByteArrayValue props = new ByteArrayValue(reader, false);
      characterWriter.readFromBytes(props.getBytes(), table);
   }

   /**
    * The counterpart of readEmbeddedProperties: character defaults, then paragraph defaults, each
    * as a 4-byte length followed by its bytes.
    */
   private void writeStyleSheetTables() throws IOException
   {
      ByteArrayValue bytes = characterWriter.readNodes(styleSheet.getCharacterDefaults(), characterContext, false);
      
      // write character-properties to stylesheet
      out.writeInt(bytes.getBytes().length);
      out.writeBytes(bytes.getBytes());

      ByteDataRecord block = paragraphWriter.writeRecord(styleSheet.getParagraphDefaults(),
         paragraphContext);

      // write paragraph-properties to stylesheet
      out.writeInt(block.getBytes().length);
      out.writeBytes(block.getBytes());
   }

   private void writeTableParagraphs(StyleSheet table) throws IOException
   {
      ByteDataRecord paragraph = new ByteDataRecord(reader, false);
      paragraphWriter.readStyleSheet(paragraph.getBytes(), table);
   }

   int write(ByteWriter output) throws IOException
   {
      this.out = output;

      // The next style identifier serves both as the style count in the header and as the number
      // of slots writeStyleDefinitions fills.
      int maxStyleId = styleSheet.nextStyleIdentifier();
      // minPos holds the header length word, which is patched once the header is done.
      int minPos = (int) out.getOutput().getPosition();
      out.writeShort(0);

      int offset = (int) out.getOutput().getPosition();

      // 267 is written as maxSavedStyle and also sets how many flag words follow, so the two
      // agree.
      writeDefaultFonts(maxStyleId, 267);

      writeStyleFlags(267);

      writeStyleSheetTables();

      int end = (int) out.getOutput().getPosition();
      out.getOutput().seek(minPos);
      // The length excludes its own word, matching how read computes tableEnd from the position
      // after it.
      out.writeShort(end - offset);
      out.getOutput().seek(end);

      writeStyleDefinitions(maxStyleId);
      // Returns the total bytes written, from the header length word through the last entry.
      return (int) out.getOutput().getPosition() - minPos;
   }

   void read(BinaryReader source, FileInformationBlock info, ElementHandler sink) throws IOException
   {
      listener = sink;

      // A zero-length stylesheet leaves the collection unchanged.
      if (info.mainInfo.styleTable.top == 0)
      {
         reportWarning("Document contains empty stylesheet.");
         return;
      }

      reader = source;

      reader.getStream().seek(info.mainInfo.styleTable.left);

      int tableSize = reader.readUnsignedShort() & 0xffff;
      long current = reader.getStream().getPosition();

      int styleCount = reader.readUnsignedShort() & 0xffff;
      int maxLimit = reader.readUnsignedShort() & 0xffff;
      int shortCount = reader.readUnsignedShort() & 0xffff;
      int maxSavedStyle = reader.readUnsignedShort() & 0xffff;

      // Any fixed styles count other than 15 discards the stylesheet: defaults are restored and
      // style 0's run properties are reset.
      if ((reader.readUnsignedShort() & 0xffff) != 15)
      {
         reportWarning("Invalid fixed styles count, ignore whole stylesheet.");

         styleSheet.initDefaults();

         DocumentStyle style = styleSheet.fetchByIdentifier(0, false);
         style.getRunProps().reset();
         return;
      }

      int defaultIndex = reader.readUnsignedShort() & 0xffff;

      TextStyle characterProps = styleSheet.getCharacterDefaults();

      // ASCII, East Asian and other fonts (keys 230, 235, 240), as sprmCRgFtc0/1/2; then ftcBi.
      characterProps.setAsciiFont(idMapper.getNameAt(reader.readShort()));
      characterProps.setFontNameAsian(idMapper.getNameAt(reader.readShort()));
      characterProps.setFontNameWestern(idMapper.getNameAt(reader.readShort()));
      // The complex font defaults to this name and is replaced only if the header still has room
      // for a fourth font.
      characterProps.setComplexFont(TextStyle.asciiFontName());

      long tableEnd = current + tableSize;
      styleTableEnd = tableEnd;

      if (reader.getStream().getPosition() < tableEnd)
         characterProps.setComplexFont(idMapper.getNameAt(reader.readShort()));

      // Flag words are present only when the header has room for them; without them the alternate
      // version defaults are used.
      if (reader.getStream().getPosition() < tableEnd)
      {
         // Counts of 156 or less start from the defaults before reading, and remapStyleIds runs
         // once the definitions have been read.
         if (maxSavedStyle <= 156)
            styleSheet.getVersionInfo().resetToDefaults();
         readStyleFlags(maxSavedStyle);
      }
      else
      {
         styleSheet.getVersionInfo().resetToAlternate();
      }

      if (reader.getStream().getPosition() < tableEnd)
         readEmbeddedProperties();

      // Seeking to the header end skips any trailing header data not read here.
      reader.getStream().seek(tableEnd);

      readStyleDefinitions(info, styleCount, maxLimit);

      if (maxSavedStyle <= 156)
         remapStyleIds();
   }
}
