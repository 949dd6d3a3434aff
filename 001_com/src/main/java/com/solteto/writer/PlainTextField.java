/*
 * Produces a result holding the document's last-saved-by property.
 */
package com.solteto.writer;

class PlainTextField extends Field {
	@Override
	FieldResult createRunner() {
		return new ResultWithValue(this, this.getFieldContext().getDocumentProperties().getLastSavedBy());
	}
}
