package com.solteto.writer;

import app.chart.ValueCodec;
import app.chart.BoolSentinel;
import app.chart.CharMap;
import app.chart.NodeStack;
import app.chart.Strings;
import java.io.IOException;

/**
 * Escapes Java text and emits RTF control words and braces with line breaking.
 */
class RtfBuilder {
  private static CharMap specialChars = new CharMap();
  private static char[] hexDigits =
      new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  static {
    FieldToken[] syms =
        new FieldToken[] {
          new FieldToken('\\', "\\\\", false), // backslash
          new FieldToken('{', "\\{", false), // left brace
          new FieldToken('}', "\\}", false), // right brace
          new FieldToken('\u000b', "\\line", true), // line break
          new FieldToken('\u000e', "\\column", true), // column break
          new FieldToken('\f', "\\page", true), // page break
          new FieldToken('\t', "\\tab", true), // tab
          new FieldToken('\u2005', "\\qmspace", true), // quarter-width space
          new FieldToken('\u00a0', "\\~", false), // non-breaking space
          new FieldToken('\u001f', "\\-", false), // optional hyphen
          new FieldToken('\u001e', "\\_", false), // non-breaking hyphen
          new FieldToken('\u0005', "\\chatn", true), // annotation mark
          new FieldToken('\u0002', "\\chftn", true), // footnote mark
          new FieldToken('\u0003', "\\chftnsep", true), // footnote separator
          new FieldToken('\u0004', "\\chftnsepc", true), // footnote continuation separator
          new FieldToken((char) 0, "\\chpgn", true) // page number
        };
    for (int i = 0; i < syms.length; i++) {
      specialChars.add(syms[i].getFieldChar(), syms[i]);
    }
  }

  private long lineLength;
  private boolean lineBreaks;
  private boolean needsSpace;

  private NodeStack groups = new NodeStack();
  private RtfSink sink;

  RtfBuilder(RtfSink sink, boolean lineBreaks) {
    this.sink = sink;
    this.lineBreaks = lineBreaks;
    groups.push(BoolSentinel.FALSE_SENTINEL);
  }

  private void newline(boolean wanted) throws IOException {
    if (wanted) {
      lineLength = 0L;
      emit("\r\n");
    }
  }

  private void writeChar(char c) throws IOException {
    flushSpace();
    if (c < 32) {
      writeEscapedChar(c);
    } else if (c < 128) {
      writeRawChar(c);
    } else if (c < 256) {
      writeEscapedChar(c);
    } else {
      writeControlWord("\\u", (short) c);
      writeSpace();
    }
  }

  private void writeRawChar(char c) throws IOException {
    sink.writeChar(c);
    lineLength++;
  }

  private void writeDecimal(int n) throws IOException {
    if (n == 0) return;
    writeDecimal(n / 10);
    writeRawChar((char) ('0' + (n % 10)));
  }

  private static FieldToken specialFor(char c) {
    return (FieldToken) specialChars.get(c);
  }

  private void emit(String s) throws IOException {
    lineLength += s.length();
    if (!canBreak()) breakIfLong();
    sink.writeText(s);
  }

  private void breakIfLong() throws IOException {
    if (lineLength >= 256L) newline(true);
  }

  private void flushSpace() throws IOException {
    if (needsSpace) {
      writeSpace();
      needsSpace = false;
    }
  }

  // True while inside a control word, where no line break may be inserted.
  private boolean canBreak() {
    return BoolSentinel.toBoolean(groups.peek());
  }

  void newlineIfEnabled() throws IOException {
    newline(lineBreaks);
  }

  void writeHexByte(byte value) throws IOException {
    writeRawChar(hexDigits[((value & 255) >> 4) & 15]);
    writeRawChar(hexDigits[(value & 255) & 15]);
  }

  void writeEscapedChar(char c) throws IOException {
    flushSpace();
    emit("\\'");
    writeHexByte((byte) c);
  }

  void writeInt(int n) throws IOException {
    if (n == 0) writeRawChar('0');
    else if (n == Integer.MIN_VALUE) emit("-2147483648");
    else {
      if (n < 0) {
        writeRawChar('-');
        n = -n;
      }
      writeDecimal(n);
    }
  }

  void setSink(RtfSink s) {
    sink = s;
    lineLength = 0L;
  }

  void writeIfValid(String k) throws IOException {
    if (Strings.isNotEmpty(k)) {
      emit(k);
      needsSpace = true;
    }
  }

  void writeControlWord(String k, int value) throws IOException {
    groups.push(BoolSentinel.TRUE_SENTINEL);
    emit(k);
    writeInt(value);
    groups.pop();
    needsSpace = true;
  }

