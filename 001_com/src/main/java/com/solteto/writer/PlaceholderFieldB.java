/*
 * A Field subclass that adds only an empty package-private constructor.
 */
package com.solteto.writer;

class PlaceholderFieldB extends Field {
    PlaceholderFieldB() {
    }
}
