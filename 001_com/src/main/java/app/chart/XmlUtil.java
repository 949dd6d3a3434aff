/*
 * Provides XML helpers built on DOM, XPath and the project's text reader and writer types. They
 * create XmlTextWriter and XmlTextReader instances, escape text, and parse DOM documents from a
 * DataStream or string with namespace awareness, resolving external entities to empty input. They
 * also serialize documents to UTF-8, copy nodes, and run XPath selections with optional namespace
 * prefix bindings. toXmlString builds on writeDocument and removes the XML declaration from its
 * output.
 */
package app.chart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {
	public static XmlTextWriter newReader(DataStream target, TextEncoding encoding) {
		return new XmlTextWriter(target, encoding);
	}

	public static XmlTextReader newParser(DataStream stream) {
		return new XmlTextReader(stream, false, true);
	}

	public static XmlTextReader newParserFromString(String xmlString, HashMap namespaces) {
		return new XmlTextReader(xmlString, true, true);
	}

	/**
	 * Escapes &, <, > and no-break space, and leaves quote characters as they are. Example: "a<b &
	 * c" becomes "a&lt;b &amp; c".
	 */
	public static String escapeXml(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '\u00a0':
				result.append("&#xa0;");
				break;
			default:
				result.append(c);
				break;
			}
		}
		return result.toString();
	}

	public static String toXmlString(Document document) {
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		writeDocument(document, buffer);
		// The backing array is decoded only up to the buffer's length, so unused capacity is not
		// included.
		String xml = TextEncoding.getUtf8Encoding().getString(buffer.getBuffer(), 0, (int) buffer.length());
		// No declaration: DocxDrawingWriter.writeGraphicData embeds the text inside w:drawing.
		return xml.startsWith("<?xml") ? xml.substring(xml.indexOf("?>") + 2) : xml;
	}

	/**
	 * Each namespace map entry binds a prefix (key) to a URI (value) before evaluation. A result
	 * that is a single non-Node value, such as a number from count(), is treated as an error.
	 * XPathFailure surfaces as IllegalStateException.
	 */
	public static List selectNodes(Element root, String path, HashMap namespaces) {
		try {
			XPathQuery query = new XPathCompiler(path);
			if (namespaces != null) {
				for (Map.Entry entry : (Set<Map.Entry>) namespaces.entrySet()) {
					query.bindNamespace((String) entry.getKey(), (String) entry.getValue());
				}
			}
			List nodes = query.selectList(root);
			if (nodes != null && nodes.size() == 1 && !(nodes.get(0) instanceof Node)) {
				throw new XPathFailure("Jaxen XPath evaluated non-node-set. Throw to emulate .Net behaviour.");
			}
			return nodes;
		} catch (XPathFailure e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document parseDocument(DataStream stream, boolean preserveWhitespace)
			throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setIgnoringElementContentWhitespace(!preserveWhitespace);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// External entities are resolved to empty content.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// Namespace awareness is needed so that prefixed names keep their namespace URIs for later
		// XPath queries with bound prefixes.
		Document document = builder.parse(new DataStreamInput(stream));
		if (stream instanceof ByteArrayBuffer) {
			((ByteArrayBuffer) stream).flush();
		}
		return document;
	}

	public static Document parseDocumentString(String xml, boolean preserveWhitespace)
			throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setIgnoringElementContentWhitespace(!preserveWhitespace);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// External entities are resolved to empty content.
		builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// Parses with the same settings as parseDocument, but from an in-memory string.
		return builder.parse(new InputSource(new StringReader(xml)));
	}

	public static Node copyNode(Node node, boolean deep) {
		Node copy;
		// DOM types 6, 9, 10 and 12 are entity, document, document type and notation nodes, whose
		// cloning DOM leaves to the implementation. They get DomNodes.emptyCopy instead, and the
		// deep flag does not apply.
		switch (node.getNodeType()) {
		case 6:
		case 9:
		case 10:
		case 12:
			copy = DomNodes.emptyCopy(node);
			break;
		default:
			copy = node.cloneNode(deep);
			break;
		}
		return copy;
	}

	/**
	 * Serializes the DOM as UTF-8 through the platform's identity transformer.
	 */
	public static void writeDocument(Document document, DataStream output) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(document), new StreamResult(bytes));
			// The whole document is serialized to memory first, so nothing reaches output when the
			// transform fails.
			output.write(bytes.toByteArray(), 0, bytes.size());
		} catch (TransformerException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Node selectNode(Element root, String path, HashMap namespaces) {
		try {
			XPathQuery query = new XPathCompiler(path);
			if (namespaces != null) {
				for (Map.Entry entry : (Set<Map.Entry>) namespaces.entrySet()) {
					query.bindNamespace((String) entry.getKey(), (String) entry.getValue());
				}
			}
			// Returns the first match from selectSingle. Unlike selectNodes, there is no check
			// here for non-node results.
			return (Node) query.selectSingle(root);
		} catch (XPathFailure e) {
			throw new IllegalStateException(e);
		}
	}
}
