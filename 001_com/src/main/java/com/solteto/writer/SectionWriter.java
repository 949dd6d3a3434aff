/*
 * Writes a section's properties as RTF control words by walking its attribute list in stored order
 * and mapping each key to a keyword. Some keys write at once; others only set the suppressColumns,
 * sectionFlags and rtl fields, which are emitted after the loop together with the note properties.
 * A section with a revision is written twice: first the revision's property set as the main
 * properties, then this section's own set inside an \*\oldsprops group preceded by author and
 * date. The three fields are reset at the start of every writeSectionProps call, so the two passes
 * do not share flags.
 */
package com.solteto.writer;

import app.chart.ValueCodec;
import java.io.IOException;

/**
 * Section property writer
 */
class SectionWriter {
   static boolean verbose = false;

   /**
    * Set by key 2360 and read only when key 2380 is processed, so it affects column output only if
    * 2360 comes before 2380 in the attribute order.
    */
   private boolean suppressColumns;
   /**
    * Bits collected from keys 2220 (0x1 or 0x2), 2230 (0x8 when false) and 2240 (0x20 when 1),
    * then written once as \pgbrdropt. For example, 2220 = 2 and 2230 = false give 0x2 | 0x8 = 10.
    */
   private int sectionFlags;
   /**
    * Set by key 2450 and turned into \rtlsect or \ltrsect only after all attributes are processed.
    */
   private boolean rtl;
   /**
    * Supplies the output writer, the page info checked for text direction, and the author list,
    * and is passed to BorderWriter.
    */
   private StyleContext owner;

   /**
    * Constructor
    *
    * @param owner the style context supplying the writer
    */
   SectionWriter(StyleContext owner) {
      this.owner = owner;
   }

   /**
    * Write the section text direction unless the option suppresses it
    */
   private void writeTextDirection() throws IOException {
      // The direction keyword is skipped entirely whenever the page info reports enabled;
      // otherwise exactly one of the two keywords is written.
      if (!owner.getPageInfo().isEnabled()) {
         writer().writeIfValid(rtl ? "\\rtlsect" : "\\ltrsect");
      }
   }

   /**
    * Add a page border option flag
    *
    * @param flag the page border position value
    */
   private void addSectionFlag(int flag) {
      // Values other than 1 and 2 add no bit. Bits are OR-ed, so a value of 1 followed by a value
      // of 2 gives 0x3.
      switch (flag) {
      case 1:
         sectionFlags |= 0x1;
         break;
      case 2:
         sectionFlags |= 0x2;
         break;

      }
   }

   /**
    * Write optional column property sequence
    *
    * @param columns the set of columns
    */
   private void writeColumns(ElementList columns) throws IOException {
      if (!suppressColumns) {
         // Columns are numbered from 1. Each one writes \colno, then \colw from getStart and
         // \colsr from getEnd, so two columns yield \colno1 … \colno2 ….
         for (int i = 0; i < columns.size(); i++) {
            writer().writeControlWord("\\colno", i + 1);
            writer().writeControlWord("\\colw", columns.get(i).getStart());
            writer().writeControlWord("\\colsr", columns.get(i).getEnd());
         }
      }
   }

