package com.solteto.writer;

import java.io.IOException;

import app.chart.Strings;

/**
 * Writes the mail merge settings as a w:mailMerge element. Subclasses supply the data source,
 * header source, sort and odso detail output for their format.
 */
abstract class MailMergeWriter2 {

  private FormatOptions2 settings;

  private WriteContext xmlWriter;
  
  private void writeOdso() throws IOException {
    ElementWriter writer = xmlWriter.getWriter();
    
    writer.writeStartElement("w:odso");
    
    FormatOptions3 odso = settings.getOdso();
    
    writer.writeOptionalValue("w:udl", odso.getUdl());
    writer.writeOptionalValue("w:table", odso.getTable());
    writeHeaderSource(odso.getSource());
    writer.writeIntIfNotDefault("w:colDelim", odso.getColumnDelimiter(), 0);
    writeOdsoHeader(odso);
    
    for (LocaleSettings fieldMap : odso.getFieldMaps()) {
      writeFieldMap(fieldMap, writer);
    }
    
    writeOdsoDetails(odso);
    writer.writeEndElement();
  }
  
  private void writeFieldMap(LocaleSettings fieldMap, ElementWriter writer) {
    writer.writeStartElement("w:fieldMapData");
    writer.writeOptionalValue("w:type", MailMergeValues.fieldMapTypeToString(fieldMap.getType(), xmlWriter.isOoxml()));
    writer.writeOptionalValue("w:name", fieldMap.getName());
    writer.writeOptionalValue("w:mappedName", fieldMap.getMappedName());

    // In OOXML a field map's column is written only when the map has a name. The other format
    // always writes it.
    if (!xmlWriter.isOoxml()
      || Strings.isNotEmpty(fieldMap.getName()))
    {
      writer.writeIntValue("w:column", fieldMap.getColumn());
    }

    writer.writeOptionalValue("w:lid", ValueMaps.formatLanguageId(fieldMap.getLanguageId(), xmlWriter.isOoxml()));
    writer.writeOnOff("w:dynamicAddress", fieldMap.isDynamicAddress());
    writer.writeEndElement();
  }
  
  protected void writeMailMerge(FormatOptions2 settings, WriteContext xmlWriter) throws IOException {
    // Empty settings produce no element at all. The fields are then left unset, so writeOdso must
    // only be reached through this method.
    if (settings.isEmpty())
    {
      return;
    }
    
    this.settings   = settings;
    this.xmlWriter = xmlWriter;
    
    ElementWriter writer = this.xmlWriter.getWriter();

    writer.writeStartElement("w:mailMerge");
    writer.writeValue("w:mainDocumentType", MailMergeValues.mainDocumentTypeToString(this.settings.getMainDocumentType(), xmlWriter.isOoxml()));
    writer.writeOnOff("w:linkToQuery", this.settings.isLinkToQuery());
    writer.writeValue("w:dataType", MailMergeValues.dataTypeToString(this.settings.getDataType(), xmlWriter.isOoxml()));
    writer.writeStringValue("w:connectString", this.settings.getConnectString());
    writer.writeOptionalValue("w:query", this.settings.getQuery());
    
    writeDataSource(this.settings.getDataSource());
    writeSort(this.settings.getHeaderSource());
    
    writer.writeOnOff("w:doNotSuppressBlankLines", this.settings.isDoNotSuppressBlankLines());
    writer.writeOptionalValue("w:destination", MailMergeValues.destinationToString(this.settings.getDestination(), xmlWriter.isOoxml()));
    writer.writeOptionalValue("w:addressFieldName", this.settings.getAddressFieldName());
    writer.writeOptionalValue("w:mailSubject", this.settings.getMailSubject());
    
    writer.writeOnOff("w:mailAsAttachment", this.settings.isMailAsAttachment());
    writer.writeOnOff("w:viewMergedData", this.settings.isViewMergedData());
    // An active record of 0 and a checkErrors value of 2 are the defaults and are left out.
    writer.writeIntIfNotDefault("w:activeRecord", this.settings.getActiveRecord(), 0);
    writer.writeIntIfNotDefault("w:checkErrors", this.settings.getCheckErrors(), 2);
    
    // The odso element comes after all merge options and is always written, even when every odso
    // value is a default.
    writeOdso();
    writer.writeEndElement();
  }
  
  protected abstract void writeOdsoDetails(FormatOptions3 p0) throws IOException;
  
  protected abstract void writeDataSource(String p0);
  
  protected abstract void writeOdsoHeader(FormatOptions3 p0);
  
  protected abstract void writeSort(String p0);
  
  protected abstract void writeHeaderSource(String p0);
}
