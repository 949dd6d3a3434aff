package com.solteto.writer;

import java.io.IOException;

class ListField2 extends Field {
	@Override
	FieldResult createRunner() throws IOException {
		DocumentProperties var1 = this.getFieldContext().getProperties();
		if(this.getText() != null) {
			var1.setDisplayValue(this.getText());
		}

		return new ResultWithValue(this, var1.getDisplayValue());
	}

	String getText() throws IOException {
		return this.getFieldCode().getArgument(0);
	}
}
