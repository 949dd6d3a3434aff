/*
 * Numbering style whose label is always the bullet character '•'.
 */
package com.solteto.writer;

class BulletToken extends CharToken {
    BulletToken() {
        super('•');
    }
}
