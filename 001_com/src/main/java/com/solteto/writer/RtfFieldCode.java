package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

/**
 * Field node whose first argument is stored in the document properties.
 */
class RtfFieldCode extends Field {

	private String resolveFieldName(final Document2 context)
		throws IOException {

		String fieldName = this.readFieldArg();

		// Only a null argument triggers the fallbacks; an empty argument is kept as it is.
		if (fieldName == null) {
			// falls back to the document properties, then to the resource cache
			DocumentProperties props = context.getDocumentProperties();

			fieldName = Strings.isNotEmpty(props.getAuthor())
				? props.getAuthor()
				: context.getResourceCache()
					.getText();
		}

		return fieldName;
	}

	private void storeFieldName(
		final Document2 context,
		final String name) {

		DocumentProperties props = context.getDocumentProperties();

		props.setAuthor(name);
	}

	@Override
	FieldResult createRunner()
		throws IOException {

		Document2 context = this.getFieldContext();
		String fieldName = this.resolveFieldName(
			context);

		// Writing the name back means a later field in this context with no argument resolves to
		// it; a null name leaves the property unchanged.
		if (fieldName != null) {
			this.storeFieldName(
				context,
				fieldName);
		}

		return new ResultWithValue(
			this,
			fieldName);
	}

	/**
	 * Resolves the first argument of the field code.
	 * 
	 * @return first argument of the field code
	 * @throws IOException if resolution fails
	 */
	String readFieldArg()
		throws IOException {

		return this.getFieldResult()
			.getTextAt(
				0);
	}
}
