/*
 * Reads a form field's ffData element into a new DocumentSettings and hands it to pushState once
 * every child has been read. textInput, checkBox and ddList each get their own loop over their
 * children. helpText and statusText read their type and val items inline. All levels share the one
 * formFieldKeys table, so the case numbers are list positions.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class FormFieldReader
{
	/**
	 * Nested names share this list with top-level ones, which is why type is 10 and val is 11 in
	 * every method.
	 */
	private static final AttributeIndex	formFieldKeys = new AttributeIndex(
			"name", "enabled", "calcOnExit", "entryMacro", "exitMacro",
			"helpText", "statusText", "textInput", "checkBox", "ddList",
			"type", "val", "maxLength", "default", "format",
			"size", "sizeAuto", "checked", "result", "listEntry");

	static void readFormFields(WordmlElementReader reader)
	{
		DocumentSettings settings = new DocumentSettings();
		while (reader.findElement("ffData"))
		{
			switch (formFieldKeys.indexOf(reader.getElementName()))
			{
				case 0:	// "name"
					settings.setName(reader.getValAttribute());
					continue;

				case 1:	// "enabled"
					settings.setEnabled(reader.getBoolValue());
					continue;

				case 2:	// "calcOnExit"
					settings.setCalcOnExit(reader.getBoolValue());
					continue;

				case 3:	// "entryMacro"
					settings.setEntryMacro(reader.getValAttribute());
					continue;

				case 4:	// "exitMacro"
					settings.setExitMacro(reader.getValAttribute());
					continue;

				case 5:	// "helpText"
					// The flag starts true and any type item overwrites it, with only "text"
					// keeping it true. A helpText with no type therefore still counts as own help;
					// statusText below follows the same rule.
					settings.setOwnHelp(true);
					while (reader.advance())
					{
						switch (formFieldKeys.indexOf(reader.getElementName()))
						{
							case 10:	// "type"
								settings.setOwnHelp("text".equals(reader.getAttributeValue()));
								continue;

							case 11:	// "val"
								settings.setHelpText(reader.getAttributeValue());
								continue;
						}
					}
					continue;

				case 6:	// "statusText"
					settings.setOwnStatus(true);
					while (reader.advance())
					{
						switch (formFieldKeys.indexOf(reader.getElementName()))
						{
							case 10:	// "type"
								settings.setOwnStatus("text".equals(reader.getAttributeValue()));
								continue;

							case 11:	// "val"
								settings.setStatusText(reader.getAttributeValue());
								continue;
						}
					}
					continue;

				case 7:	// "textInput"
					readTextInput(reader, settings);
					continue;

				case 8:	// "checkBox"
					readCheckBox(reader, settings);
					continue;

				case 9:	// "ddList"
					readDropDown(reader, settings);
					continue;

				default:
					reader.skipToEnd();
					continue;
			}
		}

		// This runs after the loop, so the pushed settings already hold every child's value.
		reader.pushState(settings);
	}

	private static void readTextInput(WordmlElementReader reader, DocumentSettings settings)
	{
		while (reader.findElement("textInput"))
		{
			// Unknown children here fall out of the switch without skipToEnd, unlike the default
			// branch of readFormFields; the same holds in readCheckBox and readDropDown.
			switch (formFieldKeys.indexOf(reader.getElementName()))
			{
				case 10:	// "type"
					settings.setTextType(MathValues.parseTextInputType(reader.getValAttribute()));
					continue;

				case 12:	// "maxLength"
					settings.setMaxLength(reader.getIntValue());
					continue;

				case 13:	// "default"
					settings.setDefaultText(reader.getValAttribute());
					continue;

				case 14:	// "format"
					settings.setTextFormat(reader.getValAttribute());
					continue;
			}
		}
	}

	private static void readCheckBox(WordmlElementReader reader, DocumentSettings settings)
	{
		while (reader.findElement("checkBox"))
		{
			switch (formFieldKeys.indexOf(reader.getElementName()))
			{
				case 13:	// "default"
					settings.setDefaultChecked(reader.getBoolValue());
					continue;

				case 15:	// "size"
					// An explicit size turns automatic sizing off. A later sizeAuto item can still
					// change it, so whichever comes last in document order wins.
					settings.setSizeAuto(false);
					settings.setCheckBoxSize(reader.getLeftSpacing());
					continue;

				case 16:	// "sizeAuto"
					settings.setSizeAuto(reader.getBoolValue());
					continue;

				case 17:	// "checked"
					settings.setChecked(reader.getBoolValue());
					continue;
			}
		}
	}

	private static void readDropDown(WordmlElementReader reader, DocumentSettings settings)
	{
		while (reader.findElement("ddList"))
		{
			switch (formFieldKeys.indexOf(reader.getElementName()))
			{
				case 13:	// "default"
					settings.setDropDownDefault(reader.getIntValue());
					continue;

				case 18:	// "result"
					settings.setSelectedIndex(reader.getIntValue());
					continue;

				case 19:	// "listEntry"
					// Entries are appended in document order.
					settings.getDropDownItems().addItem(reader.getValAttribute());
					continue;
			}
		}
	}
}