   /**
    * Write a specific section property set
    *
    * @param section the target property set
    * @param startSection true to start the properties a logical section start
    */
   private void writeSectionProps(SectionProperties section, boolean startSection) throws IOException {
      // The revision pass calls this with false, so the \*\oldsprops group carries no \sectd
      // reset.
      if (startSection) {
         writer().writeIfValid("\\sectd");
      }
      // These fields outlive a call, and writeSection can call this twice in a row; without the
      // reset, flags from the revision set would leak into the old set.
      suppressColumns = false;
      sectionFlags = 0;
      rtl = false;

      // Output order follows the attribute order of the property set, not the order of the cases
      // below.
      for (int i = 0; i < section.attributeCount(); i++) {
         int key = section.keyAt(i);
         Object value = section.valueAt(i);
         switch (key) {
         case 2010:
            // Keys 2010, 2020, 2030, 2110, 2340 and 2430 hold integer codes that SectionKeywords
            // turns back into keywords.
            writer().writeIfValid(SectionKeywords.pageNumberFormatKeyword(((Integer) value).intValue()));
            break;
         case 2020:
            writer().writeIfValid(SectionKeywords.chapterSeparatorKeyword(((Integer) value).intValue()));
            break;
         case 2030:
            writer().writeIfValid(SectionKeywords.sectionBreakKeyword(((Integer) value).intValue()));
            break;
         case 2040:
            writer().writeControlFlag("\\titlepg", ((Boolean) value).booleanValue());
            break;
         case 2050:
            writer().writeControlFlag("\\pgnrestart", ((Boolean) value).booleanValue());
            break;
         case 2060:
            writer().writeControlFlag("\\linebetcol", ((Boolean) value).booleanValue());
            break;
         case 2070:
            // Keys 2070 and 2080 are converted to text by ValueCodec before being written as
            // string values.
            writer().writeControlString("\\binfsxn", ValueCodec.toText(value));
            break;
         case 2080:
            writer().writeControlString("\\binsxn", ValueCodec.toText(value));
            break;
         case 2090:

            writer().writeControlWord("\\psz", ((Integer) value).intValue());
            break;
         case 2100:
            // The stored boolean is inverted, so \endnhere is flagged when the value is false.
            writer().writeControlFlag("\\endnhere", !((Boolean) value).booleanValue());
            break;
         case 2110:
            writer().writeIfValid(SectionKeywords.lineNumberingKeyword(((Integer) value).intValue()));
            break;
         case 2120:
            writer().writeControlWord("\\linemod", ((Integer) value).intValue());
            break;
         case 2130:
            writer().writeIfValid("\\pgbrdrt");
            // Each page border writes its side keyword first, then lets BorderWriter append the
            // border description for that value.
            BorderWriter.writeBorderIfSet(owner, (BorderAttributes) value);
            break;
         case 2140:
            writer().writeIfValid("\\pgbrdrl");
            BorderWriter.writeBorderIfSet(owner, (BorderAttributes) value);
            break;
         case 2150:
            writer().writeIfValid("\\pgbrdrb");
            BorderWriter.writeBorderIfSet(owner, (BorderAttributes) value);
            break;
         case 2160:
            writer().writeIfValid("\\pgbrdrr");
            BorderWriter.writeBorderIfSet(owner, (BorderAttributes) value);
            break;

         case 2170:
            writer().writeControlWord("\\sectlinegrid", ((Integer) value).intValue());
            break;
         case 2180:
            writer().writeControlWord("\\linestarts", ((Integer) value).intValue());
            break;
         case 2190:
            writer().writeControlWord("\\pgnhn", ((Integer) value).intValue());
            break;
         case 2200:
            // The comparison value is 1, as for the note start numbers.
            writer().writeControlIfDiffers("\\pgnstarts", ((Integer) value).intValue(), 1);
            break;
         case 2210:
            // Only the value 2 sets the landscape flag; every other integer passes false.
            writer().writeControlFlag("\\lndscpsxn", ((Integer) value).intValue() == 2);
            break;
         case 2220:
            // Keys 2220, 2230 and 2240 write nothing here. They only set bits in sectionFlags for
            // the single \pgbrdropt written at the end.
            addSectionFlag(((Integer) value).intValue());
            break;
         case 2230:
            if (!((Boolean) value).booleanValue()) {
               sectionFlags |= 0x8;
            }
            break;
         case 2240:
            if (((Integer) value).intValue() == 1) {
               sectionFlags |= 0x20;
            }
            break;

         case 2250:
         // Keys 2250 and 10010 are consumed without output.
         case 10010:
            break;
         case 2260:
            writer().writeControlWord("\\pgwsxn", ((Integer) value).intValue());
            break;
         case 2270:
            writer().writeControlWord("\\pghsxn", ((Integer) value).intValue());
            break;
         case 2280:
            writer().writeControlWord("\\marglsxn", ((Integer) value).intValue());
            break;
         case 2290:
            writer().writeControlWord("\\margrsxn", ((Integer) value).intValue());
            break;
         case 2300:
            writer().writeControlWord("\\margtsxn", ((Integer) value).intValue());
            break;
         case 2310:
            writer().writeControlWord("\\margbsxn", ((Integer) value).intValue());
            break;
         case 2312:
            writer().writeControlWord("\\guttersxn", ((Integer) value).intValue());
            break;
         case 2320:
            writer().writeControlWord("\\headery", ((Integer) value).intValue());
            break;
         case 2330:
            writer().writeControlWord("\\footery", ((Integer) value).intValue());
            break;
         case 2340:
            // Codes outside 1 to 3 come back as \vertalt.
            writer().writeIfValid(SectionKeywords.verticalAlignKeyword(((Integer) value).intValue()));
            break;
         case 2350:
            writer().writeControlWord("\\cols", ((Integer) value).intValue());
            break;
         case 2360:
            // This only affects a 2380 entry processed later in the same loop.
            suppressColumns = ((Boolean) value).booleanValue();
            break;
         case 2370:
            writer().writeControlWord("\\colsx", ((Integer) value).intValue());
            break;
         case 2380:
            writeColumns((ElementList) value);
            break;
         case 2390:
            writer().writeControlFlag("\\sectunlocked", ((Boolean) value).booleanValue());
            break;
         case 2400:
            writer().writeControlWord("\\linex", ((Integer) value).intValue());
            break;
         case 2410:
            writer().writeControlFlag("\\rtlgutter", ((Boolean) value).booleanValue());
            break;
         case 2420:
            writer().writeControlWord("\\sectexpand", ((Integer) value).intValue());
            break;
         case 2430:
            writer().writeIfValid(SectionKeywords.sectionColumnLayoutKeyword(((Integer) value).intValue()));
            break;
         case 2440:
            writer().writeControlWord("\\stextflow", ((Integer) value).intValue());
            break;
         case 2450:
            // Only recorded here; writeTextDirection emits it after the loop.
            rtl = ((Boolean) value).booleanValue();
            break;

         // Unlisted keys produce nothing here, including the note keys 2500–2630, which
         // writeNoteProps reads by key afterwards.
         default:
            if (verbose) {
            }
            break;
         }
      }

      // This must follow the loop: sectionFlags and rtl are complete only once every attribute has
      // been seen.
      writeNoteProps(section);
      writeTextDirection();

      writer().writeControlIfDiffers("\\pgbrdropt", sectionFlags, 0);
   }

