/*
 * Fills MailMergeSettings and its OdsoSettings from mail merge markup. readMailMerge handles the
 * top-level children and passes the odso child to readOdso. readOdso builds a field map entry for
 * each fieldMapData and a recipient record for each recipientData, appending each to the
 * OdsoSettings lists. In OOXML the data source, header source, src and recipientData elements
 * carry relationship ids that are resolved to targets. Recipient data may also sit in a separate
 * part, which is entered and left around the read.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.StringUtils;
import app.chart.TextEncoding;
import app.chart.UriUtils;

/**
 * Reads w:mailMerge and w:odso with their children into MailMergeSettings and OdsoSettings. Every
 * case label is a position in tagNames.
 */
class MailMergeReader
{
  /**
   * Examples of positions used as labels: "odso" is 13, "recipientData" 20, "type" 23, "column" 28
   * and "hash" 35. The same positions are shared by all four readers in this class.
   */
  private static final AttributeIndex tagNames = new AttributeIndex("activeRecord", "addressFieldName", "checkErrors", "connectString", "dataSource", 
	"dataType", "destination", "doNotSuppressBlankLines", "headerSource", "linkToQuery",
	"mailAsAttachment", "mailSubject", "mainDocumentType", "odso", "query",
	"viewMergedData", "defaultSQL", "colDelim", "fHdr", "fieldMapData", 
	"recipientData", "src", "table", "type", "jdsoType", "udl", "filter", "sort", "column", "dynamicAddress", 
	"lid", "mappedName", "name", "active", "uniqueTag", "hash");

  static void readMailMerge(AbstractDocumentConverter converter, MailMergeSettings settings) {
    WordmlElementReader reader = converter.getReader();
    // The main document type defaults to 1 before the children are read, so markup without
    // mainDocumentType keeps the code that MailMergeValues writes as form letters.
    settings.setCount(1);

    while (reader.findElement("mailMerge")) {
      switch (tagNames.indexOf(reader.getLocalName())) {
      case 0:
        settings.setLevel(reader.getIntValue());
        break;
      case 1:
        settings.setTitle(reader.getValAttribute());
        break;
      case 2:
        settings.setSortOrder(reader.getIntValue());
        break;
      case 3:
        settings.setAuthor(reader.getValAttribute());
        break;
      case 4:
        // In OOXML the element holds a relationship id that is resolved to its target path; in the
        // older format the val attribute is the path itself.
        settings.setSubject(converter.isOoxml() ? converter.getRelationshipTarget(reader.getRelationshipId()) : reader.getValAttribute());
        break;
      case 5:
        settings.setWidth(MailMergeValues.parseDataType(reader.getValAttribute()));
        break;
      case 6:
        settings.setHeight(MailMergeValues.parseDestination(reader.getValAttribute()));
        break;
      case 7:
        settings.setVisible(reader.getBoolValue());
        break;
      case 8:
        settings.setHint(converter.isOoxml() ? converter.getRelationshipTarget(reader.getRelationshipId()) : reader.getValAttribute());
        break;
      case 9:
        settings.setReadOnly(reader.getBoolValue());
        break;
      case 10:
        settings.setLocked(reader.getBoolValue());
        break;
      case 11:
        settings.setLabel(reader.getValAttribute());
        break;
      case 12:
        settings.setCount(MailMergeValues.parseMainDocumentType(reader.getValAttribute()));
        break;
      case 13:
        readOdso(converter, settings.getShading());
        break;
      case 14:
        settings.setTooltip(reader.getValAttribute());
        break;
      case 15:
        settings.setHidden(reader.getBoolValue());
        break;
      case 16:
        // defaultSQL is consumed without storing anything.
        reader.skipElement();
        break;
      default:
        reader.skipElement();
      }
    }
  }

