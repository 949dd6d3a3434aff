/*
 * Converts between Java strings and bytes for a fixed set of code pages, where each instance wraps
 * one CodePage entry and the JDK Charset that entry names. Static factories resolve a code page
 * number or name through lookup maps built once from CodePage and cache the instances they create.
 * They fall back to UTF-8 when the JVM lacks the charset, and to UTF-16LE for an unknown number.
 * Decoding goes through decodeIntoBuffer, which substitutes output for bad input instead of
 * failing. Encoders from getEncoder replace unmappable characters unless an encoder fallback has
 * been set, while getBytes and encodeString use the charset's own encode, which always replaces.
 * Each instance resolves its Charset lazily on first use and keeps it.
 */
package app.chart;

import common.EncoderFallback;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.TreeMap;

public class TextEncoding
{
  private static TextEncoding asciiEncoding;
  private static TextEncoding utf7Encoding;
  private static TextEncoding utf8Encoding;
  private static TextEncoding utf32Encoding;
  private static TextEncoding unicodeEncoding;
  private static TextEncoding bigEndianUnicodeEncoding;
  /**
   * Cache of resolved instances keyed by the boxed code page number, read and written only while
   * holding lock.
   */
  private static HashMap cache = new HashMap();
  private static Object lock = new Object();
  /**
   * Preambles returned by getPreamble; the arrays are shared and handed out without copying.
   */
  protected static final byte[] utf8Preamble = new byte[] { -17 , -69 , -65 };
  protected static final byte[] utf16LePreamble = new byte[] { -1 , -2 };
  protected static final byte[] utf16BePreamble = new byte[] { -2 , -1 };
  protected static final byte[] utf32LePreamble = new byte[] { -1 , -2 , 0 , 0 };
  protected static final byte[] utf32BePreamble = new byte[] { 0 , 0 , -2 , -1 };
  protected static final byte[] emptyBytes = new byte[0];
  /**
   * Maps from code page number, and case-insensitively from name, to the CodePage entry.
   */
  private final static HashMap codePageMap = new HashMap();
  private final static TreeMap webNameMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  private final static TreeMap headerNameMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  private static final char[] emptyChars = new char[0];
  /**
   * When null, encoders replace bad characters; when set, createEncoder wraps the encoder in
   * FallbackEncoder.
   */
  private EncoderFallback encoderFallback;
  private Charset charset = null;

  static
  {
    // On duplicate keys a later constant overwrites an earlier one. GBK replaces GB2312 under 936,
    // and ISO_2022_JP2 replaces ISO_2022_JP under the web name iso-2022-jp.
    for (CodePage codePage : CodePage.values())
    {
      codePageMap.put(codePage.codePage, codePage);
      webNameMap.put(codePage.webName, codePage);
      // This map is keyed by charset name, not header name, so getEncodingByName also accepts
      // names such as windows-31j.
      headerNameMap.put(codePage.charsetName, codePage);
    }
  }

  /**
   * Decodes bytes into characterBuffer until either the input or the output runs out, and never
   * throws on bad input. Afterwards the char buffer is flipped so callers read from its start. The
   * return value is the byte buffer's position, which is an absolute index into stringValue
   * because wrap starts the position at indexFrom.
   */
  private int decodeIntoBuffer(byte[] stringValue, int indexFrom, int indexTo, CharBuffer characterBuffer)
  {
    ByteBuffer byteBuffer = ByteBuffer.wrap(stringValue, indexFrom, indexTo);
    CharsetDecoder charsetDecoder = createDecoder();
    charsetDecoder.reset();

    if (getWindowsCodePage() == 1200)//if it's unicode
    {
      while (byteBuffer.remaining() > 0 && characterBuffer.remaining() > 0)
      {
        CoderResult result = charsetDecoder.decode(byteBuffer, characterBuffer, false);
        if (result.isOverflow())
        {
          break;
        }
        else if (result.isUnderflow())
        {
          // An underflow that still leaves two or more bytes means the decoder held back a unit.
          // That two-byte unit is dropped and the decoder's replacement text is written, so
          // decoding continues.
          if (byteBuffer.remaining() > 1 && characterBuffer.remaining() > 0)
          {
            byteBuffer.get();
            byteBuffer.get();
            characterBuffer.put(charsetDecoder.replacement());
            continue;
          }
          break;
        }
        else
        {
          // For malformed or unmappable input, one two-byte unit is skipped and the replacement
          // text is written in its place.
          if (byteBuffer.remaining() > 1 && characterBuffer.remaining() > 0)
          {
            byteBuffer.get();
            byteBuffer.get();
            characterBuffer.put(charsetDecoder.replacement());
          }
        }
      }
    }
    else
    {
      while ((byteBuffer.remaining() > 0 && characterBuffer.remaining() > 0))
      {
        CoderResult result = charsetDecoder.decode(byteBuffer, characterBuffer, false);
        if (result.isUnderflow() || result.isOverflow())
        {
          break;
        }
        // For other code pages, each byte of a bad run is copied as the character with its
        // unsigned value, so byte -23 becomes U+00E9.
        assert result.isMalformed() || result.isUnmappable();
        int length = result.length();
        while ((length > 0 && characterBuffer.remaining() > 0))
        {
          characterBuffer.put((char)(byteBuffer.get() & 0xff));
          length--;
        }
      }
    }
    ((Buffer) characterBuffer).flip();
    return byteBuffer.position();
  }

