/*
 * Resolves relationship ids against a stack of relationship lists, beginning with the frame's own
 * list. pushScope makes the owner list of the entry whose attribute value equals the id the
 * current scope, and popScope returns to the previous one, so calls must be paired. The string,
 * byte array and document lookups cast the matching entry's value to the requested type. getImage
 * loads an image through ShapeImageData from the string value of the id.
 */
package com.solteto.writer;

import java.io.IOException;

import org.w3c.dom.Document;

import app.chart.Casts;
import app.chart.FontFactory;
import app.chart.FontMetricsInfo;
import app.chart.NodeStack;
import app.chart.StringUtils;

class ScopeStack implements  FontFactory {

	private GraphicFrame part;
	private NodeStack scopeStack = new NodeStack();
	private ShapeImageData resolver;

	public ScopeStack(GraphicFrame part) {
		this.part = part;
		scopeStack.push(this.part.getRelations());
		Document2 document2 = Casts.cast(part.getDocument(), Document2.class);
		resolver = new ShapeImageData(document2, new PictureLinkAccessor(this.part));
	}

	private static RelationshipList findRelationshipList(String id, RelationshipList current) {
		for (RelationshipEntry re : (Iterable<RelationshipEntry>) current) {
			// Theme override entries have a null attribute and are skipped before attr is read;
			// the first match wins, and null is returned when none matches.
			if (!re.isThemeOverride() && StringUtils.equal(id, re.attr.getValue()))
				return re.owner;
		}
		return null;
	}

	private RelationshipList currentRelationships() {
		return (RelationshipList) scopeStack.peek();
	}

	private static Object findValue(String id, RelationshipList current) {
		for (RelationshipEntry re : (Iterable<RelationshipEntry>) current) {
			if (!re.isThemeOverride() && StringUtils.equal(id, re.attr.getValue()))
				return re.value;
		}
		return null;
	}

	private Object lookupValue(String id) {
		return findValue(id, currentRelationships());
	}
	

	@Override
	public FontMetricsInfo getFontMetrics(String familyName, float size, int weight) {
		return part.getDocument().getSettings().getFontProvider().getFont(familyName, size, weight);
	}

	@Override
	public void popScope() {
		scopeStack.pop();
	}

	@Override
	public void pushScope(String id) {
		scopeStack.push(findRelationshipList(id, currentRelationships()));
	}

	@Override
	public String getString(String id) {
		return (String) lookupValue(id);
	}

	@Override
	public byte[] getByteArray(String id) {
		return (byte[]) lookupValue(id);
	}

	@Override
	public Document getDocument(String id) {
		return (Document) lookupValue(id);
	}

	@Override
	public byte[] getImage(String id) throws IOException {
		String link = getString(id);
		return resolver.loadImage(link);
	}

}
