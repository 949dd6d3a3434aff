/*
 * Writes a Frameset tree back out as nested w:frameset and w:frame elements. writeFrames starts at
 * the document's root frameset, and writeFrame recurses through each node's items in order. A node
 * with items becomes w:frameset with a layout; a node without items becomes w:frame with margins,
 * name, source file and scrollbar. Only the root writes a splitbar, while nested nodes write their
 * size.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

class FramesetWriter
{
  private static void writeFramesetSplitbar(ElementWriter writer, Frameset frame) {

    writer.startElement("w:framesetSplitbar");
    writer.writeIntIfChanged("w:w", frame.getDepth(), 0);
    writer.writeMeasure("w:color", frame.getAlignment());

    String type = WordValueMapper.borderValueName(frame.getMode());
    if (Strings.isNotEmpty(type)) {
      writer.writeFlag(StringUtils.format("w:{0}", new Object[] {type}), true);
    }

    writer.endElement();
  }

  /**
   * writeSplitbar is true only for the root call from writeFrames; recursive calls pass false, so
   * children write w:sz instead.
   */
  private static void writeFrame(ElementWriter writer, Frameset frame, boolean forOpenOffice, boolean writeSplitbar, String referenceId) {

    writer.startElement(frame.hasItems() ? "w:frameset" : "w:frame");

    if (writeSplitbar) {
      writeFramesetSplitbar(writer, frame);
    } else {
      writeFrameSize(writer, frame);
    }

    if (frame.hasItems()) {
      writer.writeStringIfNotEmpty("w:frameLayout", WordValueMapper.gridDirectionName(frame.getOffsetY()));
    }
    else {
      writer.writeIntAttr("w:marH", frame.getWidth());
      writer.writeIntAttr("w:marV", frame.getHeight());
      writer.writeStringIfNotEmpty("w:name", frame.getLabel());

      if (frame.getAuthor() != null) {
        if (forOpenOffice) {

          // In OOXML the source file becomes a relationship of the current part and only its r:id
          // is written. This cast requires the writer to be a DocumentStyleWriter.
          String relationshipId = ((DocumentStyleWriter)writer).getPart().getRelationships().addRelationship(referenceId, frame.getAuthor(), true);
          writer.startElement("w:sourceFileName");
          writer.writeOptionalString("r:id", relationshipId);
          writer.endElement();
        }

        else {
          writer.writeStringIfNotEmpty("w:sourceFileName", frame.getAuthor());
        }
      }

      // An offset of 0 (auto) writes no scrollbar element, 1 writes "on", and any other non-zero
      // value writes "off", which matches the codes set by the reader's applyScrollType.
      if (frame.getOffsetX() != 0) {
        writer.writeStringIfNotEmpty("w:scrollbar", frame.getOffsetX() == 1 ? "on" : "off");
      }
    }

    // These flags and the title are written for both framesets and frames, before the child
    // elements.
    writer.writeOnOff("w:noResizeAllowed", frame.isEnabled());
    writer.writeOnOff("w:linkedToFile", frame.isLocked());
    writer.writeStringIfNotEmpty("w:title", frame.getName());

    for (Frameset subFrame: frame.getItems()) {
      writeFrame(writer, subFrame, forOpenOffice, false, referenceId);
    }

    writer.endElement();
  }

  static void writeFrames(Document2 documentSettings, ElementWriter writer, boolean forOpenOffice, String referenceId) {

    // Nothing is written when the document has no frameset or the root frameset has no items.
    if (documentSettings.getFrameset() == null || documentSettings.getFrameset().getItems().count() == 0){
      return;
    }

    writeFrame(writer, documentSettings.getFrameset(), forOpenOffice, true, referenceId);
  }

  private static void writeFrameSize(ElementWriter writer, Frameset frame) {

    // Level 2 adds "%", level 3 adds "*", and any other level writes the bare number, the reverse
    // of readSizeUnit.
    String units = "";
    if (frame.getLevel() == 2) {
      units = "%";
    }
    else if (frame.getLevel() == 3) {
      units = "*";
    }

    String size = StringUtils.format("{0}{1}", new Object[] {frame.getStyle(), units});
    // The value "1*" is left out. For example, level 3 with style 1 formats to "1*" and writes no
    // w:sz, while level 1 with style 300 writes "300".
    if (!"1*".equals(size)) {
      writer.writeStringIfNotEmpty("w:sz", size);
    }
  }
}