  void writeControlIfDiffers(String k, int value, int oldValue) throws IOException {
    writeControlIfChanged(k, value, oldValue, false);
  }

  void writeControlIfChanged(String k, int value, int oldValue, boolean zeroOk)
      throws IOException {
    if (value != oldValue && !(zeroOk && value == 0)) {
      writeControlWord(k, value);
    }
  }

  void writeControlString(String key, String value) throws IOException {
    groups.push(BoolSentinel.TRUE_SENTINEL);
    emit(key);
    emit(value);
    groups.pop();
    needsSpace = true;
  }

  void writeCellWidth(String valueKey, String typeKey, WidthValue width) throws IOException {
    if (!width.isAuto()) writeControlWord(valueKey, width.getRawValue());
    writeControlString(typeKey, ValueCodec.encode(Integer.valueOf(width.getType())));
  }

  void writeControlFlag(String key, boolean flag) throws IOException {
    if (flag) writeIfValid(key);
  }

  /** A toggle control word with its state: 1 for on, 0 for off. */
  void writeToggleWord(String key, boolean on) throws IOException {
    writeControlWord(key, on ? 1 : 0);
  }

  void writeShort(short n) throws IOException {
    flushSpace();
    writeHexByte((byte) (n & 255));
    writeHexByte((byte) ((n >> 8) & 255));
  }

  void writeBytes(byte[] bytes) throws IOException {
    flushSpace();
    for (int i = 0; i < bytes.length; i++) {
      writeHexByte(bytes[i]);
    }
  }

  void writeDoubleNewline() throws IOException {
    newlineIfEnabled();
    newlineIfEnabled();
  }

  void writeInt32(int n) throws IOException {
    flushSpace();
    writeHexByte((byte) (n & 255));
    writeHexByte((byte) ((n >> 8) & 255));
    writeHexByte((byte) ((n >> 16) & 255));
    writeHexByte((byte) ((n >> 24) & 255));
  }

  void writeGroupText(String text) throws IOException {
    openGroup();
    writeIfValid(text);
  }

  void writeGroupControl(String key, int value) throws IOException {
    groups.push(BoolSentinel.TRUE_SENTINEL);
    writeGroupText(key);
    writeSpace();
    writeInt(value);
    endGroup();
    groups.pop();
  }

  void writeGroupString(String key, String value) throws IOException {
    if (Strings.isNotEmpty(value)) {
      groups.push(BoolSentinel.TRUE_SENTINEL);
      writeGroupText(key);
      writeEscapedText(value);
      endGroup();
      groups.pop();
    }
  }

  void writeGroupFlag(String key, boolean value) throws IOException {
    groups.push(BoolSentinel.TRUE_SENTINEL);
    emit(key);
    if (!value) writeRawChar('0');
    groups.pop();
    needsSpace = true;
  }

  void writeSpace() throws IOException {
    writeRawChar(' ');
    needsSpace = false;
  }

  void writeRawText(String text) throws IOException {
    flushSpace();
    emit(text);
  }

  void writeGroupValue(String key, String value) throws IOException {
    if (Strings.isNotEmpty(value)) {
      groups.push(BoolSentinel.TRUE_SENTINEL);
      writeGroupText(key);
      writeEscapedText(value);
      endControl();
      endGroup();
      groups.pop();
    }
  }

  void writeGroupBool(String key, boolean value) throws IOException {
    writeControlString(key, value ? "1" : "0");
  }

  void endControl() throws IOException {
    writeRawChar(';');
    breakIfLong();
    needsSpace = false;
  }

  void writeEscapedText(String text) throws IOException {
    writeEscapedTextOpt(text, false);
  }

  void writeEscapedTextOpt(String text, boolean keepSpace) throws IOException {
    flushSpace();
    groups.push(BoolSentinel.TRUE_SENTINEL);
    for (int i = 0; i < text.length(); i++) {
      FieldToken sym = null;
      char c = text.charAt(i);
      if (!keepSpace || c != 160)
        if (!Character.isLetterOrDigit(c)) sym = specialFor(c);
      if (sym != null) {
        writeRawText(sym.getFieldText());
        if (sym.isEscaped()) writeSpace();
        continue;
      }
      writeChar(c);
    }
    groups.pop();
  }

  void openGroup() throws IOException {
    breakIfLong();
    writeRawChar('{');
    needsSpace = false;
  }

  void closeGroup() throws IOException {
    writeRawChar('}');
    needsSpace = false;
  }

  void endGroup() throws IOException {
    closeGroup();
  }

  void flush() throws IOException {
    sink.flush();
  }

  RtfSink getSink() {
    return sink;
  }
}
