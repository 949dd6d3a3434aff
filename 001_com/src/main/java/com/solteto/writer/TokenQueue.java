/*
 * FIFO of Compiler tokens: push appends and pop takes the front, so tokens leave in insertion
 * order. pop on an empty queue throws NoSuchElementException.
 */
package com.solteto.writer;

import java.util.LinkedList;

class TokenQueue {
	private LinkedList items = new LinkedList();

	Compiler pop() {
		return (Compiler) this.items.removeFirst();
	}

	void push(Compiler v) {
		this.items.addLast(v);
	}

	/**
	 * Subclasses match too, via isInstance.
	 */
	boolean containsType(Class clazz) {
		boolean result = false;
		Object[] snapshot = this.items.toArray();
		int length = snapshot.length;

		for(int i = 0; i < length; ++i) {
			Object item = snapshot[i];
			if(clazz.isInstance(item)) {
				result = true;
				break;
			}
		}
		return result;
	}

	int size() {
		return this.items.size();
	}
}
