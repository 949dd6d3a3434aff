package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.StringKeyMap;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;

/**
 * Address block field node.
 */
class RtfAddressBlockControl extends Field implements
		Descriptor,
		Indexer {

	/**
	 * Keys ending in 0 label the main person and keys ending in 1 the spouse; getMeta exposes this
	 * map as it is.
	 */
	private static StringKeyMap fieldLabels = new StringKeyMap(
		false);

	static {
		// adds labels for the address fields
		fieldLabels.add(
			"TITLE0",
			"Courtesy Title");

		fieldLabels.add(
			"NICK0",
			"Nickname");

		fieldLabels.add(
			"FIRST0",
			"First Name");

		fieldLabels.add(
			"MIDDLE0",
			"Middle Name");

		fieldLabels.add(
			"LAST0",
			"Last Name");

		fieldLabels.add(
			"SUFFIX0",
			"Suffix");

		fieldLabels.add(
			"TITLE1",
			"Spouse Courtesy Title");

		fieldLabels.add(
			"NICK1",
			"Spouse Nickname");

		fieldLabels.add(
			"FIRST1",
			"Spouse First Name");

		fieldLabels.add(
			"MIDDLE1",
			"Spouse Middle Name");

		fieldLabels.add(
			"LAST1",
			"Spouse Last Name");

		fieldLabels.add(
			"SUFFIX1",
			"Spouse Suffix");

		fieldLabels.add(
			"COMPANY",
			"Company");

		fieldLabels.add(
			"STREET1",
			"Address 1");

		fieldLabels.add(
			"STREET2",
			"Address 2");

		fieldLabels.add(
			"CITY",
			"City");

		fieldLabels.add(
			"STATE",
			"State");

		fieldLabels.add(
			"POSTAL",
			"Postal Code");

		fieldLabels.add(
			"COUNTRY",
			"Country or Region");
	}

	private static final AttributeIndex controlWords = new AttributeIndex
			(
		"\\d", "\\c", "\\e", "\\f", "\\l");

	@Override
	FieldResult createRunner()
		throws IOException {

		NodeRange model = (NodeRange) getResourceLoader().getEvents().peek(
			this);

		FieldResult result;

		// Without a record, the result is a fixed placeholder and the field's flags are left as
		// they are.
		if (model == null) {
			// shows a placeholder when there is no record
			result = ViewFlags.openHandler(
				this,
				"\u00abAddressBlock\u00bb");

		}
		else {
			ViewFlags.unsetFlags(
				this);

			final PlaceholderExpander expander = new PlaceholderExpander(
				this,
				model);

			String value = expander
				.expand();

			ResultWithValue runner = new ResultWithValue(
				this,
				value);

			result = runner;
		}

		return result;
	}

	/**
	 * Gets the kind of a switch (\\d, \\c, \\e, \\f, or \\l).
	 * 
	 * @param arg name of switch
	 * @return 1 or 2, if known; 0, if not
	 */
	@Override
	public int indexOf(final String arg) {
		int code = controlWords.indexOf(arg);
		int result;

		// Only \\d, at position 0, gives kind 1, while \\c, \\e, \\f and \\l give 2; reordering
		// the list changes these kinds.
		switch (code) {
		case 0:
			result = 1;
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			result = 2;
			break;
		default:
			result = 0;
			break;
		}

		return result;
	}

	@Override
	public String format(
		final FieldValueSource formatter,
		final PlaceholderToken ctx) {

		// wraps a non-empty value in the token's prefix and suffix
		String token = formatter.getValue(
			ctx.getName());

		// For example, prefix "(", token "abc" and suffix ")" give "(abc)". A token that
		// isNotEmpty rejects yields "", dropping the prefix and suffix as well.
		String value = Strings.isNotEmpty(token)
			? StringUtils.format(
				"{0}{1}{2}",
				ctx.getPrefix(),
				token,
				ctx.getSuffix())
			: "";

		return value;
	}

	/**
	 * Always returns 0.
	 * 
	 * @param arg ignored
	 * @return always returns 0
	 */
	@Override
	public int indexAt(final int arg) {
		return 0;
	}

	/**
	 * Resolves the argument of the \\f switch.
	 * 
	 * @return argument of the \\f switch
	 * @throws IOException if resolution fails
	 */
	String readFieldNameArg()
		throws IOException {

		return this.getFieldResult()
			.getTextByName(
				"\\f");
	}

	@Override
	public Document2 getContext() {
		return this.getFieldContext();
	}

	@Override
	public String readName()
		throws IOException {

		return this.readFieldNameArg();
	}

	@Override
	public StringKeyMap getMeta() {
		return fieldLabels;
	}
}
