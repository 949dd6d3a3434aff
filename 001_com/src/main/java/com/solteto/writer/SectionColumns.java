/*
 * Writes a section's column layout as style:section-properties. writeSectionProperties reads the
 * section's attribute set through readColumns into a fresh ColumnsState. When that state names
 * revision properties, it reads those instead and replaces the whole state. It then emits the
 * balance flag, and writeColumns adds style:columns from the same state, so writeColumns depends
 * on an earlier readColumns.
 */
package com.solteto.writer;

import app.chart.StringUtils;

class SectionColumns {
	private OdfWriterContext context;
	private ColumnsState columnState;

	SectionColumns(OdfWriterContext context) {
		this.context = context;
	}

	private static String intToString(int value) {
		return value != 0 ? OdfValueConverter.formatTwips(Integer.valueOf(value)) : null;
	}

	/**
	 * Each gap is split in half between neighbours. A column's start indent is half the previous
	 * column's end value and its end indent is half its own, with no indent before the first
	 * column or after the last. For columns (3000, 400), (2000, 600), (1000, 0), the middle column
	 * gets indents 200 and 300 and rel-width 2500*.
	 */
	private void writeColumn(Extent column, int index) {
		int startIndent = index > 0 ? this.columnState.columns.get(index - 1).getEnd() / 2 : 0;
		int endIndent = index < this.columnState.columns.size() - 1 ? column.getEnd() / 2 : 0;
		this.context.getCurrentStream().writeElementIfAny("style:column", "style:rel-width", StringUtils.format("{0}*", column.getStart() + startIndent + endIndent), "fo:start-indent", SectionColumns.intToString(startIndent), "fo:end-indent", SectionColumns.intToString(endIndent));
	}

	private boolean isColumnPropertyId(int id) {
		switch (id) {
		case 2020: 
		case 2070: 
		case 2080: 
		case 2090: 
		case 2100: 
		case 2170: 
		case 2190: 
		case 2220: 
		case 2230: 
		case 2312: 
		case 2340: 
		case 2410: 
		case 2420: 
		case 2430: 
		case 2600: 
		case 2610: 
		case 2620: 
		case 2630: {
			return true;
		}
		}
		return false;
	}

	private boolean isSeparatorId(int id) {
		return id == 2250;
	}

	/**
	 * Every non-null attribute is reported, but only the cased keys count toward propertyCount,
	 * because the default branch undoes the increment; null values are skipped and not counted. A
	 * missing gap falls back to the section default. balanceText always comes from the font
	 * table's embedded flag, and both of these count as properties too. A value of the wrong type
	 * for its key fails at its cast.
	 */
	ColumnsState readColumns(AttributeSet attributes) {
		this.columnState = new ColumnsState();
		this.columnState.balanced = false;
		for (int i = 0; i < attributes.size(); ++i) {
			int key = attributes.keyAt(i);
			Object value = attributes.valueAt(i);
			if (value == null) continue;
			++this.columnState.propertyCount;
			this.context.reportFormatting(key, "section", this.isColumnPropertyId(key), this.isSeparatorId(key));
			switch (key) {
			case 2060: {
				this.columnState.columnSeparator = (Boolean) value;
				break;
			}
			case 2350: {
				this.columnState.columnCount = (Integer) value;
				break;
			}
			case 2360: {
				this.columnState.balanced = (Boolean) value;
				break;
			}
			case 2370: {
				this.columnState.columnGap = OdfValueConverter.formatTwips(value);
				break;
			}
			case 2380: {
				this.columnState.columns = (ElementList) value;
				break;
			}
			case 10010: {
				this.columnState.sectionProps = (Revision) value;
				break;
			}
			default: {
				--this.columnState.propertyCount;
			}
			}
		}
		if (this.columnState.columnGap == null) {
			this.columnState.columnGap = OdfValueConverter.formatTwips(SectionProperties.getSectionDefault(2370));
			++this.columnState.propertyCount;
		}
		this.columnState.balanceText = this.context.getDocument().getFontTable().isEmbedded() ? "true" : "false";
		++this.columnState.propertyCount;
		return this.columnState;
	}

	/**
	 * The gap is written only when there is no explicit column list or when balancing is set. Each
	 * listed column gets its own child element.
	 */
	void writeColumns() {
		OdfContentWriter writer = this.context.getCurrentStream();
		ElementList columns = this.columnState.columns;
		writer.startElement("style:columns");
		writer.writeAttributeEscaped("fo:column-count", Integer.toString(this.columnState.columnCount));
		if (columns == null || columns.size() == 0 || this.columnState.balanced) {
			writer.writeAttributeEscaped("fo:column-gap", this.columnState.columnGap);
		}
		if (this.columnState.columnSeparator) {
			writer.writeEmptyFlag("style:column-sep");
		}
		if (columns != null) {
			for (int i = 0; i < columns.size(); ++i) {
				this.writeColumn(columns.get(i), i);
			}
		}
		writer.closeElement("style:columns");
	}

	void writeSectionProperties(Group section) {
		OdfContentWriter writer = this.context.getCurrentStream();
		this.readColumns(section.getState());
		if (this.columnState.sectionProps != null) {
			this.readColumns(this.columnState.sectionProps.getRevisionProperties());
		}
		if (this.columnState.propertyCount > 0) {
			writer.startElement("style:section-properties");
			writer.writeAttributeEscaped("text:dont-balance-text-columns", this.columnState.balanceText);
			this.writeColumns();
			writer.closeElement("style:section-properties");
		}
	}
}
