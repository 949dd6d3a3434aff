/*
 * Holds one field's character, text and escaped flag, set once in the constructor and only read
 * afterwards.
 */
package com.solteto.writer;

class FieldToken {

  private char fieldChar;
  private String fieldText;
  private boolean escaped;

  FieldToken(char type, String name, boolean escaped) {
    this.fieldChar = type;
    this.fieldText = name;
    this.escaped = escaped;
  }

  char getFieldChar() {
    return fieldChar;
  }

  String getFieldText() {
    return fieldText;
  }

  boolean isEscaped() {
    return escaped;
  }

}
