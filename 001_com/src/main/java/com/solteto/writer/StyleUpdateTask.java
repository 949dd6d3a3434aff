/*
 * Holder whose reset calls updateStyles on the held document and lets every exception propagate.
 * getValue returns this class, so CallbackSlots.addListener accepts at most one StyleUpdateTask
 * per slot.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class StyleUpdateTask implements Holder {
	private Document2 task;

	StyleUpdateTask(Document2 task) {
		this.task = task;
	}

	@Override
	public void reset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.task.updateStyles();
	}

	@Override
	public Object getValue() {
		return this.getClass();
	}
}
