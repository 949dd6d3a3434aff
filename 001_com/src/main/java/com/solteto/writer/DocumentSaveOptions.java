package com.solteto.writer;

public class DocumentSaveOptions extends SaveFormat {

  /**
   * Images, styles and fonts are exported by default. Headers and compact output are off, the page
   * index is 0 and outputPath starts null.
   */
  private boolean exportHeaders;
  private int format;
  private boolean compact;
  private String outputPath;
  private int pageIndex = 0;
  private boolean exportImages = true;
  private boolean exportStyles = true;
  private boolean exportFonts = true;
  // Written settings: move tracking, the colour scheme mapping and the subdocument statistics
  // flag are written as the document holds them unless turned off; indented output and the
  // generator comment are off.
  private boolean trackMoves = true;
  private boolean colorScheme = true;
  private boolean subdocStats = true;
  private boolean generatorComment;

  public DocumentSaveOptions() {
    // Defaults to format 20.
    this(20);
  }

  public DocumentSaveOptions(int fileFormat) {
    setFormat(fileFormat);
  }

  /**
   * Only codes 20 to 27 are accepted; any other code throws.
   */
  private void setFormat(int value) {
    switch (value) {
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
      case 26:
      case 27:
        {
          this.format = value;
          break;
        }
      default: {
        throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
      }
    }
  }

  @Override
  public int getFormatCode() {
    return this.format;
  }

  public String getOutputPath() {
    return this.outputPath;
  }

  boolean isCompact() {
    return compact;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  boolean isExportHeaders() {
    return exportHeaders;
  }

  boolean isExportImages() {
    return exportImages;
  }

  boolean isExportStyles() {
    return exportStyles;
  }

  boolean isExportFonts() {
    return exportFonts;
  }

  public boolean isTrackMoves() {
    return trackMoves;
  }

  public boolean hasColorScheme() {
    return colorScheme;
  }

  public boolean hasSubdocStats() {
    return subdocStats;
  }

  /** Whether the parts are written with indented elements. */
  public boolean getOutputEncoding() {
    return isPrettyFormat();
  }

  public boolean isGeneratorCommentEnabled() {
    return generatorComment;
  }

  /**
   * The macro-enabled formats 21, 23, 25 and 27 keep the document's macros.
   */
  boolean isMacroEnabled() {
    return format == 21 || format == 23 || format == 25 || format == 27;
  }

}
