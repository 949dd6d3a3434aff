/*
 * Moves custom XML parts between an XmlPartCollection and compound-file storages. toMap makes one
 * storage per part, holding its raw data as Item and generated properties XML as Properties;
 * readDataStores walks every storage under MsoDataStore and rebuilds a NamedBlob from those two
 * streams, adding it to the collection.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteArrayBuffer;
import app.chart.CompoundFile;
import app.chart.DataStream;
import app.chart.StorageDirectory;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;
import app.chart.XmlWriter;

import java.io.IOException;
import java.util.Map;

class DataStoreItems {
	private static final AttributeIndex propertyKeys = new AttributeIndex("Item", "Properties");
	
	/**
	 * Returns null instead of an empty directory when there are no items; for three items the
	 * storages are named cxds0, cxds1 and cxds2.
	 */
	static StorageDirectory toMap(XmlPartCollection items) throws IOException {
		StorageDirectory result;
		if (items.size() == 0) {
			result = null;
		}
		else {
			result = new StorageDirectory();
			for (int i = 0; i < items.size(); i++) {
				NamedBlob item = items.get(i);
				StorageDirectory itemRoot = new StorageDirectory();
				itemRoot.addStream("Item", new ByteArrayBuffer(item.getData()));
				ByteArrayBuffer properties = new ByteArrayBuffer();
				DataStoreItemXml.writeDataStoreItem(item, new XmlWriter(properties, TextEncoding.getUtf8Encoding(), false));
				itemRoot.put("Properties", properties);
				result.addStorage(StringUtils.format("cxds{0}", new Object[] { Integer.valueOf(i) }), itemRoot);
			}
		}
		return result;
	}
	
	static void readDataStores(CompoundFile file, XmlPartCollection items) throws IOException {
		// A file without MsoDataStore leaves items unchanged.
		Iterable directories = file.getRoot().getStorage("MsoDataStore");
		if (directories != null) {
			for (Map.Entry entry : (Iterable<Map.Entry>) directories) {
				NamedBlob item = new NamedBlob();
				StorageDirectory store = (StorageDirectory) entry.getValue();
				for (Map.Entry entry2 : (Iterable<Map.Entry>) store) {
					// Streams with other names are ignored; a storage holding neither still adds
					// an empty NamedBlob.
					int index = propertyKeys.indexOf((String) entry2.getKey());
					switch (index) {
					case 0:
						// The Item stream holds the part's XML, as toMap writes it.
						item.setData(Strings.readAll((DataStream) entry2.getValue()));
						break;
					case 1:
						DataStoreItemXml.readDataStoreItem((DataStream) entry2.getValue(), item);
						break;
					}
				}
				items.add(item);
			}
		}
	}
}
