/*
 * Empty class: it declares no fields, constructors or methods of its own.
 */
package com.solteto.writer;

class EmptyFieldMarker {
}
