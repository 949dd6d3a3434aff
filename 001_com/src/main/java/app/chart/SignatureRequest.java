/*
 * Bundles what CmsSigner.sign reads: the signing certificate, which chain certificates to include,
 * and the digest algorithm whose name prefixes withRSA.
 */
package app.chart;

public class SignatureRequest {

    private SigningCertificate signer;
    /**
     * Left at 0, CmsSigner includes no chain certificates; 1, 2 and 3 choose a subset.
     */
    private int certificateSelection;
    private ObjectIdentifier digestAlgorithm;

    public SignatureRequest(SigningCertificate signer) {
        this.signer = signer;
    }

    public SigningCertificate getSigner() {
        return signer;
    }

    public void setCertificateSelection(int certificateSelection) {
        this.certificateSelection = certificateSelection;
    }

    public void setDigestAlgorithm(ObjectIdentifier digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public int getCertificateSelection() {
        return certificateSelection;
    }

    public ObjectIdentifier getDigestAlgorithm() {
        return digestAlgorithm;
    }
}
