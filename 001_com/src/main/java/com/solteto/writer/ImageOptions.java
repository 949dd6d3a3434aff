/*
 * Mutable image settings with a copy method; enabled starts true, level and offset at 0, and data
 * at null.
 */
package com.solteto.writer;

public class ImageOptions implements Cloneable {

  /**
   * Object.clone is shallow, so the copy shares the data array with the original.
   */
  public ImageOptions copy() {
    return (ImageOptions)cloneInternal();
  }

  public void setLevel(int value) {
    this.level = value;
  }

  public void setEnabled(boolean value) {
    this.enabled = value;
  }

  public void setData(byte[] value) {
    this.data = value;
  }

  public void setOffset(int value) {
    this.offset = value;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public int getLevel() {
    return this.level;
  }

  public byte[] getData() {
    return this.data;
  }

  public int getOffset() {
    return this.offset;
  }

  private boolean enabled = true;
  private int level = 0;
  private byte[] data = null;
  private int offset;

  protected Object cloneInternal() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

}