  /**
   * Resolves a number to a cached instance. The cache is read under the lock, then checked again
   * inside a second locked block, so two threads that miss at the same time build only one
   * instance. Numbers 65001, 1200, 1201, 20127 and 65000 map to the shared singletons, and other
   * known numbers get a new instance. An unknown number in range, such as 37, gets the UTF-16LE
   * instance and is cached under 37.
   */
  public static TextEncoding getEncoding(int windowsCodePage)
  {
    // Rejects negative numbers and numbers above 65535 before any lookup or caching.
    if ((windowsCodePage < 0) || (windowsCodePage > 65535))
    {
      throw new IllegalArgumentException("Valid values are between 0 and 65535, inclusive.\nParameter name: codepage");
    }

    TextEncoding encoding;

    synchronized (lock)
    {
      encoding = (TextEncoding)cache.get(windowsCodePage);
    }

    if (encoding == null)
    {
      synchronized (lock)
      {
        if ((encoding = (TextEncoding)cache.get(windowsCodePage)) == null)
        {
          switch (windowsCodePage)
          {
          case 65001:
            encoding = getUtf8Encoding();
            break;
          case 1200:
            encoding = getUnicodeEncoding();
            break;
          case 1201:
            encoding = getBigEndianUnicodeEncoding();
            break;
          case 20127:
            encoding = getAsciiEncoding();
            break;
          case 65000:
          {
            encoding = getUtf7Encoding();
            break;
          }
          default:
            CodePage codePage;
            if ((codePage = (CodePage)codePageMap.get(windowsCodePage)) != null)
            {
              encoding = new TextEncoding(codePage);
            }
            else
            {
              encoding = getUnicodeEncoding();
            }
          }
          cache.put(windowsCodePage, encoding);
        }
      }
    }

    return encoding;
  }

  private static TextEncoding getEncodingOf(CodePage codePage)
  {
    return TextEncoding.getEncoding(codePage.codePage);
  }

  /**
   * Looks the name up case-insensitively among web names, then among charset names. For example,
   * "GB2312" finds GB2312, whose code page 936 resolves through getEncoding to the GBK entry, so
   * the result reports web name gbk.
   */
  public static TextEncoding getEncodingByName(String webName)
  {
    if ((webName == null) || (webName.length() <= 0))
    {
      throw new IllegalArgumentException("The argument cannot be null or empty string.\r\nParameter name: codePageName");
    }

    CodePage entry = (CodePage)webNameMap.get(webName);

    if (entry == null)
    {
      entry = (CodePage)headerNameMap.get(webName);
    }

    if (entry == null)
    {
      throw new IllegalArgumentException(StringUtils.format("'{0}' is not a supported encoding name.\r\nParameter name: codePageName", new Object[] { webName }));
    }

    // A charset the JVM lacks yields UTF-8. UTF-7 is exempt because getCharset builds it from its
    // own provider.
    if (entry.codePage != 65000 && !Charset.isSupported(entry.charsetName))
    {
      //force to UTF8
      return getUtf8Encoding();
    }
    else
    {
      return getEncodingOf(entry);
    }
  }

  /**
   * The second argument has no effect; the result is one of the two shared UTF-16 instances.
   */
  public static TextEncoding getUnicodeOrBigEndian(boolean bigEndian, boolean unused)
  {
    return bigEndian ? getBigEndianUnicodeEncoding() :  getUnicodeEncoding();
  }

  /**
   * Returns the backing array when the encoded bytes fill it exactly, and otherwise a trimmed
   * copy. The copy starts at index 0, which matches buffers from Charset.encode because they are
   * flipped to position 0.
   */
  private byte[] toByteArray(ByteBuffer byteBuffer)
  {
    byte[] bytes = byteBuffer.array();
    int remaining = byteBuffer.remaining();

    if (remaining != bytes.length)
    {
      byte[] newArray = new byte[remaining];
      System.arraycopy(bytes, 0, newArray, 0, remaining);
      return newArray;
    }
    else
    {
      return bytes;
    }
  }