   /**
    * @return the current writer
    */
   private RtfBuilder writer() {
      return owner.getWriter();
   }

   /**
    * Write an optional set of section note properties
    *
    * @param section the section property container
    */
   private void writeNoteProps(SectionProperties section) throws IOException {
      // Note properties are fetched by key rather than from the loop. Each lookup may give null,
      // which the SectionKeywords value methods return as null.
      writer().writeIfValid(SectionKeywords.footnotePlacementValue(section.getProperty(2500)));

      Object value = section.getProperty(2520);
      if (value != null) {
         // Start numbers are written with the comparison value 1; endnotes follow the same rule on
         // key 2620.
         writer().writeControlIfDiffers("\\sftnstart", ((Integer) value).intValue(), 1);
      }

      value = section.getProperty(2620);
      if (value != null) {
         writer().writeControlIfDiffers("\\saftnstart", ((Integer) value).intValue(), 1);
      }

      writer().writeIfValid(SectionKeywords.footnoteRestartValue(section.getProperty(2510)));
      writer().writeIfValid(SectionKeywords.endnoteRestartValue(section.getProperty(2610)));
      writer().writeIfValid(SectionKeywords.footnoteFormatValue(section.getProperty(2530)));
      writer().writeIfValid(SectionKeywords.endnoteFormatValue(section.getProperty(2630)));
   }

   /**
    * Write SEQ: "\srauth" "\srdate" "\*\oldsprops" *sprm
    * 
    * @param section the revised section property container
    */
   private void writeRevisionInfo(SectionProperties section) throws IOException {
      // The revision supplies the author name, looked up as an index in the owner's author list,
      // and the value packed by RtfValues.packDate for \srdate.
      Revision revision = section.getRevision();
      RtfBuilder writer = owner.getWriter();

      writer.writeControlWord("\\srauth", owner.getAuthorList().indexOfAuthor(revision.getName()));
      writer.writeControlWord("\\srdate", RtfValues.packDate(revision.getType()));
      writer().newlineIfEnabled();
      // The old property set is written inside this group without \sectd, and endGroup closes it,
      // so the group must stay balanced around writeSectionProps.
      writer.writeGroupText("\\*\\oldsprops");
      writeSectionProps(section, false);
      writer.endGroup();
   }

   /**
    * Write section properties.
    *
    * @param section the target section property container
    */
   void writeSection(SectionProperties section) throws IOException {
      // The revision's set, filled with the defaults, is written as the main properties. This
      // section's own set then goes into the \*\oldsprops group.
      if (section.hasRevision()) {
         SectionProperties original = (SectionProperties) section.getRevision().getRevisionProperties();
         // loadDefaults is applied to the revision's own property object before it is written as
         // the main properties.
         original.loadDefaults();
         writeSectionProps(original, true);
         // The revision group has to come after the main properties, since it reuses and resets
         // the same state fields.
         writeRevisionInfo(section);
      } else // write single current property set
      {
         writeSectionProps(section, true);
      }
   }
}
