package app.chart;

/**
 * Utility to process an optional picture element.
 */
class PicShapeParser extends TagValidator implements PictureElementParser {

  /**
   * The tags ids accepted.
   */
  private static final AttributeIndex SHAPE_TAGS =
  new AttributeIndex(
    "blipFill",
    "spPr",
    "style",
    "extLst",
    "nvPicPr",
    "AlternateContent",
    "Choice",
    "Fallback");

  /**
   * The fill extractor.
   */
  private ShapeFactory fill;

  /**
   * The shape style parser.
   */
  private ShapeTreeParser shapeProperties;

  /**
   * The picture to build.
   */
  private PictureBuilder picture;

  /**
   * The current extension parser.
   */
  private StyleReader extensionList;

  /**
   * Create a new parser for a picture element.
   * @param context the render information
   */
  public PicShapeParser(DrawingContext context) {
    super(context);
  }

  /**
   * Parse an alternate content element.
   * @param chart the containing chart
   */
  private void parseAlternate(AbstractShape chart) {
    // The case numbers are positions in SHAPE_TAGS, so reordering that list changes which branch
    // runs. Choice is skipped and Fallback is parsed.
    while (tag.findElement("AlternateContent")) {
      switch (SHAPE_TAGS.indexOf(tag.getElementName())) {
        case 6: // Choice

          // Skip the contents of the choice element
          this.checkStart();

          break;

        case 7: // Fallback
          parseFallback(chart);

          break;

        default:
          this.checkEnd();
      }
    }
  }

  /**
   * Parse a fallback shape.
   * @param chart the containing shape
   */
  private void parseFallback(AbstractShape chart) {
    while (tag.findElement("Fallback")) {
      switch (SHAPE_TAGS.indexOf(tag.getElementName())) {
        case 0: // blipFill
          // Callers must pass a PictureBuilder, or this cast throws.
          PictureBuilder pic = (PictureBuilder) chart;

          pic.setContext((ImageElement) getFill().parseImage(tag));

          break;

        default:
          this.checkEnd();
      }
    }
  }

  /**
   * Parse the picture content.
   */
  private void parsePicture() {
    this.picture = new PictureBuilder();

    // The loop ends at the close of the element that was current on entry.
    final String terminationId = tag.getElementName();

    while (tag.findElement(terminationId)) {
      switch (SHAPE_TAGS.indexOf(tag.getElementName())) {
        case 0: // blipFill
          picture.setContext(
            (ImageElement) getFill().parseImage(tag));

          break;

        case 1: // spPr
          getShapeProperties().parseShapeProperties(tag, picture);

          break;

        case 2: // style
          picture.setFillSettings(getExtensionList().readStyle(tag));

          break;

        case 3: // extLst
        // These elements are skipped without being read.
        case 4: // nvPicPr
          this.checkStart();

          break;

        case 5: // AlternateContent
          parseAlternate(picture);

          break;

        default:
          this.checkEnd();
      }
    }
  }

  /**
   * Return the existing style reference parser.
   * @return the parser
   */
  public StyleReader getExtensionList() {
    // Created on first use and then reused for later elements.
    if (this.extensionList == null) {
      this.extensionList = new StyleRefReader(this.getContext());
    }

    return this.extensionList;
  }

  /**
   * Parse the picture content.
   */
  @Override
  public PictureBuilder parseShape(XmlStreamReader tag) {
    // Returns null for anything but a pic element. Any exception also yields null, and a partly
    // built picture is dropped.
    PictureBuilder pic = null;

    try {
      this.setTag(tag);

      if ("pic".equals(tag.getElementName())) {
        this.parsePicture();
        pic = this.picture;
      }
    } catch (Exception e) {
      // Graceful fail
    }

    return pic;
  }

  /**
   * Return the existing fill parser.
   * @return the parser
   */
  public ShapeFactory getFill() {
    // Created on first use and then reused.
    if (this.fill == null) {
      this.fill = new DefaultShapeFactory(this.getContext());
    }

    return this.fill;
  }

  /**
   * Return the existing shape properties parser.
   * @return the parser
   */
  public ShapeTreeParser getShapeProperties() {
    if (this.shapeProperties == null) {
      this.shapeProperties = new ShapeTreeParser(this.getContext());
    }

    return this.shapeProperties;
  }
}
