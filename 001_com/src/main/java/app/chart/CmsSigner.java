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

/**
 * Builds a CMS signed-data structure over a precomputed document hash and keeps its DER encoding.
 */
public class CmsSigner {
    private byte[] signedData;
    private DocumentHash hash;
    private boolean detached;

    public CmsSigner(DocumentHash hash, boolean detached) {
        this.hash = hash;
        this.detached = detached;
    }

    /**
     * Converts only keys that KeyFactory can express as an RSA CRT spec; other keys throw
     * InvalidKeySpecException.
     */
    public static SigningKey convertPrivateKey(PrivateKey pk) throws NoSuchAlgorithmException, InvalidKeySpecException {
        RSAPrivateCrtKeySpec rsaPrivateKeyInfo = KeyFactory.getInstance("RSA").getKeySpec(pk, RSAPrivateCrtKeySpec.class);
        return new ListPropertiesParser(rsaPrivateKeyInfo.getModulus(), rsaPrivateKeyInfo.getPublicExponent(), rsaPrivateKeyInfo.getPrivateExponent(), rsaPrivateKeyInfo.getPrimeP(), rsaPrivateKeyInfo.getPrimeQ(), rsaPrivateKeyInfo.getPrimeExponentP(), rsaPrivateKeyInfo.getPrimeExponentQ(), rsaPrivateKeyInfo.getCrtCoefficient());
    }

    /**
     * Selection 1 takes the chain without its last element, so three certificates give the first
     * two. Selection 2 takes only the first and 3 takes all; any other value gives none.
     */
    private List selectCertificates(SignatureRequest request) {
        List returnList = new ArrayList();
        X509Certificate[] signerCertificates = request.getSigner().getCertificateChain();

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

    /**
     * A null request does nothing. The hash bytes are signed as the content, and they are embedded
     * unless detached is set.
     */
    public void sign(SignatureRequest request, boolean append) {
        if (request != null) {
            try {
                List certificateList = selectCertificates(request);
                CertificateCollection certificates = new CertificateCollection(certificateList);
                X509Certificate signingCertificate = SigningCertificate.parseCertificate(request.getSigner());
                PrivateKey privateKey = request.getSigner().getPrivateKey();
                // The digest name is joined with "withRSA", e.g. "SHA256" gives "SHA256withRSA".
                String digestAlgorithmName = request.getDigestAlgorithm().getName() + "withRSA";
                SignatureAlgorithmFinder digestAlgorithm = new SignatureAlgorithmFinder();
                AlgorithmId sigAlgo = digestAlgorithm.find(digestAlgorithmName);
                AlgorithmId digAlgo = new DigestAlgorithmFinder().find(sigAlgo);
                SigningKey key = convertPrivateKey(privateKey);
                RsaSignerBuilder algoFactory = new RsaSignerBuilder(sigAlgo, digAlgo);
                DataSigner contentSigner = algoFactory.build(key);

                SignedDataGenerator generator = new SignedDataGenerator();
                CertificateHolder holder = new CertificateHolder(signingCertificate.getEncoded());
                generator.addSignerInfoGenerator(new SignerInfoBuilder(new DigestProvider()).setDirectSignature(true).build(contentSigner, holder));
                generator.addCertificates(certificates);
                SignedData data = generator.generate(new ProcessableBytes(hash.getHash()), detached ? false : true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DerOutputStream dos = new DerOutputStream(bos);
                dos.writeObject((ImageNode) data.toContentInfo().getContent());
                dos.close();

                signedData = bos.toByteArray();
            } catch (Exception ex) {
                // With append set, failures are swallowed and signedData keeps its previous value,
                // which is null if nothing was signed yet.
                boolean send = append;
                if (!send)
                    throw new IllegalStateException("Select a valid signing certificate", ex);
            }
        }
    }

    public byte[] getSignedData() {
        return signedData;
    }
}
