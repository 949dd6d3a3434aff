package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Writes the document's frameset tree as nested w:frameset and w:frame elements.
 */
class FramesetWriter
{
  private static void writeFramesetSplitbar(ElementWriter writer, Options2 frame) {

    writer.startElement("w:framesetSplitbar");
    writer.writeIntIfNotDefault("w:w", frame.getSplitbarWidth(), 0);
    writer.writeColor("w:color", frame.getSplitbarColor());

    String type = WordValueMapper.borderTypeToString(frame.getSplitbarBorder());
    if (Strings.isNotEmpty(type)) {
      // The border type names the element, e.g. flatBorders gives w:flatBorders set on.
      writer.writeFlag(StringUtils.format("w:{0}", new Object[] {type}), true);
    }

    writer.endElement();
  }

  private static void writeFrame(ElementWriter writer, Options2 frame, boolean forOpenOffice, boolean writeSplitbar, String referenceId) {

    writer.startElement(frame.isFrameset() ? "w:frameset" : "w:frame");

    // Only the root frameset writes a splitbar and no size. Children are passed false, so each of
    // them writes a size instead.
    if (writeSplitbar) {
      writeFramesetSplitbar(writer, frame);
    } else {
      writeFrameSize(writer, frame);
    }

    if (frame.isFrameset()) {
      writer.writeOptionalValue("w:frameLayout", WordValueMapper.gridDirectionName(frame.getFrameLayout()));
    }
    else {
      writer.writeMeasure("w:MarH", frame.getMarginHorizontal());
      writer.writeMeasure("w:MarV", frame.getMarginVertical());
      writer.writeStringIfNotEmpty("w:name", frame.getName());

      if (frame.getSourceFileName() != null) {
        if (forOpenOffice) {

          // In OOXML the source file becomes a relationship of the current part and only its r:id
          // is written. This cast requires the writer to be a DocumentStyleWriter.
          String relationshipId = ((DocumentStyleWriter)writer).getPart().getRelationships().addRelationship(referenceId, frame.getSourceFileName(), true);
          writer.startElement("w:sourceFileName");
          writer.writeOptionalString("r:id", relationshipId);
          writer.endElement();
        }

        else {
          writer.writeOptionalValue("w:sourceFileName", frame.getSourceFileName());
        }
      }

      // Scrollbar 0 (auto) is left out. 1 is written as on and 2 as off.
      if (frame.getScrollbar() != 0) {
        writer.writeStringIfNotEmpty("w:scrollbar", frame.getScrollbar() == 1 ? "on" : "off");
      }
    }

    writer.writeOnOff("w:noResizeAllowed", frame.isNoResizeAllowed());
    writer.writeOnOff("w:linkedToFile", frame.isLinkedToFile());
    writer.writeOptionalValue("w:title", frame.getTitle());

    for (Options2 subFrame: frame.getChildren()) {
      writeFrame(writer, subFrame, forOpenOffice, false, referenceId);
    }

    writer.endElement();
  }

  static void writeFrames(Document2 documentSettings, ElementWriter writer, boolean forOpenOffice, String referenceId) {

    // A missing frameset, or one without child frames, writes nothing.
    if (documentSettings.getFrameset() == null || documentSettings.getFrameset().getChildren().getCount() == 0){
      return;
    }

    writeFrame(writer, documentSettings.getFrameset(), forOpenOffice, true, referenceId);
  }

  private static void writeFrameSize(ElementWriter writer, Options2 frame) {

    String units = "";
    if (frame.getSizeType() == 2) {
      units = "%";
    }
    else if (frame.getSizeType() == 3) {
      units = "*";
    }

    // The size is followed by its unit: 50 with type 2 gives "50%", type 3 gives "50*", and type 1
    // adds no suffix. The default "1*" is not written.
    String size = StringUtils.format("{0}{1}", new Object[] {frame.getSize(), units});
    if (!"1*".equals(size)) {
      writer.writeStringIfNotEmpty("w:sz", size);
    }
  }
}
