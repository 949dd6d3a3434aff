/*
 * Converts mail merge attribute strings to the integer codes stored in the settings objects, and
 * back again. Parsers look up a string's position in valueNames and map that position to a code;
 * unknown strings fall back to a default code. The toString methods pick between OOXML and older
 * spellings with forOpenOffice. Address field names map both ways through a bidirectional map.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringIntBiMap;

class MailMergeValues
{
  /**
   * Holds thirty names at indexes 0 to 29. An unknown index reads back as "" and an unknown name
   * as -1.
   */
  private static StringIntBiMap addressFieldNames = new StringIntBiMap();

  static {
    addressFieldNames.put("Unique Identifier", 0);
    addressFieldNames.put("Courtesy Title", 1);
    addressFieldNames.put("First Name", 2);
    addressFieldNames.put("Middle Name", 3);
    addressFieldNames.put("Last Name", 4);
    addressFieldNames.put("Suffix", 5);
    addressFieldNames.put("Nickname", 6);
    addressFieldNames.put("Job Title", 7);
    addressFieldNames.put("Company", 8);
    addressFieldNames.put("Address 1", 9);
    addressFieldNames.put("Address 2", 10);
    addressFieldNames.put("City", 11);
    addressFieldNames.put("State", 12);
    addressFieldNames.put("Postal Code", 13);
    addressFieldNames.put("Country or Region", 14);
    addressFieldNames.put("Business Phone", 15);
    addressFieldNames.put("Business Fax", 16);
    addressFieldNames.put("Home Phone", 17);
    addressFieldNames.put("Home Fax", 18);
    addressFieldNames.put("E-mail Address", 19);
    addressFieldNames.put("Web Page", 20);
    addressFieldNames.put("Spouse Courtesy Title", 21);
    addressFieldNames.put("Spouse First Name", 22);
    addressFieldNames.put("Spouse Middle Name", 23);
    addressFieldNames.put("Spouse Last Name", 24);
    addressFieldNames.put("Spouse Nickname", 25);
    addressFieldNames.put("Phonetic Guide for First Name", 26);
    addressFieldNames.put("Phonetic Guide for Last Name", 27);
    addressFieldNames.put("Address 3", 28);
    addressFieldNames.put("Department", 29);
  }

  /**
   * Both spellings of a value sit at adjacent positions, for example "formLetters" at 4 and
   * "form-letters" at 5, and "dbColumn" at 29 and "db-column" at 30.
   */
  private static final AttributeIndex valueNames = new AttributeIndex(
    "catalog", "email", "envelopes", "fax", "formLetters", "form-letters", "mailingLabels",
    "mailing-labels", "newDocument", "new-document", "printer", "database",
    "Access", "native", "ODSO", "odbc", "ODBC", "query", "QT",
    "spreadsheet", "Excel", "textFile", "file", "addressBook", "document1",
    "document2", "legacy", "master", "text", "dbColumn", "db-column",
    "null", "address-block", "salutation", "mapped", "barcode" );

  /**
   * The codes are single bits: 8 catalog, 16 email, 4 envelopes, 32 fax and 2 labels. For example,
   * "mailing-labels" is position 7 and returns 2. Form letters at positions 4 and 5, and any
   * unknown string, fall through to 1.
   */
  static int parseMainDocumentType(String value) {
    switch (valueNames.indexOf(value)) {
    case 0:  return 8;
    case 1:  return 16;
    case 2:  return 4;
    case 3:  return 32;
    case 6:
    case 7:  return 2;
    default:
  }
    return 1;
  }

  /**
   * Named values map by position; for example, "email" at 1 returns 6 and "database" at 11 returns
   * 1. Any other string is parsed as a number, so "3" returns 3, while text that fails to parse
   * comes back as Integer.MIN_VALUE and turns into 7.
   */
  static int parseOdsoDataSourceType(String value, boolean forOpenOffice) {
    switch (valueNames.indexOf(value)) {
    case 1:  return 6;
    case 11: return 1;
    case 13: return 5;
    case 23: return 2;
    case 24: return 3;
    case 25: return 4;
    case 26: return 8;
    case 27: return 9;
    case 28: return 0;
    default:
      {
        int code = Formats.parseIntSafe(value);
        return code == Integer.MIN_VALUE ? 7 : code;
      }
    }
  }

  static String getAddressFieldName(int addressFieldName) {
    return addressFieldNames.findKeyOr(addressFieldName, "");
  }

  /**
   * Any code other than the six single-bit codes throws, which aborts writing the mailMerge
   * element.
   */
  static String mainDocumentTypeToString(int value, boolean forOpenOffice) {
    switch (value) {
    case 1:
      return forOpenOffice ? "formLetters"
                           : "form-letters";
    case 2:
      return forOpenOffice ? "mailingLabels"
                           : "mailing-labels";
    case 4:
      return "envelopes";
    case 8:
      return "catalog";
    case 16:
      return "email";
    case 32:
      return "fax";
    default:
  }
    throw new IllegalStateException("Unknown mail merge main document type.");
  }

  /**
   * "email" returns 2, "fax" 4 and "printer" 1; any other string, including both new-document
   * spellings, returns 0.
   */
  static int parseDestination(String destination) {
    switch (valueNames.indexOf(destination)) {
      case 1:  return 2;
      case 3:  return 4;
      case 10: return 1;
      default:
  }
    return 0;
  }

  static String destinationToString(int destination, boolean forOpenOffice) {
    // Destination 0 yields "", so the writer leaves the destination element out.
    if (destination == 0) {
      return "";
    }

    switch (destination) {
    case 0:
      return forOpenOffice ? "newDocument"
                           : "new-document";
    case 1:  return "printer";
    case 2:  return "email";
    case 4:  return "fax";
    default:
  }
    return "";
  }

  /**
   * Each pair of spellings maps to one code; for example, "spreadsheet" (19) and "Excel" (20) both
   * return 2. Unknown strings return -1, which dataTypeToString rejects by throwing.
   */
  static int parseDataType(String dataSource) {

    switch (valueNames.indexOf(dataSource)) {
    case 11:
    case 12:
      return 1;
    case 13:
    case 14:
      return 5;
    case 15:
    case 16:
      return 4;
    case 17:
    case 18:
      return 3;
    case 19:
    case 20:
      return 2;
    case 21:
    case 22:
      return 0;
    default:
      return -1;
    }
  }

  static String dataTypeToString(int dataSource, boolean forOpenOffice) {

    switch (dataSource) {
    case 0:
      return forOpenOffice ? "textFile" : "file";
    case 1:
      return forOpenOffice ? "database" : "Access";
    case 2:
      return forOpenOffice ? "spreadsheet" : "Excel";
    case 3:
      return forOpenOffice ? "query" : "QT";
    case 4:
      return forOpenOffice ? "odbc" : "ODBC";
    case 5:
      return forOpenOffice ? "native" : "ODSO";
    default:
      throw new IllegalStateException("Unknown mail merge data source type.");
    }

  }

  /**
   * Only dbColumn and db-column return 0; every other string, known or not, returns 1.
   */
  static int parseFieldMapType(String value) {
    switch (valueNames.indexOf(value)) {
    case 29:
    case 30: return 0;

    case 31: return 1;

    case 32:
    case 33:
    case 34:
    case 35:
      return 1;

    default:
      return 1;
    }
  }

  /**
   * Code 7 (no data source type) yields "", so the element is left out. OOXML uses names and gives
   * "" for unlisted codes; the older format writes the decimal code, for example 3 as "3".
   */
  static String odsoDataSourceTypeToString(int dataType, boolean forOpenOffice) {
    if (dataType == 7) {
      return "";
    }

    else if (forOpenOffice) {
      switch (dataType) {
      case 0: return "text";
      case 1: return "database";
      case 2: return "addressBook";
      case 3: return "document1";
      case 4: return "document2";
      case 5: return "native";
      case 6: return "email";
      case 8: return "legacy";
      case 9: return "master";
      default: return "";
      }
    }

    return Integer.toString(dataType);
  }

  static int getAddressFieldIndex(String addressFieldName) {
    return addressFieldNames.findValueOr(addressFieldName, -1);
  }

  static String fieldMapTypeToString(int linkStyle, boolean forOpenOffice) {
    // Code 1 yields "" so the type element is left out; 0 gives the dbColumn or db-column
    // spelling.
    if (linkStyle == 1) {
      return "";
    }

    switch (linkStyle) {
    case 0: return forOpenOffice ? "dbColumn" : "db-column";
    case 1: return "null";
    default:
  }

    return "";
  }
}
