/*
 * Writes MailMergeSettings as a w:mailMerge element with a nested w:odso element, always in a
 * fixed child order. writeMailMerge stores the settings and write context in fields, which
 * writeOdso and writeFieldMap then read, so those helpers work only after writeMailMerge has set
 * them. Subclasses supply the format-specific pieces: data source, header source, src, the odso
 * header and the odso details.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

abstract class MailMergeXmlWriter {

  /**
   * Assigned by writeMailMerge; null until the first non-empty write.
   */
  private MailMergeSettings settings;

  private WriteContext xmlWriter;
  
  private void writeOdso() throws IOException {
    ElementWriter writer = xmlWriter.getWriter();
    
    writer.startElement("w:odso");
    
    OdsoSettings odso = settings.getShading();
    
    writer.writeStringIfNotEmpty("w:udl", odso.getLabel());
    writer.writeStringIfNotEmpty("w:table", odso.getSuffix());
    // writeSort receives the odso prefix, which the reader fills from the src element.
    writeSort(odso.getPrefix());
    writer.writeIntIfChanged("w:colDelim", odso.getSeparator(), 0);
    writeOdsoHeader(odso);
    
    // One fieldMapData element is written per entry, in the order the entries were read.
    for (LocaleSettings fieldMap : (Iterable<LocaleSettings>) odso.getEntries()) {
      writeFieldMap(fieldMap, writer);
    }
    
    writeOdsoDetails(odso);
    writer.endElement();
  }
  
  private void writeFieldMap(LocaleSettings fieldMap, ElementWriter writer) {
    writer.startElement("w:fieldMapData");
    writer.writeStringIfNotEmpty("w:type", MailMergeValues.fieldMapTypeToString(fieldMap.getWeight(), xmlWriter.isOoxml()));
    writer.writeStringIfNotEmpty("w:name", fieldMap.getSymbol());
    writer.writeStringIfNotEmpty("w:mappedName", fieldMap.getDisplayName());

    // The column is always written in the older format; in OOXML it is written only when the field
    // map has a name.
    if (!xmlWriter.isOoxml()
      || Strings.isNotEmpty(fieldMap.getSymbol()))
    {
      writer.writeIntValue("w:column", fieldMap.getIndex());
    }

    writer.writeStringIfNotEmpty("w:lid", ValueMaps.lookupLocaleName(fieldMap.getLcid(), xmlWriter.isOoxml()));
    writer.writeOnOff("w:dynamicAddress", fieldMap.isEnabled());
    writer.endElement();
  }
  
  protected void writeMailMerge(MailMergeSettings settings, WriteContext xmlWriter) throws IOException {
    // Empty settings write nothing and leave the stored fields as they were.
    if (settings.isEmpty())
    {
      return;
    }
    
    this.settings   = settings;
    this.xmlWriter = xmlWriter;
    
    ElementWriter writer = this.xmlWriter.getWriter();

    writer.startElement("w:mailMerge");
    // mainDocumentTypeToString and dataTypeToString throw for unknown codes, such as -1 from
    // parseDataType, so such settings abort the write partway through the element.
    writer.writeValue("w:mainDocumentType", MailMergeValues.mainDocumentTypeToString(this.settings.getCount(), xmlWriter.isOoxml()));
    writer.writeOnOff("w:linkToQuery", this.settings.isReadOnly());
    writer.writeValue("w:dataType", MailMergeValues.dataTypeToString(this.settings.getWidth(), xmlWriter.isOoxml()));
    writer.writeStringValue("w:connectString", this.settings.getAuthor());
    writer.writeStringIfNotEmpty("w:query", this.settings.getTooltip());
    
    writeDataSource(this.settings.getSubject());
    writeHeaderSource(this.settings.getHint());
    
    writer.writeOnOff("w:doNotSuppressBlankLines", this.settings.isVisible());
    writer.writeStringIfNotEmpty("w:destination", MailMergeValues.destinationToString(this.settings.getHeight(), xmlWriter.isOoxml()));
    writer.writeStringIfNotEmpty("w:addressFieldName", this.settings.getTitle());
    writer.writeStringIfNotEmpty("w:mailSubject", this.settings.getLabel());
    
    writer.writeOnOff("w:mailAsAttachment", this.settings.isLocked());
    writer.writeOnOff("w:viewMergedData", this.settings.isHidden());
    // 0 and 2 are passed as the defaults for activeRecord and checkErrors.
    writer.writeIntIfChanged("w:activeRecord", this.settings.getLevel(), 0);
    writer.writeIntIfChanged("w:checkErrors", this.settings.getSortOrder(), 2);
    
    writeOdso();
    writer.endElement();
  }
  
  protected abstract void writeOdsoDetails(OdsoSettings p0) throws IOException;
  
  protected abstract void writeDataSource(String p0);
  
  protected abstract void writeOdsoHeader(OdsoSettings p0);
  
  protected abstract void writeSort(String p0);
  
  protected abstract void writeHeaderSource(String p0);
}
