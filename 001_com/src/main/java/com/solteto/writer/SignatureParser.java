/*
 * Reads XML digital signatures from a stream into DigitalSignature objects and adds each one to
 * the output list. The stream is used two ways. An XmlStreamReader pulls references, key info and
 * object properties into the current result, while verifyElement rewinds the same stream, parses
 * it into a DOM and verifies the Signature at the matching index. Every handler loops on
 * findElement and switches on the element's index in SIGNATURE_NAMES, and unknown elements are
 * reported and skipped. The state for each signature lives in mReader and mResult, shared by all
 * handlers.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import app.chart.AttributeIndex;
import app.chart.ValueCodec;
import app.chart.BlipHeader;
import app.chart.DateTimeValue;
import app.chart.LocaleSpec;
import app.chart.DataStream;
import app.chart.SignatureReference;
import app.chart.SigningCertificate;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.XmlSignatureVerifier;
import app.chart.XmlStreamReader;
import app.chart.XmlUtil;

/**
 * Reads XML digital signatures from a stream into DigitalSignature items, one per Signature
 * element, and checks each one against a DOM parse of the same stream.
 */
class SignatureParser
{
    // Date formats accepted for signature times.
    private static String[] DATE_FORMATS =
    {
        "yyyy-MM-ddTHH:mm:ss,FF",
        "yyyy-MM-ddTHH:mm:ssZ",
        "yyyy-MM-ddTHH:mm:sszzz",
        "yyyy-MM-ddTHH:mm:ss.fzzz"
    };

    /**
     * The listener may be null, in which case warnings are dropped.
     */
    private SignatureParser(ElementHandler warningListener)
    {
        mWarningListener = warningListener;
    }

    private static DateTimeValue parseDate(String s)
    {
        return DateTimeValue.parse(s, DATE_FORMATS, LocaleSpec.builder(), 16);
    }

    /**
     * Builds the result for one Signature element by reading its children. It then marks each
     * reference: local ones compare a recomputed hash with the stored DigestValue, and the others
     * take the DOM verification result.
     */
    private DigitalSignature readSignatures(SignatureSource origin, SigningCertificate originalSigningCertificate,
                                               boolean isValid) throws IOException
    {
        // A new result is created on each call, so the helper methods write into the signature
        // being read now.
        mResult = new DigitalSignature(2, origin);
        mResult.setHidden(isValid);

        while (mReader.findElement("Signature"))
        {
            // Index 0, a nested Signature, has no case here and is reported as unsupported.
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 1: // SignedInfo
                    readReferences();
                    break;
                case 2: // KeyInfo
                    readKeyInfo();
                    break;
                case 3: // Object
                    readObjects();
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }

        // Validate digests of local references.
        Iterator iterator = mResult.getCache().iterator();
        // Starts from the DOM result, so matching hashes cannot turn a failed verification into
        // success. For example, true with one mismatched local hash ends as false.
        boolean allHashesValid = isValid;
        while (iterator.hasNext())
        {
            CellReference digest = (CellReference) iterator.next();
            if (digest.isLocal())
            {
                // loadText supplies the value for the reference's local target, and it is compared
                // with the DigestValue text read earlier.
                String expectedHash = digest.loadText();
                boolean hashValid = StringUtils.equal(expectedHash, digest.getText());
                digest.setHidden(hashValid);
                allHashesValid &= hashValid;
            }
            else
                digest.setHidden(isValid);
        }

        mResult.setEncrypted(allHashesValid);

        // The tamper warning is sent only when a check failed and a listener was given.
        if (!mResult.isEncrypted())
            if (mWarningListener != null)
            {
                mWarningListener.handle(new WarningSource(16777216, 0,
                    "Digital signature is invalid, document content was tampered."));
            }

        // If no X509Certificate was read, the caller's certificate is used instead, and that is
        // null when the call comes through read.
        if (mResult.getHeader() == null)
            mResult.setHeader(originalSigningCertificate);

        return mResult;
    }

