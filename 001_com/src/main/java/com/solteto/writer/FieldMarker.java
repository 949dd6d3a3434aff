/*
 * Declares an empty class with no fields or methods.
 */
package com.solteto.writer;

class FieldMarker {
}
