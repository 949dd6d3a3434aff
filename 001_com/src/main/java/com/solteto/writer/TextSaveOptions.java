package com.solteto.writer;

public class TextSaveOptions extends SaveFormat {

  private int format;
  private boolean flag;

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

}
