/*
 * Keeps relationship entries for two DOM elements, with link and embed entries on parentElement
 * and the id entry on idElement. A setter reuses the entry found for its element and only replaces
 * the value; otherwise it creates an "r:" attribute with a fresh id and adds a new entry. A
 * remover drops both the entry and its attribute. Each operation does nothing when its element is
 * null, and each finder returns the first match or null.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.chart.BlipHeader;
import app.chart.ListUtils;

class RelationshipList extends ArrayList {

	private Element parentElement;
	private Element idElement;
	private ModeFlags namespaceInfo;

	RelationshipList(Element parentElement, Element idElement, ModeFlags namespaceInfo) {
		this.parentElement = parentElement;
		this.idElement = idElement;
		this.namespaceInfo = namespaceInfo;
	}

	/**
	 * The new attribute gets a fresh id from BlipHeader.newId, in the namespace picked by the
	 * enabled flag, and replaces any attribute of the same name on the element.
	 */
	private Attr createAttr(String attrName, Element element) {

		final Document doc = element.getOwnerDocument();
		final String namespace = Namespaces.uri(0, namespaceInfo.isEnabled());
		Attr result = doc.createAttributeNS(namespace, "r:" + attrName);
		result.setValue(BlipHeader.newId().toString());
		element.setAttributeNode(result);
		return result;
	}

	/**
	 * A null entry, as a finder returns when nothing matches, is ignored.
	 */
	private void removeEntry(RelationshipEntry entry, Element element) {
		if (entry != null) {
			remove(entry);
			element.removeAttributeNode(entry.attr);
		}
	}

	public void removeEmbed() {
		if (parentElement != null)
			removeEntry(findEmbed(), parentElement);
	}

	public void setLink(String link) {
		if (parentElement != null) {
			RelationshipEntry entry = findLink();

			if (entry == null) {
				final Attr attr = createAttr("link", parentElement);
				entry = new RelationshipEntry(attr, (Object) link, true);
				ListUtils.add(this, entry);
			} else {
				entry.value = link;
			}
		}
	}

	public void setEmbed(byte[] embedData) {
		if (parentElement != null) {
			RelationshipEntry entry = findEmbed();

			if (entry == null) {
				final Attr attr = createAttr("embed", parentElement);
				entry = new RelationshipEntry(attr, (Object) embedData, false);
				ListUtils.add(this, entry);
			} else {
				entry.value = embedData;
			}
		}
	}

	public void removeLink() {
		if (parentElement != null)
			removeEntry(findLink(), parentElement);
	}

	void setId(String id) {
		if (idElement != null) {
			RelationshipEntry entry = findId();

			if (entry == null) {
				final Attr attr = createAttr("id", idElement);
				entry = new RelationshipEntry(attr, (Object) id, true);
				ListUtils.add(this, entry);
			} else {
				entry.value = id;
			}
		}
	}

	void removeId() {
		if (idElement != null)
			removeEntry(findId(), idElement);
	}

	RelationshipEntry findEmbed() {

		if (parentElement != null) {
			final Iterator iterator = iterator();
			while (iterator.hasNext()) {
				final RelationshipEntry rel = (RelationshipEntry) iterator.next();
				// Link, embed and id entries share one list, so entries are told apart by the
				// element that owns their attribute as well as by kind.
				if (rel.attr.getOwnerElement() == parentElement && rel.isEmbed()) {
					return rel;
				}
			}
		}

		return null;
	}

	RelationshipEntry findLink() {

		if (parentElement != null) {
			final Iterator iterator = iterator();
			while (iterator.hasNext()) {
				final RelationshipEntry rel = (RelationshipEntry) iterator.next();
				if (rel.attr.getOwnerElement() == parentElement && rel.isLink()) {
					return rel;
				}
			}
		}

		return null;
	}

	RelationshipEntry findId() {

		if (idElement != null) {
			final Iterator iterator = iterator();
			while (iterator.hasNext()) {
				final RelationshipEntry rel = (RelationshipEntry) iterator.next();
				// The id entry is matched with isLink, which accepts the local names "link" and
				// "id".
				if (rel.attr.getOwnerElement() == idElement && rel.isLink()) {
					return rel;
				}
			}
		}

		return null;
	}

}
