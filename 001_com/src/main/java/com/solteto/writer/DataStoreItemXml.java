/*
 * Reads and writes the properties XML of a data store item held in a NamedBlob. Reading takes
 * itemID from the reader's first advance loop, then descends through schemaRefs and adds each
 * schemaRef uri to the item's values; writing emits ds:datastoreItem with the ID, the namespace
 * declaration and one schemaRef per value.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DataStream;
import app.chart.XmlWriter;

class DataStoreItemXml {
	/**
	 * The positions are the case labels below: 0 itemID, 1 schemaRefs, 2 schemaRef, 3 uri.
	 */
	private static final AttributeIndex elementNames = new AttributeIndex("itemID", "schemaRefs", "schemaRef", "uri");
	
	static void readDataStoreItem(DataStream stream, NamedBlob item) {
		// An empty stream leaves the item unchanged.
		if (stream.length() != 0) {
			WordmlElementReader reader = new WordmlElementReader(stream);
			while (reader.advance()) {
				int index = elementNames.indexOf(reader.getElementName());
				switch (index) {
				case 0:
					item.setId(reader.getAttributeValue());
					break;
				}
			}
			reader.moveToElement();
			while (reader.findElement("datastoreItem")) {
				int index = elementNames.indexOf(reader.getElementName());
				switch (index) {
				case 1:
					readSchemaRefs(reader, item);
					break;
				default:
					// Children other than schemaRefs are skipped whole.
					reader.skipToEnd();
					break;
				}
			}
		}
	}
	
	private static void readSchemaRefs(WordmlElementReader reader, NamedBlob item) {
		while (reader.findElement("schemaRefs")) {
			int index = elementNames.indexOf(reader.getElementName());
			switch (index) {
			case 2:
				readSchemaRef(reader, item);
				break;
			default:
				reader.skipToEnd();
				break;
			}
		}
	}
	
	static void writeDataStoreItem(NamedBlob item, XmlWriter wr) {
		writeDataStoreItemLevel(item, wr, 0);
	}
	
	static void writeDataStoreItemLevel(NamedBlob item, XmlWriter wr, int level) {
		wr.startTag("ds:datastoreItem");
		wr.writeAttributeEscaped("ds:itemID", item.getId());
		wr.writeAttributeEscaped("xmlns:ds", Namespaces.uri(4, false));
		wr.beginElement("ds:schemaRefs");
		for (String reference : (Iterable<String>) item.getValues()) {
			wr.beginElement("ds:schemaRef");
			wr.writeAttributeEscaped("ds:uri", reference);
			wr.closeElement("ds:schemaRef");
		}
		wr.closeElement("ds:schemaRefs");
		wr.close();
	}
	
	private static void readSchemaRef(WordmlElementReader reader, NamedBlob item) {
		while (reader.advance()) {
			int index = elementNames.indexOf(reader.getElementName());
			switch (index) {
			case 3:
				// Values are appended, so duplicate URIs are kept in document order.
				item.getValues().add(reader.getAttributeValue());
				break;
			}
		}
	}
}
