/*
 * A three-part selector specificity, stored as a DottedVersion of major, minor and patch.
 */
package com.solteto.writer;

class Specificity extends DottedVersion {
    Specificity(int major, int minor, int patch) {
        super(major, minor, patch);
    }
}