  private static void readOdso(AbstractDocumentConverter converter, OdsoSettings odso) {
    WordmlElementReader reader = converter.getReader();

    while (reader.findElement("odso")) {
      switch (tagNames.indexOf(reader.getLocalName())) {
      case 17:
        // colDelim is stored as the character with that code; for example, 9 gives a tab.
        odso.setSeparator((char)reader.getIntValue());
        break;
      case 18:
        odso.setStrict(reader.getBoolValue());
        break;
      case 19:
        readFieldMap(converter, odso);
        break;
      case 20:
        // In OOXML, recipientData points by relationship id to another part that holds the
        // records. The break inside the branch keeps it from also running the inline read below.
        if (converter.isOoxml()) {
          readOdsoRecipients(reader.getRelationshipId(), converter, odso);
          break;
        }
        readRecipientData(converter, odso);
        break;
      case 21:
        odso.setPrefix(converter.isOoxml() ? UriUtils.decodeUri(converter.getRelationshipTarget(reader.getRelationshipId())) : reader.getValAttribute());
        break;
      case 22:
        odso.setSuffix(reader.getValAttribute());
        break;
      case 23:
      // type and jdsoType both set the same data source code; the converted value depends on
      // whether the input is OOXML.
      case 24:
        odso.setMaxDigits(MailMergeValues.parseOdsoDataSourceType(reader.getValAttribute(), converter.isOoxml()));
        break;
      case 25:
        odso.setLabel(reader.getValAttribute());
        break;
      case 26:
      // filter and sort are consumed without storing anything.
      case 27:
        reader.skipElement();
        break;
      default:
        reader.skipElement();
      }
    }
  }

  private static void readOdsoRecipients(String relationshipId, AbstractDocumentConverter converter, OdsoSettings odso) {

    // The converter reads from the pushed part until finishPart. The finally block makes sure it
    // returns to the calling part on the early namespace return and on exceptions.
    converter.pushPart(relationshipId);

    try {
      WordmlElementReader reader = converter.getReader();

      // A part whose root is not in the expected namespace is left without reading any records.
      if (!StringUtils.equal(reader.getNamespaceUri(), Namespaces.uri(1, converter.getOptions().isEnabled()))){
        return;
      }

      while (reader.findElement("recipients")) {
        switch (tagNames.indexOf(reader.getLocalName())) {
        case 20:
          readRecipientData(converter, odso);
          break;
        default:
          reader.skipElement();
        }
      }
    }
    finally {
      converter.finishPart();
    }
  }

  private static void readFieldMap(AbstractDocumentConverter converter, OdsoSettings odso) {
    WordmlElementReader reader = converter.getReader();

    // Exactly one entry is appended for each fieldMapData element, after all its children are
    // read, even if none of them matched a case.
    LocaleSettings fieldMap = new LocaleSettings();

    while (reader.findElement("fieldMapData")) {
      switch (tagNames.indexOf(reader.getLocalName())) {
      case 23:
        fieldMap.setWeight(MailMergeValues.parseFieldMapType(reader.getValAttribute()));
        break;
      case 28:
        fieldMap.setIndex(reader.getIntValue());
        break;
      case 29:
        fieldMap.setEnabled(reader.getBoolValue());
        break;
      case 30:
        fieldMap.setLcid(ValueMaps.parseLocaleId(reader.getValAttribute(), converter.isOoxml()));
        break;
      case 31:
        fieldMap.setDisplayName(reader.getValAttribute());
        break;
      case 32:
        fieldMap.setSymbol(reader.getValAttribute());
        break;
      default:
        reader.skipElement();
      }
    }

    odso.getEntries().add(fieldMap);
  }

  private static void readRecipientData(AbstractDocumentConverter converter, OdsoSettings odso) {
    WordmlElementReader reader = converter.getReader();

    // As with field maps, exactly one record is appended for each recipientData element.
    ImageOptions recipients = new ImageOptions();

    while (reader.findElement("recipientData")) {
      switch (tagNames.indexOf(reader.getLocalName())) {
      case 28:
        recipients.setLevel(reader.getIntValue());
        break;
      case 33:
        recipients.setEnabled(reader.getBoolValue());
        break;
      case 34:
        if (converter.isOoxml()) {
          // In OOXML the uniqueTag text is decoded by ValueCodec; in the older format the raw
          // string is stored as its ASCII bytes.
          recipients.setData(ValueCodec.decode(reader.getValAttribute()));
        } else {
          recipients.setData(TextEncoding.getAsciiEncoding().getBytes(reader.getValAttribute()));
        }
        break;
      case 35:
        recipients.setOffset(reader.getIntValue());
        break;
      default:
        reader.skipElement();
      }
    }

    odso.getGroups().add(recipients);
  }
}
