/*
 * Buffers the start of a DataStream, detects an encoding from a leading byte signature, and
 * decodes the buffered bytes into text. Callers then read that text one character at a time under
 * a 512-character budget. Each open and decode method first rewinds to the start offset recorded
 * at construction. Callers can therefore retry the stream as text, as a storage format, as an
 * archive or under other encodings, in any order.
 */
package app.chart;

import java.io.IOException;

public class CodePageReader {
  /**
   * The position of a matching signature here becomes detectedIndex, which indexes codePages
   * directly; the empty entry at 0 matches anything, so it ends every search.
   */
  private static byte[][] knownSignatures = new byte[][] { ByteUtils.EMPTY, CodePages.utf16BeBom, CodePages.utf16LeBom, CodePages.utf32BeBom, CodePages.utf32LeBom, CodePages.utf7Signature, CodePages.utf8Bom };
  private static TextEncoding[] codePages = new TextEncoding[] { TextEncoding.getEncoding(1252), TextEncoding.getBigEndianUnicodeEncoding(), TextEncoding.getUnicodeEncoding(), TextEncoding.getEncoding(12001), TextEncoding.getUtf32Encoding(), TextEncoding.getUtf7Encoding(), TextEncoding.getUtf8Encoding(), TextEncoding.getEncoding(932), TextEncoding.getEncoding(20866), TextEncoding.getEncoding(1251), TextEncoding.getEncoding(949), TextEncoding.getEncoding(936), TextEncoding.getEncoding(54936) };
  /**
   * Order tried by decodeSingle and nextCodePage; each value is an index into codePages.
   */
  private static int[] codePageIndexMap = new int[] { 0, 2, 5, 1, 4, 3, 7, 8, 9, 10, 11, 12 };
  /**
   * Only a match at this position makes detectCodePage set skipLength to the signature length; any
   * other match leaves it 0.
   */
  private static int defaultCodePageIndex = 5;
  private int skipLength;
  private int bytesRead;
  private String text;
  private int textPos;
  private int charsRemaining;
  private byte[] buffer = ByteUtils.EMPTY;
  /**
   * While false (after keepPosition), rewind and reset keep charsRemaining, so one budget spans
   * several retries.
   */
  private boolean fresh = true;
  private int signatureLength;
  private DataStream source;
  private int detectedIndex;
  private int selectedIndex = -1;
  private long startOffset;

