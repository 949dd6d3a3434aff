/*
 * Gathers line settings keyed by integer property ids and writes them in two places.
 * writeAttributes puts four of them on the owning shape, and writeStroke puts the rest in a
 * separate v:stroke child element. changeCount decides whether that child is written. setProperty
 * raises it for every call, then lowers it again for ids whose values go on the shape or are
 * dropped. Child-element ids, image data and unlisted ids leave it raised. setShapeId and
 * setJoinStyle adjust what writeStroke emits, and the VmlWriteContext supplies the name of the
 * attribute that carries the shape id.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Strings;

/**
 * VML stroke properties.
 */
class VmlStroke {
  /**
   * Net number of setProperty calls that call for a v:stroke element; writeStroke checks it is
   * above zero.
   */
  private int changeCount = 0;
  private ElementWriter writer;
  private VmlWriteContext context;
  private String shapeId = null;
  private String strokeColor = null;
  private String opacity = null;
  private String color2 = null;
  private String fillType = null;
  private String title = null;
  private String strokeWeight = null;
  private String lineStyle = null;
  private String dashStyle = null;
  private String startArrow = null;
  private String endArrow = null;
  private String startArrowWidth = null;
  private String startArrowLength = null;
  private String endArrowWidth = null;
  private String endArrowLength = null;
  private String joinStyle = null;
  private String endCap = null;
  private String insetPen = null;
  private String stroked = null;
  private byte[] imageData;

  /**
   * Creates a new VMLStroke.
   *
   * @param writer an ElementWriter to write properties
   * @param context a VmlWriteContext reference
   */
  VmlStroke(ElementWriter writer, VmlWriteContext context) {
    this.writer = writer;
    this.context = context;
  }

  /**
   * Writes VML stroke element key/value attributes.
   */
  void writeAttributes() {
    // These values come from ids 508, 448, 459 and 505, whose cases undo their increment because
    // they are written here rather than on v:stroke.
    writer.writeOptionalString("stroked", stroked);
    writer.writeOptionalString("strokecolor", strokeColor);
    writer.writeOptionalString("strokeweight", strokeWeight);
    writer.writeOptionalString("insetpen", insetPen);
  }

  /**
   * Updates line property values when a property is set.
   * Properties that are not written on the v:stroke element do not count as changes.
   */
  void setProperty(int pid, Object value) {

    // Raised first, then lowered by each case that should not force the child element. Example:
    // setting only 448 leaves the count at 0 and writeStroke writes nothing, while setting 462
    // leaves it at 1.
    changeCount++;
    switch (pid) {
      case 448:
        strokeColor = ColorConverter.formatColor((ArgbColor) value); changeCount--;
        break;
      case 449:
        opacity = VmlUtil.toOptionalInt(value);
        break;
      case 450:
        color2 = ColorConverter.formatColor((ArgbColor) value);
        break;
      case 451:
      // These ids are accepted, but their values are discarded and they do not count as changes.
      case 473:
      case 474:
      case 475:
      case 481:
        changeCount--;
        break;
      case 452:
        fillType = VmlEnums.formatFillPattern(((Integer) value).intValue());
        break;
      case 454:
        title = (String) value;
        break;
      case 455:
      case 457:
      case 458:
      case 510:
      case 4121:
        changeCount--;
        break;
      case 456:
      case 509:
        changeCount--;
        break;
      case 459:
        // The value is passed to formatEmu, which converts it to points. A zero or negative width
        // keeps any earlier strokeWeight.
        int linePixels = ((Integer) value).intValue();
        if (linePixels > 0) {
          strokeWeight = VmlUtil.formatEmu(linePixels);
        }
        changeCount--;
        break;
      case 460:
      case 511:
        changeCount--;
        break;
      case 461:
        lineStyle = VmlEnums.formatCompoundLine(((Integer) value).intValue());
        break;
      case 462:
        dashStyle = VmlEnums.formatDashStyle(((Integer) value).intValue());
        break;
      case 463:
        changeCount--;
        break;
      case 464:
        startArrow = VmlEnums.formatArrowHead(((Integer) value).intValue());
        break;
      case 465:
        this.endArrow = VmlEnums.formatArrowHead(((Integer) value).intValue());
        break;
      case 466:
        startArrowWidth = VmlEnums.formatArrowWidth(((Integer) value).intValue());
        break;
      case 467:
        startArrowLength = VmlEnums.formatArrowLength(((Integer) value).intValue());
        break;
      case 468:
        this.endArrowWidth = VmlEnums.formatArrowWidth(((Integer) value).intValue());
        break;
      case 469:
        this.endArrowLength = VmlEnums.formatArrowLength(((Integer) value).intValue());
        break;
      case 470:
        joinStyle = VmlEnums.formatLineJoin(((Integer) value).intValue());
        break;
      case 471:
        endCap = VmlEnums.formatLineCap(((Integer) value).intValue());
        break;
      case 477:
      case 478:
      case 479:
      case 482:
        changeCount--;
        break;
      case 503:
        changeCount--;
        break;
      case 504:
      case 506:
        changeCount--;
        break;
      case 505:
        insetPen = VmlUtil.toBoolString(value); changeCount--;
        break;
      case 507:
        changeCount--;
        break;
      case 508:
        stroked = VmlUtil.toBoolString(value); changeCount--;
        break;
      case 4110:
        // The bytes are kept as given for getImageData. They are never written by writeStroke, but
        // they still count as a change.
        imageData = (byte[]) value;
        break;
      default:
        break;
    }
  }

  /**
   * Sets the ID of the shape.
   *
   * @param linkId the shape ID
   */
  void setShapeId(String linkId) {
    this.shapeId = linkId;
  }

  /**
   * Writes the stroke.
   */
  void writeStroke() {
    if (changeCount > 0) {
      writer.beginElement("v:stroke");
      // shapeId stays null if setShapeId was never called; the attribute name comes from the
      // context.
      writer.writeOptionalString(context.getElementName(), shapeId);
      // o:title is attempted when a title exists or the shape id is blank; with a shape id and no
      // title it is skipped.
      if (title != null || Strings.isBlank(shapeId)) {
        writer.writeOptionalString("o:title", title);
      }
      writer.writeOptionalString("joinstyle", joinStyle);
      writer.writeOptionalString("dashstyle", dashStyle);
      writer.writeOptionalString("linestyle", lineStyle);
      writer.writeOptionalString("endcap", endCap);
      writer.writeOptionalString("startarrow", startArrow);
      writer.writeOptionalString("startarrowwidth", startArrowWidth);
      writer.writeOptionalString("startarrowlength", startArrowLength);
      writer.writeOptionalString("endarrow", endArrow);
      writer.writeOptionalString("endarrowwidth", endArrowWidth);
      writer.writeOptionalString("endarrowlength", endArrowLength);
      writer.writeOptionalString("opacity", opacity);
      writer.writeOptionalString("color2", color2);
      writer.writeOptionalString("filltype", fillType);
      writer.endElement();
    }
  }

  /**
   * Returns the stored array reference, or null if id 4110 was never set.
   */
  byte[] getImageData() {
    return imageData;
  }

  String getJoinStyle() {
    return this.joinStyle;
  }

  void setJoinStyle(String joinStyle1) {

    // Clearing a previously non-blank join style raises changeCount, so v:stroke is still written
    // afterwards. Setting a non-blank value never changes the count.
    if (!Strings.isBlank(this.joinStyle) && Strings.isBlank(joinStyle1)) {
      changeCount++;
    }
    this.joinStyle = joinStyle1;
  }
}
