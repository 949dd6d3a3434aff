/*
 * Carries the RSA key parameters that SigningCertificate.toKeyInfo fills in.
 */
package app.chart;

public class KeyInfoHolder {
    private RsaKeyParameters keyParams;

    public RsaKeyParameters getKeyParams() {
        return keyParams;
    }

    public void setKeyParams(RsaKeyParameters keyParams) {
        this.keyParams = keyParams;
    }
}
