/*
 * A Field subclass that adds nothing; it behaves exactly as Field does.
 */
package com.solteto.writer;

class SpacerField extends Field {
}
