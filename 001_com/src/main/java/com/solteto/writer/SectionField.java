/*
 * Field subclass that adds nothing and keeps Field's inherited behaviour.
 */
package com.solteto.writer;

class SectionField extends Field {
}
