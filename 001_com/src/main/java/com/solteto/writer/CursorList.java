/*
 * Keeps an ordered list of objects with a cursor marking the current one, -1 meaning none; seek
 * moves the cursor, and insert, append and removeCurrent edit the list around it.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class CursorList implements Cloneable{

	private int cursor = -1;
	private ArrayList items;

	CursorList() {
		items = new ArrayList();
	}
	
	private void checkCursor(){
		if (cursor < 0 || cursor >= items.size()){
			throw new IllegalStateException("There is no current object.");
		}
	}
 
	Object itemAt(int index){
		checkCursor();
		return items.get(index);		
	}
	
	void removeCurrent(){
		checkCursor();
		Object o = items.get(cursor);
		items.remove(o);
		// Removing the last item pulls the cursor back onto the new last item, and removing the
		// only item leaves it at -1.
		if (cursor > items.size() -1){
			cursor--;
		}
	}

	public void insert(Object o) {
		if (items.size() == 0) {
			append(o);
		} else {
			checkCursor();
			items.add(cursor, o);
			cursor++;
		}
	}

	int cursorIndex() {
		return cursor;
	}

	void append(Object o) {
		// The cursor does not move: appending after the last item adds at the end, otherwise the
		// object goes right after the cursor.
		if(cursor == items.size() - 1) {
			ListUtils.add(items, o);
		} else {
			items.add(cursor + 1, o);
		}
	}

	int size() {
		return items.size();
	}

	boolean seek(Object o) {
		int i = items.indexOf(o);
		if(i == -1) return false;
		cursor = i;
		return true;
	}
	

}
