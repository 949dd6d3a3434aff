/*
 * Checks an XML signature element stored by setSignature, which also records the URI of each
 * Reference element found under it. The verify methods build a SignedXmlValidator with secure
 * validation on and return the result of its check. A missing signature, absent key info or any
 * exception yields false.
 */
package app.chart;

import java.security.cert.X509Certificate;

import org.apache.xml.security.Init;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings({"rawtypes"})
public class XmlSignatureVerifier
{
  private Element signature;
  private ReferenceList references;

  static
  {
    // Initialises the XML security library once when the class loads, before any validator is
    // built.
    Init.init();
  }

  // A null argument throws and keeps the previous signature and references; otherwise both are
  // replaced.
  public void setSignature(Element signature)
  {
    if (signature != null)
    {
      this.signature = signature;
      this.references = new ReferenceList();
      NodeList nodes = signature.getElementsByTagName("Reference");
      for (int i = 0; i < nodes.getLength(); i++)
      {
        this.references.getItems().add(new SignatureReference(((Element) nodes.item(i)).getAttribute("URI")));
      }
    }
    else
    {
      throw new IllegalArgumentException("Value cannot be null");
    }
  }

  public boolean verify()
  {
    boolean result = false;

    if (signature != null)
    {
      try
      {
        SignedXmlValidator validator = new SignedXmlValidator(signature);

        //secure validation stays on whatever parts the signature references
        validator.setSecureValidation(true);

        // Uses the certificate carried in the signature's own key info.
        if (validator.getKeyInfo() != null)
        {
          X509Certificate certificate = validator.getKeyInfo().getX509Certificate();
          if (certificate != null)
          {
            result = validator.verify(certificate);
          }
          else if (validator.getKeyInfo().containsKeyValue())
          {
            result = validator.verify(certificate);
          }
        }
      }
      catch (Exception e)
      {
        //ignore
      }
    }

    return result;
  }

  // Checks against the caller's certificate, parsed by SigningCertificate.parseCertificate,
  // instead of one taken from the signature. A null certificate returns false without building a
  // validator. Verification runs when verifyValidityOfSigningCertificate is true, or otherwise
  // when the key info holds a key value.
  public boolean verify(SigningCertificate certificate, boolean verifyValidityOfSigningCertificate)
  {
    boolean result = false;

    if (signature != null && certificate != null)
    {
      try
      {
        SignedXmlValidator validator = new SignedXmlValidator(signature);

        //secure validation stays on whatever parts the signature references
        validator.setSecureValidation(true);
        if (validator.getKeyInfo() != null)
        {
          if (verifyValidityOfSigningCertificate)
          {
            result = validator.verify(SigningCertificate.parseCertificate(certificate));
          }
          else if (validator.getKeyInfo().containsKeyValue())
          {
            result = validator.verify(SigningCertificate.parseCertificate(certificate));
          }
        }
      }
      catch (Exception e)
      {
        //ignore
      }
    }
    return result;
  }

  // Null until setSignature succeeds. The same list object is returned each time, so changes made
  // through getItems affect it.
  public ReferenceList getReferences()
  {
    return references;
  }

}