  /**
   * Big-endian builds a new instance on every call, while little-endian returns the shared one.
   */
  public static TextEncoding getUtf32OrBigEndian(boolean bigEndian, boolean unused)
  {
    return bigEndian ? new TextEncoding(CodePage.UTF32BE) :  getUtf32Encoding();
  }

  /**
   * Reports bad input rather than replacing or ignoring it, so decodeIntoBuffer sees each bad
   * sequence as a CoderResult and handles it itself.
   */
  private CharsetDecoder createDecoder()
  {
    CharsetDecoder decoder = getCharset().newDecoder();
    decoder.onMalformedInput(CodingErrorAction.REPORT);
    decoder.onUnmappableCharacter(CodingErrorAction.REPORT);
    return decoder;
  }

  /**
   * UTF-7 is accepted even when Charset.isSupported says no. Any other unsupported charset makes
   * the instance behave as UTF-8, so getCodePage then reports 65001.
   */
  protected TextEncoding(CodePage behavior)
  {
    if (behavior.codePage != 65000 && !Charset.isSupported(behavior.charsetName))
    {
      //unsupported encoding, switching to UTF8
      this.behavior = CodePage.UTF8;
    }
    else
    {
      this.behavior = behavior;
    }
  }

  /**
   * The code page entry that every name and number getter reads; getCharset may replace it with
   * UTF8.
   */
  private CodePage behavior;

  /**
   * These lazy getters create their shared instance without holding lock, unlike getEncoding.
   */
  public static TextEncoding getAsciiEncoding()
  {
    if (asciiEncoding == null)
    {
      asciiEncoding = new TextEncoding(CodePage.ASCII);
    }
    return asciiEncoding;
  }

  public static TextEncoding getUtf7Encoding()
  {
    if (utf7Encoding == null)
    {
      utf7Encoding = new TextEncoding(CodePage.UTF7);
    }
    return utf7Encoding;
  }

  public static TextEncoding getUtf8Encoding()
  {
    if (utf8Encoding == null)
    {
      utf8Encoding = new TextEncoding(CodePage.UTF8);
    }
    return utf8Encoding;
  }

  public static TextEncoding getUnicodeEncoding()
  {
    if (unicodeEncoding == null)
    {
      unicodeEncoding = new TextEncoding(CodePage.UNICODE);
    }
    return unicodeEncoding;
  }

  public static TextEncoding getUtf32Encoding()
  {
    if (utf32Encoding == null)
    {
      utf32Encoding = new TextEncoding(CodePage.UTF32);
    }
    return utf32Encoding;
  }

  public static TextEncoding getBigEndianUnicodeEncoding()
  {
    if (bigEndianUnicodeEncoding == null)
    {
      bigEndianUnicodeEncoding = new TextEncoding(CodePage.BIG_ENDIAN_UNICODE);
    }
    return bigEndianUnicodeEncoding;
  }

  /**
   * Without a fallback, the encoder substitutes its replacement bytes for bad input. With one,
   * encoding is delegated to FallbackEncoder wrapped around a fresh encoder.
   */
  private CharsetEncoder createEncoder()
  {
    CharsetEncoder encoder;

    if (encoderFallback == null)
    {
      encoder = getCharset().newEncoder();
      encoder.onMalformedInput(CodingErrorAction.REPLACE);
      encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
    }
    else
    {
      encoder = new FallbackEncoder(getCharset().newEncoder(), encoderFallback);
    }
    return encoder;
  }

  /**
   * Encodes languageCode characters starting at signPosition into bufferToFill at indexFrom. After
   * get, the position equals the number of bytes copied, and that count is returned. For example,
   * "abc" with signPosition 1 and languageCode 2 in UTF-8 writes 2 bytes. Too little room in
   * bufferToFill makes get throw IndexOutOfBoundsException.
   */
  public int encodeString(final String stringValue, int signPosition, int languageCode, byte[] bufferToFill, int indexFrom)
  {
    CharBuffer chars = CharBuffer.wrap(stringValue, signPosition, signPosition + languageCode);
    ByteBuffer buffer = getCharset().encode(chars);
    buffer.get(bufferToFill, indexFrom, buffer.remaining());
    return buffer.position();
  }

  /**
   * Decoding starts at index 0, so the return value is the number of bytes consumed. The decoded
   * text starts at destinationBuffer[0], but its length is not returned.
   */
  public int decodeToBuffer(byte[] indexValue, char[] destinationBuffer)
  {
    CharBuffer buffer = CharBuffer.wrap(destinationBuffer);
    return decodeIntoBuffer(indexValue, 0, indexValue.length, buffer);
  }

  public String getString(byte[] indexValue)
  {
    return getString(indexValue, 0, indexValue.length);
  }

