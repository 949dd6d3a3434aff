package com.solteto.writer;

import java.io.IOException;

class ListField2 extends Field {
	@Override
	FieldResult createRunner() throws IOException {
		DocumentProperties var1 = this.getFieldContext().getDocumentProperties();
		if(this.getText() != null) {
			var1.setKeywords(this.getText());
		}

		return new ResultWithValue(this, var1.getKeywords());
	}

	String getText() throws IOException {
		return this.getFieldResult().getTextAt(0);
	}
}
