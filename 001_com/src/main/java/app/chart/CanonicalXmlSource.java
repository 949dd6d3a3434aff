/*
 * Canonicalizes XML read from a DataStream with inclusive C14N and returns the result through
 * createOutput, which gives an empty buffer until a canonicalize call succeeds.
 */
package app.chart;

import java.io.ByteArrayOutputStream;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;

@SuppressWarnings({"rawtypes"})
public class CanonicalXmlSource
{
  private byte[] canonicalBytes;

  static
  {
    Init.init();
  }

  public ByteArrayBuffer createOutput(Class clazz)
  {
    if (canonicalBytes != null)
    {
      return new ByteArrayBuffer(canonicalBytes);
    }
    else
    {
      return new ByteArrayBuffer();
    }
  }

  public void canonicalize(DataStream output)
  {
    try
    {
      // Reads the whole stream from the start, then rewinds so the caller finds it at position 0
      // again. Any failure is swallowed and leaves the bytes from an earlier call in place.
      output.seek(0);
      byte[] originalBytes = Strings.readAll(output);
      output.seek(0);
      ByteArrayOutputStream canonical = new ByteArrayOutputStream();
      Canonicalizer.getInstance("http://www.w3.org/TR/2001/REC-xml-c14n-20010315").canonicalize(originalBytes, canonical, true);
      canonicalBytes = canonical.toByteArray();
    }
    catch (Exception ignore) {}
  }
}
