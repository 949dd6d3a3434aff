/*
 * Produces a CMS SignedData structure over a document hash with BouncyCastle. sign takes the
 * signer and the digest choice from a SignatureRequest and turns the JCA RSA private key into
 * BouncyCastle key parameters. It signs the hash bytes directly, without signed attributes,
 * attaches the selected chain certificates and stores the DER bytes, which getSignedData then
 * returns. The detached flag given at construction decides whether the hash bytes are embedded in
 * the output.
 */
package app.chart;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;

public class CmsSigner {
    private byte[] signedData;
    private DocumentHash hash;
    private boolean detached;

    public CmsSigner(DocumentHash hash, boolean detached) {
        this.hash = hash;
        this.detached = detached;
    }

    /**
     * Needs an RSA key whose spec can be read in CRT form; other keys make getKeySpec throw, which
     * sign reports as IllegalStateException.
     */
    public static AsymmetricKeyParameter convertPrivateKey(PrivateKey pk) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPrivateCrtKeySpec rsaPrivateKeyInfo = KeyFactory.getInstance("RSA").getKeySpec(pk, RSAPrivateCrtKeySpec.class);
        return new RSAPrivateCrtKeyParameters(rsaPrivateKeyInfo.getModulus(), rsaPrivateKeyInfo.getPublicExponent(), rsaPrivateKeyInfo.getPrivateExponent(), rsaPrivateKeyInfo.getPrimeP(), rsaPrivateKeyInfo.getPrimeQ(), rsaPrivateKeyInfo.getPrimeExponentP(), rsaPrivateKeyInfo.getPrimeExponentQ(), rsaPrivateKeyInfo.getCrtCoefficient());
    }

    private List selectCertificates(SignatureRequest request) {
        List returnList = new ArrayList();
        X509Certificate[] signerCertificates = request.getSigner().getCertificateChain();

        // Selection 1 takes every chain entry but the last (a chain of 3 gives the first 2), 2
        // takes only the first, and 3 takes the whole chain; any other value, including the
        // default 0, adds none.
        switch (request.getCertificateSelection()) {
            case 1:
                for (int i = 0; i < (signerCertificates.length - 1); i++) {
                    returnList.add(signerCertificates[i]);
                }
                break;
            case 2:
                if (signerCertificates.length > 0)
                    returnList.add(signerCertificates[0]);
                break;
            case 3:
                for (X509Certificate cert : signerCertificates) {
                    returnList.add(cert);
                }
                break;
        }

        return returnList;
    }

    public void sign(SignatureRequest request, boolean append) {
        // A null request signs nothing and leaves signedData as it was.
        if (request != null) {
            try {
                List certificateList = selectCertificates(request);
                JcaCertStore certificates = new JcaCertStore(certificateList);
                // parseCertificate returns null when the stored bytes don't parse, and the
                // getEncoded call below then fails into the catch block.
                X509Certificate signingCertificate = SigningCertificate.parseCertificate(request.getSigner());
                PrivateKey privateKey = request.getSigner().getPrivateKey();
                // The name comes from the identifier's name, not its resolved OID: a name of
                // SHA256 gives SHA256withRSA, which the finder must recognize.
                String digestAlgorithmName = request.getDigestAlgorithm().getName() + "withRSA";
                DefaultSignatureAlgorithmIdentifierFinder digestAlgorithm = new DefaultSignatureAlgorithmIdentifierFinder();
                AlgorithmIdentifier sigAlgo = digestAlgorithm.find(digestAlgorithmName);
                // The digest algorithm is derived from the signature algorithm so the two agree.
                AlgorithmIdentifier digAlgo = new DefaultDigestAlgorithmIdentifierFinder().find(sigAlgo);
                AsymmetricKeyParameter key = convertPrivateKey(privateKey);
                BcRSAContentSignerBuilder algoFactory = new BcRSAContentSignerBuilder(sigAlgo, digAlgo);
                ContentSigner contentSigner = algoFactory.build(key);

                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                X509CertificateHolder holder = new X509CertificateHolder(signingCertificate.getEncoded());
                // A direct signature covers the content itself, with no signed attributes added.
                generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new BcDigestCalculatorProvider()).setDirectSignature(true).build(contentSigner, holder));
                generator.addCertificates(certificates);
                // Non-detached output encapsulates the hash bytes; detached output leaves them
                // out.
                CMSSignedData data = generator.generate(new CMSProcessableByteArray(hash.getHash()), detached ? false : true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ASN1OutputStream dos = ASN1OutputStream.create(bos, ASN1Encoding.DER);
                // Only the SignedData inside the ContentInfo is written, not the ContentInfo
                // wrapper.
                dos.writeObject((ASN1Encodable) data.toASN1Structure().getContent());
                dos.close();

                signedData = bos.toByteArray();
            } catch (Exception ex) {
                // Any failure clears signedData and is rethrown, whether or not append is set.
                signedData = null;
                boolean send = append;
                if (!send)
                    throw new IllegalStateException("Select a valid signing certificate", ex);
                throw new IllegalStateException("Signing failed", ex);
            }
        }
    }

    public byte[] getSignedData() {
        return signedData;
    }
}
