/*
 * Maps each copy of a kept node back to that kept node, so lookup on a copy returns the node it
 * came from, or null.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.HashMap;

class SubstitutionMap implements Codec {

	private ArrayList keys;
	private HashMap values;

	Object lookup(AbstractNode node) {
		return this.values == null ? null : this.values.get(node);
	}

	/**
	 * True while remap has recorded no copy of a kept node, so lookup answers null for every node.
	 */
	boolean isEmpty() {
		return this.values == null || this.values.isEmpty();
	}

	/**
	 * Does nothing while keys is null. A node that is already mapped passes its value on, so with
	 * A in keys, remap(A, B) then remap(B, C) maps both B and C to A.
	 */
	@Override
	public void remap(AbstractNode node,AbstractNode replacement) {
		Object value = node;
		if( this.keys != null ) {
			Object mapped = null;
			if( this.values != null ) {
				mapped = this.values.get(node);
			}
			if( mapped == null ) {
				if( this.keys.contains(node) ) {
					if( this.values == null ) {
						this.values = new HashMap();
					}
					this.values.put(replacement, value);
				}
			} else {
				value = mapped;
				if( this.values == null ) {
					this.values = new HashMap();
				}
				this.values.put(replacement, value);
			}
		}
	}

}
