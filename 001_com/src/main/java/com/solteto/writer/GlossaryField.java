/*
 * Field subtype that adds nothing of its own to Field.
 */
package com.solteto.writer;

class GlossaryField extends Field
{
}
