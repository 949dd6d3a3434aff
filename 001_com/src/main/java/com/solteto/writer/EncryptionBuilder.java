/*
 * Holds the encryption settings for PDF output and builds an EncryptionSettings from them: the
 * user password, the owner password, the revision and the algorithm code.
 */
package com.solteto.writer;

import app.chart.EncryptionSettings;

public class EncryptionBuilder
{
    private int algorithm;
    private String ownerPassword;
    private String userPassword;
    private int revision;

    /**
     * Only 0 and 1 are accepted, and both pass through unchanged; any other value throws, so build
     * fails.
     */
    int toAlgorithmCode(int algorithm)
    {
        return switch (algorithm) {
            case 0 -> 0;
            case 1 -> 1;
            default -> throw new IllegalStateException("Unknown PDF encryption algorithm.");
        };
    }

    EncryptionSettings build()
    {
        return new EncryptionSettings(
                userPassword,
                ownerPassword,
                revision,
                toAlgorithmCode(algorithm));
    }
}
