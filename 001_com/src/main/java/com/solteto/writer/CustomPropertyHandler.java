/*
 * Builds document properties from destination groups. Text under keyword 22 sets the name, 23 sets
 * the value and 24 sets the extra text, while a \proptype attribute picks how the value is
 * converted. A property is written when the next name arrives, when the value destination exits,
 * or when the group of type 21 finishes.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.Strings;
import app.chart.UtcOffset;

class CustomPropertyHandler extends DestinationHandler {
	private String propertyName;
	private String propertyValue;
	private String propertyExtra;
	private int propertyType;

	CustomPropertyHandler(RtfWriterContext context) {
		super(context);
	}

	/**
	 * Nothing is written without a name. Values that fail to parse are dropped: an int equal to
	 * Integer.MIN_VALUE, a NaN double or the default date. Type 0 stores true for any value except
	 * "0". Afterwards the type is set to 8, which matches no case, so a later property with no
	 * \proptype is dropped; only the first property can fall back to the field's initial 0.
	 */
	private void flushProperty() {
		if (Strings.isNotEmpty(propertyName)) {
			EmptyPart props = reader.getDocument().getListProperties();

			switch (propertyType) {
			case 4:
				if (propertyValue != null) {
					DocumentProperty property = props.addProperty(
							propertyName, propertyValue);

					if (Strings.isNotEmpty(propertyExtra))
						property.setText(propertyExtra);
				}

				break;
			case 3:
				int intValue = Formats.parseIntPrefix(propertyValue);
				
				if (intValue != Integer.MIN_VALUE)
					props.addProperty(propertyName, intValue);

				break;
			case 2:
				double doubleValue = Formats.parseDoubleLocale(propertyValue);
				
				if (!Double.isNaN(doubleValue))
					props.addProperty(propertyName, doubleValue);

				break;
			case 1:
				DateTimeValue dateValue = Formats.parseDateDefault(propertyValue);
						
				if (!DateTimeValue.isEqual(dateValue, DateTimeValue.DEFAULT))
					props.addProperty(propertyName, 
							DateTimeValue.addOffset(dateValue, UtcOffset.fromDouble(12.0)));

				break;
			case 0:
				props.addProperty(propertyName, !"0".equals(propertyValue));
				break;
			}

			propertyName = null;
			propertyValue = null;
			propertyExtra = null;
			propertyType = 8;
		}
	}

	@Override
	DestinationHandler findHandler(Keyword keyword) {
		switch (keyword.getValue()) {
		case 22:
		case 23:
		case 24:
			return this;
		}

		return null;
	}

	@Override
	void exitDestination() {
		if (currentType().getValue() == 23)
			flushProperty();
	}

	@Override
	void finishDestination() {
		if (currentType().getValue() == 21)
			flushProperty();
	}

	@Override
	void handleText(RtfToken token) {
		switch (currentType().getValue()) {
		case 22:
			flushProperty();
			propertyName = token.getText();
			break;
		case 23:
			propertyValue = token.getText();
			break;
		case 24:
			propertyExtra = token.getText();
			break;
		}
	}

	@Override
	void handleAttribute(RtfToken token) {
		String attribute = token.getString();

		if ("\\proptype".equals(attribute)) {
			int key = RtfKeywords.sectionTypeCode(Integer.toString(token
					.readNumber()));

			if (key != Integer.MIN_VALUE)
				propertyType = key;
		}
	}
}