    private void readKeyInfo()
    {
        // Only X509Data children are read, and anything else is reported and skipped.
        while (mReader.findElement("KeyInfo"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 4: // X509Data
                    readX509Data();
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void report(int format, int severity, String text)
    {
        // Drops the warning when no listener was given.
        if (mWarningListener != null )
            mWarningListener.handle(new WarningSource(format, severity, text));
    }

    private void readSignatureElements(DataStream xmlSource, SigningCertificate originalSigningCertificate,
                                       SignatureSource origin, DocumentPartList output)
            throws IOException, ParserConfigurationException, SAXException
    {
        // A null stream adds nothing to the output.
        if(xmlSource == null)
            return;

        mReader = new XmlStreamReader(xmlSource);

        // A root Signature element is verified as DOM element 0. Otherwise the root is scanned as
        // document-signatures, and each Signature child is verified by its position.
        if("Signature".equals(mReader.getElementName()))
        {
            boolean isValid = verifyElement(xmlSource, originalSigningCertificate, 0);
            DigitalSignature props = readSignatures(origin, originalSigningCertificate, isValid);
            output.add(props);
        }
        else
        {
            // Counts only Signature children, so the index follows the order of
            // getElementsByTagName in verifyElement.
            int currentIndex = 0;
            while (mReader.findElement("document-signatures"))
            {
                switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
                {
                    case 0: // Signature
                        boolean isValid = verifyElement(xmlSource, originalSigningCertificate, currentIndex++);
                        DigitalSignature props = readSignatures(origin, originalSigningCertificate, isValid);
                        output.add(props);
                        break;
                    default:
                        reportUnsupported();
                        break;
                }
            }
        }
    }

    static void read(DataStream xmlSource, SignatureSource origin, DocumentPartList output,
                     ElementHandler warningListener) throws IOException, ParserConfigurationException, SAXException
    {
        // Uses a new parser for each call and no caller certificate, so verifyElement takes the
        // verify path that has no certificate argument.
        new SignatureParser(warningListener).readSignatureElements(xmlSource, null, origin, output);
    }

    private static boolean verifyElement(DataStream xmlSource, SigningCertificate originalSigningCertificate,
                                         int elementIndex) throws IOException, ParserConfigurationException, SAXException
    {
        // Saves the stream position and parses the whole stream from the start into a DOM. The
        // position is restored before verifying so the streaming reader can carry on. If the DOM
        // has no Signature element, the method returns false.
        long posBackup = xmlSource.getPosition();
        xmlSource.seek(0);

        Document doc = XmlUtil.parseDocument(xmlSource, true);
        NodeList signatureList = doc.getElementsByTagName("Signature");
        if (signatureList.getLength() > 0)
        {
            XmlSignatureVerifier xmlSignatureVerifier = new XmlSignatureVerifier();
            xmlSignatureVerifier.setSignature((Element) signatureList.item(elementIndex));

            // Only references to local elements (starting with '#') are kept.
            for (int i = 0; i < xmlSignatureVerifier.getReferences().getItems().size(); )
            {
                // The index advances only when nothing is removed, because remove shifts the next
                // item into slot i. For example, references '#a', 'x', '#b' leave '#a' and '#b'.
                if (!((SignatureReference) xmlSignatureVerifier.getReferences().getItems().get(i)).getName().startsWith("#"))
                    xmlSignatureVerifier.getReferences().getItems().remove(i);
                else
                    i++;
            }

            xmlSource.seek(posBackup);

            // Without a caller certificate the verifier checks on its own. Otherwise the given
            // certificate is passed together with true.
            return (originalSigningCertificate == null)
                    ? xmlSignatureVerifier.verify()
                    : xmlSignatureVerifier.verify(originalSigningCertificate, true);
        }

        return false;
    }

    private void readX509Data()
    {
        while (mReader.findElement("X509Data"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 5: // X509Certificate
                    // The certificate text is encoded to bytes as UTF-8 and becomes the result
                    // header. A later certificate replaces an earlier one.
                    mResult.setHeader(new SigningCertificate(TextEncoding.getUtf8Encoding().getBytes(mReader.getTextValue())));
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readObjects()
    {
        // An Object is dispatched by its Id attribute, not by its element name. No Id, or
        // idPackageObject, reads Manifest and properties, while idOfficeObject reads only
        // properties.
        String id = mReader.getAttribute("Id", (String) null);
        if (id == null)
        {
            // Object that contains usual signature elements - just parse it.
            readObjectElements();
        }
        else
        {
            switch (SIGNATURE_NAMES.indexOf(id))
            {
                case 6: // idPackageObject
                    readObjectElements();
                    break;
                case 7: // idOfficeObject
                    readSignatureObject();
                    break;
                case 8: // idValidSigLnImg
                    // The two image ids decode the element's text into the result's main or extra
                    // data.
                    mResult.setMainData(ValueCodec.decode(mReader.getTextValue()));
                    break;
                case 9: // idInvalidSigLnImg
                    mResult.setExtraData(ValueCodec.decode(mReader.getTextValue()));
                    break;
                default:
                    // An unknown Id is reported, but unlike reportUnsupported this does not call
                    // skipToEnd.
                    report(251658240, 0, StringUtils.format("Unexpected id of Object element {0}", new Object[]{id}));
                    break;
            }
        }
    }

    private void readObjectElements()
    {
        while (mReader.findElement("Object"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 10: // Manifest
                    readReferences();
                    break;
                case 11: // SignatureProperties
                    readSignatureProperties();
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readSignatureObject()
    {
        // Same as readObjectElements, except that a Manifest here is reported as unsupported.
        while (mReader.findElement("Object"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 11: // SignatureProperties
                    readSignatureProperties();
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readReferences()
    {
        // Uses the current element's name as the parent to scan, so the same code serves both
        // SignedInfo and Manifest. Each Reference is registered in the result's cache, which
        // readSignatures checks afterwards.
        String defaultMatch = mReader.getElementName();
        while (mReader.findElement(defaultMatch))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 12: // Reference
                    mResult.getCache().register(readReference());
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readSignatureProperties()
    {
        while (mReader.findElement("SignatureProperties"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 13: // SignatureProperty
                    readSignatureProperty();
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readSignatureProperty()
    {
        // A date child and SignatureTime/Value both set the access time, so whichever comes last
        // wins.
        while (mReader.findElement("SignatureProperty"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 14: // SignatureTime
                    readSignatureTime();
                    break;
                case 15: // SignatureInfoV1
                    readSignatureInfo();
                    break;
                case 16: // date
                    mResult.setAccess(parseDate(mReader.getTextValue()));
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readSignatureTime()
    {
        while (mReader.findElement("SignatureTime"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 17: // Value
                    mResult.setAccess(parseDate(mReader.getTextValue()));
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private void readSignatureInfo()
    {
        while (mReader.findElement("SignatureInfoV1"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 19: // SetupID
                    String setupId = mReader.getTextValue();
                    // An empty SetupID gives BlipHeader.EMPTY rather than a header built from
                    // empty text.
                    mResult.setFileInfo(Strings.isNotEmpty(setupId) ? new BlipHeader(setupId) : BlipHeader.EMPTY);
                    break;
                case 18: // SignatureComments
                    mResult.setName(mReader.getTextValue());
                    break;
                case 20: // SignatureText
                    mResult.setTitle(mReader.getTextValue());
                    break;
                case 21: // SignatureType
                    // Only the exact text "2" sets the read-only flag, and any other value clears
                    // it.
                    mResult.setReadOnly("2".equals(mReader.getTextValue()));
                    break;
                case 22: // SignatureImage
                    String signatureImage = mReader.getTextValue();
                    // An empty SignatureImage stores null key data instead of decoding.
                    mResult.setKeyData(Strings.isNotEmpty(signatureImage) ? ValueCodec.decode(signatureImage) : null);
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }
    }

    private CellReference readReference()
    {
        // The URI attribute may be absent and then stays null. DigestMethod is read without effect
        // and without a warning.
        CellReference digest = new CellReference(mReader.getAttribute("URI", (String) null));
        while (mReader.findElement("Reference"))
        {
            switch (SIGNATURE_NAMES.indexOf(mReader.getElementName()))
            {
                case 23: // DigestValue
                    digest.setText(mReader.getTextValue());
                    break;
                case 24: // Transforms
                    digest.getStorage().readTransforms(mReader);
                    break;
                case 25: // DigestMethod
                    break;
                default:
                    reportUnsupported();
                    break;
            }
        }

        return digest;
    }

    private void reportUnsupported()
    {
        // Reports the element and skips to its end, so its children are not dispatched.
        report(251658240, 0, StringUtils.format("Import of element '{0}' is not supported by Aspose.Words.", new Object[]{mReader.getElementName()}));
        mReader.skipToEnd();
    }

    /**
     * The positions in this list are the case labels used by every switch in this class. Inserting
     * or reordering names changes all dispatch; for example, Reference must stay at index 12 and
     * DigestValue at 23.
     */
    private static final AttributeIndex SIGNATURE_NAMES = new AttributeIndex
            (
                "Signature",
                "SignedInfo",
                "KeyInfo",
                "Object",
                "X509Data",
                "X509Certificate",
                "idPackageObject",
                "idOfficeObject",
                "idValidSigLnImg",
                "idInvalidSigLnImg",
                "Manifest",
                "SignatureProperties",
                "Reference",
                "SignatureProperty",
                "SignatureTime",
                "SignatureInfoV1",
                "date",
                "Value",
                "SignatureComments",
                "SetupID",
                "SignatureText",
                "SignatureType",
                "SignatureImage",
                "DigestValue",
                "Transforms",
                "DigestMethod"
            );

    /**
     * Replaced for each Signature by readSignatures and filled in by every read helper.
     */
    private DigitalSignature mResult;
    private XmlStreamReader mReader;
    private ElementHandler mWarningListener;
}
