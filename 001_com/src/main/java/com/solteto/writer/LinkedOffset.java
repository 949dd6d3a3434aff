/*
 * Singly linked list node that holds a long offset and a link to the next node.
 */
package com.solteto.writer;

class LinkedOffset {
	public long offset;
	public LinkedOffset next;
}
