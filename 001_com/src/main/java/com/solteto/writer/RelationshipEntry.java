/*
 * Holds one relationship: the DOM attribute carrying its id, the target value, the owning list and
 * a content type. Its kind comes from the attribute's local name, where "embed" or "blip" is an
 * embed and "link" or "id" a link, while a theme override is recognised only by a null attribute
 * plus its content type.
 */
package com.solteto.writer;

import org.w3c.dom.Attr;

class RelationshipEntry {

	Attr attr;
	Object value;
	RelationshipList owner;
	String contentType;
	boolean linked;

	RelationshipEntry(Attr attr, Object value) {
		this(attr, value, null);
	}

	RelationshipEntry(Attr attr, Object value, RelationshipList owner) {
		this(attr, value, owner, "");
	}

	RelationshipEntry(Attr attr, Object value, RelationshipList owner, String contentType) {

		this.attr = attr;
		this.value = value;
		this.owner = owner;
		this.contentType = contentType;
	}

	RelationshipEntry(Attr attr, Object value, boolean linked) {
		this(attr, value, null);
		this.linked = linked;
	}

	boolean isEmbed() {
		return "embed".equals(attr.getLocalName())
				|| "blip".equals(attr.getLocalName());
	}

	boolean isLink() {
		return "link".equals(attr.getLocalName())
				|| "id".equals(attr.getLocalName());
	}

	boolean isThemeOverride() {
		return (attr == null) && "application/vnd.openxmlformats-officedocument.themeOverride+xml".equals(contentType);
	}

}
