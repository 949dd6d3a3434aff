/*
 * Block container of kind 0x4 that never allows a break inside itself. It creates each run as a
 * box through createBoxFor, and reports its first and last layout items by delegating to its first
 * and last children.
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

class NoteBlock extends BlockContainer {
	
	NoteBlock(DocumentLayout root) {
		super(root);
	}
	
	@Override
	int getKind3() {
		return 0x4;
	}
	
	@Override
	TableCell createRun(BreakField context2) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return createBoxFor(context2);
	}
	
	@Override
	LayoutElement getFirstItem() {
		// getFirst and getLast must return non-null here, so both item lookups are valid only once
		// the block holds children.
		return getFirst().getFirstItem();
	}
	
	@Override
	LayoutElement getLastItem() {
		return getLast().getLastItem();
	}
	
	@Override
	boolean allowsBreak() {
		return false;
	}
	
}