  public CodePageReader(DataStream source) {
    resetLimit();
    this.source = source;
    startOffset = source.position();
    // With an empty buffer, 0 bytes read equals length 0, so isFullyBuffered is false and this
    // first grow allocates 512 bytes before detection compares them.
    growBuffer();
    detectCodePage();
  }
  private void rewind() {
    source.seek(startOffset);
    text = null;
    textPos = 0;
    fresh = true;
    resetLimit();
  }
  /**
   * Sizes go 512, 2048, 8192 and so on; the old bytes are not copied, so readAll refills the new
   * array from startOffset.
   */
  private boolean growBuffer() {
    boolean grown = false;
    if (!isFullyBuffered()) {
      int previousBytes = bytesRead;
      buffer = new byte[buffer.length == 0 ? 512 : buffer.length * 4];
      readAll();
      grown = bytesRead > previousBytes;
    }
    return grown;
  }
  private void readAll() {
    source.seek(startOffset);
    bytesRead = 0;
    while (true) {
      int count = source.read(buffer, bytesRead, buffer.length - bytesRead);
      if (count <= 0)
          break;

      bytesRead = count + bytesRead;
    }
  }
  /**
   * Searches from the last signature down, so the highest matching position wins; with fewer bytes
   * than utf7Signature holds, detectedIndex and skipLength stay 0.
   */
  private void detectCodePage() {
    int skip = 0;
    if (bytesRead >= CodePages.utf7Signature.length) {
      detectedIndex = knownSignatures.length - 1;
      while (detectedIndex >= 0) {
        byte[] signature = knownSignatures[detectedIndex];
        signatureLength = signature.length;
        int j;
        for (j = 0; j < signatureLength && signature[j] == buffer[j];) {
          j++;
        }
        if (j == signatureLength)
            break;

        detectedIndex--;
      }
      skip = (detectedIndex == defaultCodePageIndex) ? signatureLength : skip;
    }
    skipLength = skip;
  }
  private int currentCodePage() {
    return selectedIndex == -1 ? detectedIndex : codePageIndexMap[selectedIndex];
  }
  public void skipDetected() {
    source.seek(startOffset + skipLength);
  }
  /**
   * Compares raw bytes from the start of the buffer, signature included, as unsigned values; false
   * if fewer bytes are buffered than the prefix has.
   */
  public boolean matchesPrefix(String prefix) {
    boolean matches = false;
    if (bytesRead >= prefix.length()) {
      for (int i = 0; i < prefix.length(); i++) {
        if ((buffer[i] & 0xff) != prefix.charAt(i))
            return matches;
      }
      matches = true;
    }
    return matches;
  }
  public StrictDocument openText() throws IOException {
    rewind();
    return new StrictDocument(source);
  }
  public boolean containsText(String s) {
    return StringUtils.indexOfSubstring(text, s, 0, Math.min(text.length(), 512)) != -1;
  }
  public StorageDirectory openFormat() throws IOException {
    rewind();
    return StorageReader.detect(buffer, bytesRead) ? new StorageReader(source).read() : null;
  }
  public ZipReader openArchive() {
    rewind();
    return matchesPrefix("PK") ? new ZipReader(source) : null;
  }
  public void decodeSingle() {
    rewind();
    selectedIndex = 0;
    text = currentCodec().getString(buffer, signatureLength, bytesRead - signatureLength);
  }
  public void decodeDefault() {
    rewind();
    selectedIndex = -1;
    text = currentCodec().getString(buffer, signatureLength, bytesRead - signatureLength);
  }
  /**
   * Skips the entry equal to detectedIndex so that codec is not retried, and returns false with
   * text left null once the map runs out; after decodeSingle (entry 0) the next call tries entry
   * 1, codePages[2], or entry 2 if index 2 was the detected one.
   */
  public boolean nextCodePage() {
    boolean found = false;
    rewind();
    selectedIndex ++;
    if (selectedIndex != codePageIndexMap.length) {
      if (codePageIndexMap[selectedIndex] == detectedIndex) {
        selectedIndex ++;
      }
      if (selectedIndex != codePageIndexMap.length) {
        text = currentCodec().getString(buffer, signatureLength, bytesRead - signatureLength);
        found = true;
      }
    }
    return found;
  }
  public void resetLimit() {
    if (fresh) {
      charsRemaining = 512;
    }
  }
  public void keepPosition() {
    fresh = false;
  }
  public char readChar() {
    char c;
    if (!hasMoreChars())
      c = 0;
    else {
      charsRemaining--;
      c = text.charAt(textPos++);
    }
    return c;
  }
  public void unreadChar() {
    if (textPos == 0) {
    }
    charsRemaining++;
    textPos--;
  }
  public void reset() {
    textPos = 0;
    fresh = true;
    resetLimit();
  }
  /**
   * At the end of the decoded text, grows the buffer and re-decodes all of it from signatureLength
   * with the current codec before reporting no more characters.
   */
  public boolean hasMoreChars() {
    boolean more = true;
    if (charsRemaining <= 0)
        more = false;
    else if (textPos >= text.length()) {
      if (!isFullyBuffered() && growBuffer()) {
        text = currentCodec().getString(buffer, signatureLength, bytesRead - signatureLength);
      }
      if (textPos >= text.length()) {
        more = false;
      }
    }
    return more;
  }
  /**
   * True once a fill stops short of the array; a buffer filled exactly counts as possibly having
   * more data.
   */
  public boolean isFullyBuffered() {
    return bytesRead != buffer.length;
  }
  public TextEncoding currentCodec() {
    return codePages[currentCodePage()];
  }
}
