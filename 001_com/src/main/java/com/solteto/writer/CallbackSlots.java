/*
 * Holds four listener lists, indexed 0 to 3, that are filled without duplicate keys and later
 * fired in order. A slot is null until its first addListener and goes back to null when cleared;
 * fireSlot calls reset on each listener in the order added.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;

class CallbackSlots {
	/**
	 * Sets the array length, so only indexes 0 to 3 are valid; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int slotCount = 4;
	private ArrayList[] slots = new ArrayList[slotCount];

	private void setSlot(int index, ArrayList list) {
		this.slots[index] = list;
	}

	private ArrayList getSlot(int index) {
		return this.slots[index];
	}

	/**
	 * A cleared slot is rebuilt from scratch by the next addListener.
	 */
	void clearSlot(int index) {
		this.setSlot(index, (ArrayList)null);
	}

	// Adds the listener unless one with the same key is already registered in the slot.
	boolean addListener(int index, Holder listener) {
		ArrayList list = this.getSlot(index);
		if(list != null) {
			Iterator iterator = list.iterator();

			Holder existing;
			do {
				if(!iterator.hasNext()) {
					ListUtils.addItem(list, listener);
					return true;
				}

				existing = (Holder)iterator.next();
			} while(listener.getValue() != existing.getValue());

			return false;
		} else {
			list = new ArrayList();
			this.setSlot(index, list);
			ListUtils.addItem(list, listener);
			return true;
		}
	}

	/**
	 * A null or empty slot does nothing. An exception from one reset stops the loop, so later
	 * listeners in that slot are not reset.
	 */
	void fireSlot(int index) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Iterable iterable = this.getSlot(index);
		if(iterable != null) {
			Iterator iterator = iterable.iterator();

			while(iterator.hasNext()) {
				Holder listener = (Holder)iterator.next();
				listener.reset();
			}
		}

	}
}
