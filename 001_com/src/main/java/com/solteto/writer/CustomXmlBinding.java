/*
 * Maps a control to custom XML. The prefix acts as the node-selection expression, the xpath acts
 * as an XML part id, and the store id supplies the namespace declarations. getValues caches
 * results per xpath/prefix pair in the save context, and resolveValues picks the bytes to parse:
 * serialized context output, the part with that id, or the first part that yields nodes.
 */
package com.solteto.writer;

import app.chart.XmlStreamReader;
import app.chart.ByteArrayBuffer;
import app.chart.XmlUtil;
import app.chart.StringUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class CustomXmlBinding implements Cloneable {
	private String storeId;
	private String prefix;
	private String name;
	private String xpath;
	
	CustomXmlBinding(String prefix, String xpath, String name) {
		this("", prefix, xpath, name);
	}
	
	CustomXmlBinding(String storeId, String prefix, String xpath, String name) {
		this.storeId = storeId;
		this.prefix = prefix;
		this.xpath = xpath;
		this.name = name;
	}
	
	/**
	 * Parses the bytes as XML and selects nodes from the root element using the prefix and the
	 * namespace map. Any failure goes to Strings.handleException, and an empty list is returned if
	 * selection never completed.
	 */
	private List parseNodes(byte[] data) {
		List nodes = new ArrayList();
		
		try {
			nodes = XmlUtil.selectNodes(XmlUtil.parseDocument(new ByteArrayBuffer(data), true).getDocumentElement(),
				getPrefix(), buildAttributeMap());
		}
		catch(Exception e) {
			Strings.handleException(e);
		}
		
		return nodes;
	}
	
	private HashMap buildAttributeMap() {
		HashMap namespaces = null;
		
		// Places the store id text inside a synthetic map element so that its declarations can be
		// read back as name/value pairs. An empty store id gives null rather than an empty map.
		if(Strings.isNotEmpty(getStoreId())) {
			String handlerText = "<?xml version='1.0' encoding='utf-8' standalone='yes'?><map " + getStoreId() + "/>";
			XmlStreamReader reader = new XmlStreamReader(handlerText, null);
			
			namespaces = new HashMap();
			reader.hasNext();
			while(reader.advanceSkippingXmlns(false))
				namespaces.put(reader.getElementName(), reader.getAttributeValue());
		}
		
		return namespaces;
	}
	
	
	/**
	 * Field-for-field clone; all four fields are immutable strings, so the copies can share them.
	 */
	CustomXmlBinding copy() {
		return (CustomXmlBinding) cloneObject();
	}
	
	void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	List getValues(SaveContext context) throws IOException {
		List xpathValues;
		
		// An empty xpath returns null rather than an empty list, and nothing is cached for it.
		if(Strings.isNotEmpty(getXpath()) == false)
			xpathValues = null;
		else {
			// The cache key is the xpath followed by the prefix, so "part1" and "/a/b" give
			// "part1/a/b". Results, including empty lists, are stored so that each pair is parsed
			// only once per context.
			String propKey = StringUtils.format("{0}{1}", new Object[]{getXpath(), getPrefix()});
			if(context.attributes.containsKey(propKey))
				xpathValues = (List) context.attributes.get(propKey);
			else {
				xpathValues = resolveValues(context);
				context.attributes.put(propKey, xpathValues);
			}
		}
		return xpathValues;
	}
	
	List resolveValues(SaveContext context) throws IOException {
		List xpathValues = new ArrayList();
		if(isGalleryBinding())
			xpathValues = parseNodes(context.serialize());
		else {
			// When no part has this id, parts are tried in order and the first whose parse selects
			// at least one node wins; otherwise the result is empty.
			if(context.context.getXmlParts().findById(getXpath()) == null) {
				for(Iterator it = context.context.getXmlParts().iterator(); it.hasNext();) {
					NamedBlob currentNode = (NamedBlob) it.next();
					xpathValues = parseNodes(currentNode.getData());
					if(xpathValues.size() > 0)
						break;
				}
			}
			else
				xpathValues = parseNodes(context.context.getXmlParts().findById(getXpath()).getData());
		}
		return xpathValues;
	}
	
	/**
	 * Compares the xpath with one fixed identifier; a match makes resolveValues parse the
	 * serialized context output instead of a stored part.
	 */
	boolean isGalleryBinding() {
		return "{6C3C8BC8-F283-45AE-878A-BAB7291924A1}".equals(getXpath());
	}
	
	boolean hasPrefix() {
		return Strings.isNotEmpty(getPrefix());
	}
	
	String getStoreId() {
		return storeId;
	}
	
	String getPrefix() {
		return prefix;
	}
	
	String getXpath() {
		return xpath;
	}
	
	String getName() {
		return name;
	}
	
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
