package app.chart;

/**
 * What a PDF is signed with: the certificate, the reason and location given, the signing time and
 * the level of changes allowed afterwards (0 to 4).
 */
public class SignatureOptions {
    private final SigningCertificate certificate;
    private final String reason;
    private final String location;
    private final DateTimeValue signingTime;
    private final int permissions;

    public SignatureOptions(SigningCertificate certificate, String reason, String location,
            DateTimeValue signingTime, int permissions) {
        this.certificate = certificate;
        this.reason = reason;
        this.location = location;
        this.signingTime = signingTime;
        this.permissions = permissions;
    }
}
