package com.solteto.writer;

import app.chart.BlipHeader;
import app.chart.Casts;
import app.chart.Strings;

public class ObjectPropertiesAccessor {

  private PropertyContainer target;

  ObjectPropertiesAccessor(PropertyContainer target) {
    this.target = target;
  }

  private void setProperty(int id, Object value) {
    this.target.setProperty(id, value);
  }

  private Object getProperty(int id) {
    return this.target.getValue(id);
  }

  // Takes the hidden flag from the embedded "\u0003ObjInfo" stream when it exists.
  private void loadObjectInfo() {
    try {
      if (getObjectInfo() != null && getObjectInfo().getStorage().contains((Object) "\u0003ObjInfo")) {
        setHidden(new ObjectInfoProperty(getObjectInfo().getStorage()).isHidden());
      }
    }
    catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  void setLayoutId(int value) {
    this.setProperty(267, value);
  }

  void setDataSource(LevelFormatter value) {
    if (value == null) {
      throw new IllegalArgumentException("value");
    }
    this.setProperty(4112, value);
    this.loadObjectInfo();
  }

  public void setTitle(String value) {
    Strings.checkNotNull(value, "value");
    this.setProperty(4113, value);
  }

  public void setVisible(boolean value)
  {
    this.setProperty(4116, value);
  }

  // An object is a placeholder when it has a description but no data source.
  boolean isPlaceholder() {
    return hasDescription() && this.getDataSourceValue() == null;
  }

  public String getTitle() {
    return (String) this.getProperty(4113);
  }

  void setColumnCount(int value) {
    this.setProperty(4118, value);
  }

  public void setDescription(String value) {
    Strings.checkNotNull(value, "value");
    this.setProperty(4114, value);
  }

  void setHidden(boolean value) {
    this.setProperty(826, value);
  }

  void setRowCount(int value) {
    this.setProperty(4119, value);
  }

  public void setAlternativeText(String value)
  {
    Strings.checkNotNull(value, "value");
    this.setProperty(4115, value);
  }

  public void setLocked(boolean value) {
    this.setProperty(4117, value);
  }

  public boolean hasDescription()
  {
    return Strings.isNotEmpty(this.getDescription());
  }

  public String getDescription() {
    return (String) this.getProperty(4114);
  }

  public String getAlternativeText()
  {
    return (String) this.getProperty(4115);
  }

  // Whether a package storage gets a CompObj stream: it names the ProgId (4113), so it is written
  // whenever there is one, as the DOCX package writer always does.
  boolean getSourceName() {
    return Strings.isNotEmpty(this.getTitle());
  }

  public boolean isVisible() {
    return (boolean) this.getProperty(4116);
  }

  public boolean isHidden() {
    return (boolean) this.getProperty(826);
  }

  public boolean isLocked() {
    return (boolean) this.getProperty(4117);
  }

  BlipHeader getPlacement() {
    return getObjectInfo() != null ? this.getObjectInfo().getStorage().getClsid() : this.getOleEmbedding() != null ? this.getOleEmbedding().getStorage() : BlipHeader.DEFAULT;
  }

  LevelFormatter getDataSourceValue() {
    return (LevelFormatter) this.getProperty(4112);
  }

  OleEmbeddingPart getObjectInfo() {
    return (OleEmbeddingPart) Casts.cast(this.getDataSourceValue(), OleEmbeddingPart.class);
  }

  OleEmbedding getOleEmbedding() {
    return (OleEmbedding) Casts.cast(this.getDataSourceValue(), OleEmbedding.class);
  }

  int getColumnCount() {
    return (Integer) this.getProperty(4118);
  }

  int getRowCount() {
    return (Integer) this.getProperty(4119);
  }

}
