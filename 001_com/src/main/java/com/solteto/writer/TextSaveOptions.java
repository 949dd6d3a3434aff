package com.solteto.writer;

public class TextSaveOptions extends SaveFormat {

  private int format;
  private boolean flag;
  // ODF output switches read by the writer classes; all off unless a caller changes them.
  private boolean compatibilityMode;
  private boolean empty;
  private boolean enabled;
  private boolean generatorEnabled;
  private boolean headerFooter;
  private boolean continueNumbering;
  private boolean prettyFormat;

  public TextSaveOptions() {
    // Defaults to format 60.
    this(60);
  }

  public TextSaveOptions(int fileFormat) {
    setFormat(fileFormat);
  }

  /**
   * Only 60 and 61 are accepted; any other code throws, so construction fails.
   */
  private void setFormat(int value) {
    switch (value) {
      case 60:
      case 61:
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
    return format;
  }

  public boolean isFlag() {
    return flag;
  }

  public boolean isCompatibilityMode() {
    return compatibilityMode;
  }

  public boolean isEmpty() {
    return empty;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isGeneratorEnabled() {
    return generatorEnabled;
  }

  // License refuses every licence in this build, so each document is written in evaluation mode.
  public boolean isEvaluation() {
    return true;
  }

  public boolean isHeaderFooter() {
    return headerFooter;
  }

  public boolean isContinueNumbering() {
    return continueNumbering;
  }

  /** Whether the content streams are written with indented elements. */
  public boolean getWriterSettings() {
    return prettyFormat;
  }

}
