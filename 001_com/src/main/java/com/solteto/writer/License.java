package com.solteto.writer;

import java.io.InputStream;
import java.security.SignatureException;

/**
 * Stand-in for the library's licence check. This build holds no key that a licence could be
 * verified with, so every licence is refused: loadLicense always throws, and documents are written
 * in evaluation mode (TextSaveOptions.isEvaluation).
 */
class License {

    void loadLicense(InputStream stream) throws SignatureException {
        throw new SignatureException("The licence cannot be verified: this build holds no licence key.");
    }
}
