package app.chart;

import java.security.cert.X509Certificate;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.w3c.dom.Element;

/**
 * Checks one ds:Signature element. The element is read on first use, with the secure validation
 * set by then; it is on unless setSecureValidation turns it off.
 */
public class SignedXmlValidator
{
  private Element element;
  private boolean secureValidation = true;
  private XMLSignature signature;

  public SignedXmlValidator(Element element)
  {
    this.element = element;
  }

  public void setSecureValidation(boolean value)
  {
    this.secureValidation = value;
    this.signature = null;
  }

  private XMLSignature getSignature() throws XMLSecurityException
  {
    if (signature == null)
    {
      signature = new XMLSignature(element, "", secureValidation);
    }
    return signature;
  }

  public KeyInfo getKeyInfo() throws XMLSecurityException
  {
    return getSignature().getKeyInfo();
  }

  /**
   * Without a certificate the signature is checked with the public key of its KeyInfo.
   */
  public boolean verify(X509Certificate certificate) throws XMLSecurityException
  {
    return certificate != null
        ? getSignature().checkSignatureValue(certificate)
        : getSignature().checkSignatureValue(getKeyInfo().getPublicKey());
  }
}
