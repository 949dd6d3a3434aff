/*
 * Empty Field subclass that adds nothing to the inherited behaviour.
 */
package com.solteto.writer;

class FieldStubTwo extends Field {
}
