/*
 * A Field subtype that adds no members of its own.
 */
package com.solteto.writer;

class FieldContext extends Field {

	
}
