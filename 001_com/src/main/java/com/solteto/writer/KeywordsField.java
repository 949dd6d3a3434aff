/*
 * Sets the document keywords from the field result's first text when it is not null, then returns
 * a result holding the current keywords.
 */
package com.solteto.writer;

import java.io.IOException;

class KeywordsField extends Field {
	@Override
	FieldResult createRunner() throws IOException {
		DocumentProperties properties = this.getFieldContext().getDocumentProperties();
		if(this.getText() != null) {
			properties.setKeywords(this.getText());
		}

		return new ResultWithValue(this, properties.getKeywords());
	}

	String getText() throws IOException {
		return this.getFieldResult().getTextAt(0);
	}
}
