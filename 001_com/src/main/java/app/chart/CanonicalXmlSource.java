package app.chart;

@SuppressWarnings({"rawtypes"})
public class CanonicalXmlSource
{
  private byte[] canonicalBytes;

  static
  {
    CryptoInitializer.initialize();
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
      output.seek(0);
      byte[] originalBytes = XmlUtils.readAll(output);
      output.seek(0);
      canonicalBytes = TransformRegistry.forAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315").transform(originalBytes);
    }
    catch (Exception ignore) {}
  }
}
