/*
 * Records where an index entry's field lies, as node indices from TreeNode.getIndex, together with
 * its snapshot and reader. resolve prefers the range of the BookmarkBox the reader finds for the
 * node, its start and linked end; without one it uses the node at the reader's start in the layout
 * cache and stores -1 as end.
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

class TablePointer {
	private int start;
	private int end;
	private ConfigSnapshot node;
	private FieldCodeReader context;

	private TablePointer(int start, int end, ConfigSnapshot node,
			FieldCodeReader configReader) {
		this.start = start;
		this.end = end;
		this.node = node;
		this.context = configReader;
	}

	static TablePointer resolve(FieldCodeReader reader, ConfigSnapshot node)
			throws IOException, IllegalAccessException, InstantiationException,
			InterruptedException, NoSuchMethodException, InvocationTargetException,
			URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		int endIndex;
		int startIndex;
		BookmarkBox found = reader.findStyleFor(node);
		if (found != null) {
			startIndex = TreeNode.getIndex(found);
			// An index of -1 means the node was not found, and the exception from
			// FieldCodeReader.unsupportedOperation is thrown.
			checkFound(startIndex);
			endIndex = TreeNode.getIndex(found.getLinkedNode());
			checkFound(endIndex);
		}
		else {
			startIndex = TreeNode.getIndex(reader.getFieldContext().getLayoutCache().getNodeByKey
				(reader.getStart()));
			checkFound(startIndex);
			endIndex = -1;
		}
		return new TablePointer(startIndex, endIndex, node, reader);
	}

	static private void checkFound(int index) {
		if (index == -1) {
			throw FieldCodeReader.unsupportedOperation();
		}
	}

	int getStart() {
		return this.start;
	}

	int getEnd() {
		return this.end;
	}

	boolean hasEnd() {
		return this.end != -1;
	}

	/**
	 * Start is never -1, so a pointer without an end is never single.
	 */
	boolean isSingle() {
		return this.start == this.end;
	}

	ConfigSnapshot getNode() {
		return this.node;
	}

	FieldCodeReader getContext() {
		return this.context;
	}
}