  /**
   * Allocates one character per unit of indexTo. For example, 6 UTF-16LE bytes decode to 3
   * characters, and toString returns only those because decodeIntoBuffer flipped the buffer.
   */
  public String getString(byte[] indexValue, int index, int indexTo)
  {
    ArrayUtils.checkBounds(indexValue, index, indexTo);
    if (indexTo == 0)
    {
      return "";
    }
    else
    {
      CharBuffer buffer = CharBuffer.allocate(indexTo);
      TextEncoding.this.decodeIntoBuffer(indexValue, index, indexTo, buffer);
      return buffer.toString();
    }
  }

  public void setEncoderFallback(EncoderFallback encoderFallback)
  {
    this.encoderFallback = encoderFallback;
  }

  /**
   * Only the five Unicode entries have a preamble; every other code page gets the empty array.
   * Callers must not modify the result, since these are shared static fields.
   */
  public byte[] getPreamble()
  {
    byte[] result;
    switch (behavior)
    {
    case UTF8:
      result = utf8Preamble;
      break;
    case UNICODE:
      result = utf16LePreamble;
      break;
    case BIG_ENDIAN_UNICODE:
      result = utf16BePreamble;
      break;
    case UTF32:
      result = utf32LePreamble;
      break;
    case UTF32BE:
      result = utf32BePreamble;
      break;
    default:
      result = emptyBytes;
      break;
    }

    return result;
  }

  public byte[] getBytes(char[] chars)
  {
    final CharBuffer buffer = CharBuffer.wrap(chars);
    return toByteArray(getCharset().encode(buffer));
  }

  /**
   * The product is truncated toward zero, so 7 bytes with a factor of 1.5 gives 10.
   */
  public int getMaxCharCount(int byteCount)
  {
    return (int)(byteCount * createDecoder().maxCharsPerByte());
  }

  public byte[] getBytes(final String stringValue)
  {
    return toByteArray(getCharset().encode(stringValue));
  }

  public char[] getChars(byte[] indexValue)
  {
    return getChars(indexValue, 0, indexValue.length);
  }

  /**
   * Decodes as getString does, then copies out exactly limit() characters, the count left after
   * the flip. When indexTo is 0 it returns the shared empty array.
   */
  public char[] getChars(byte[] indexValue, int index, int indexTo)
  {
    ArrayUtils.checkBounds(indexValue, index, indexTo);
    if (indexTo == 0)
    {
      return emptyChars;
    }
    else
    {
      CharBuffer buffer = CharBuffer.allocate(indexTo);
      TextEncoding.this.decodeIntoBuffer(indexValue, index, indexTo, buffer);
      char[] chars = new char[buffer.limit()];
      buffer.get(chars);

      return chars;
    }
  }

  /**
   * Uses createEncoder, so the factor comes from the same encoder getEncoder would return; the
   * result is truncated like getMaxCharCount.
   */
  public int getMaxByteCount(final int charCount)
  {
    return (int)(charCount * createEncoder().maxBytesPerChar());
  }

  /**
   * The copy keeps the code page but starts with no encoder fallback and resolves its own Charset.
   */
  public TextEncoding copy()
  {
    return new TextEncoding(behavior);
  }

  /**
   * Returns the same value as getWindowsCodePage; both may change to 65001 after getCharset falls
   * back.
   */
  public int getCodePage()
  {
    return behavior.codePage;
  }

  /**
   * Returns the entry's last column, which can differ from the web name: SHIFT_JIS reports
   * iso-2022-jp.
   */
  public String getBodyName()
  {
    return behavior.bodyName;
  }

  public String getEncodingName()
  {
    return behavior.webName;
  }

  public DecoderWrapper getDecoder()
  {
    return new DecoderWrapper(createDecoder());
  }

  public EncoderWrapper getEncoder()
  {
    return new EncoderWrapper(createEncoder());
  }

  public int getWindowsCodePage()
  {
    return behavior.codePage;
  }

  /**
   * Resolved once and cached. UTF-7 comes from Utf7CharsetProvider and other names from the JVM.
   * An unsupported name switches both charset and behavior to UTF-8, so later getters agree.
   */
  public Charset getCharset()
  {
    if (charset != null)
    {
      return charset;
    }

    if (behavior.charsetName.equalsIgnoreCase(CodePage.UTF7.charsetName))
    {
      Utf7CharsetProvider provider = new Utf7CharsetProvider();
      charset = provider.charsetForName(behavior.charsetName);
    }
    else if (Charset.isSupported(behavior.charsetName))
    {
      charset = Charset.forName(behavior.charsetName);
    }
    else
    {
      //fallback to UTF8
      behavior = CodePage.UTF8;
      charset = Charset.forName(CodePage.UTF8.charsetName);
    }

    return charset;
  }

  @Override
  public String toString()
  {
    return behavior.webName;
  }
}
