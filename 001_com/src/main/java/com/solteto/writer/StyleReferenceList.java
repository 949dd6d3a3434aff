/*
 * Collection of the parent's type-4 nodes, typed as StyleReferenceField. The base getNodeAt and
 * toArray are overridden to route through the typed getAt and toFieldArray.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.ListUtils;

public class StyleReferenceList extends NodeCollection {

	StyleReferenceList(ParentElement parent) {
		super(parent, 4, false);
	}

	public StyleReferenceField getAt(int i) {
		return (StyleReferenceField) super.getNodeAt(i);
	}

	public StyleReferenceField[] toFieldArray() {
		return (StyleReferenceField[]) ListUtils.toTypedArray(toList(), StyleReferenceField.class);
	}

	/**
	 * Linear scan in collection order where the first match wins and null means none. typeId is a
	 * kind from 0 to 5, not a story type, so findByCode(1) finds a field built with kind 1 (index
	 * 7).
	 */
	public StyleReferenceField findByCode(int typeId) {
		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			StyleReferenceField field = (StyleReferenceField) iterator.next();
			if (field.getKind() == typeId)
				return field;
		}
		return null;
	}

	@Override
	public AbstractNode getNodeAt(int i) {
		return getAt(i);
	}

	@Override
	public AbstractNode[] toArray() {
		return toFieldArray();
	}

}
