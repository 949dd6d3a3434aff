/*
 * Walks a field tree and files each accepted field node into a PathNode tree keyed by the node's
 * text. walkChildren acts only on nodes of type 4, snapshotting the visitor's FieldCodeReader into
 * a ConfigSnapshot; accepts filters it, and process resets the cursor to root before descending.
 * current and depth are cursor state shared between process and descend, and the ColonTokenizer
 * receives this collector when the text holds a colon.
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

import app.chart.CharUtils;
import app.chart.Strings;

class IndexEntryCollector extends FieldWalker {
	private PathNode current;
	private int depth;
	final private PathNode owner;
	private FieldSettings settings;
	private PathNode root;
	
	IndexEntryCollector(PathNode owner, FieldSettings settings, PathNode root) {
		this.owner = owner;
		this.settings = settings;
		this.root = root;
	}
	
	/**
	 * Moves the cursor to the child for key, creating it if needed; depth starts at 1, so at most
	 * seven levels are added per entry and later keys are ignored, leaving the entry on the
	 * seventh-level node.
	 */
	final void descend(String key, ConfigSnapshot node, BookmarkRange context) {
		if (this.depth <= 7) {
			this.current = this.current.getOrCreate(key, node, context);
			this.depth++;
		}
	}
	
	private boolean accepts(FieldCodeReader reader, ConfigSnapshot node) throws IOException {
		boolean flag = false;
		if (reader.isValidFor(node)) {
			// The node's font code must equal the configured start value before any text test.
			flag = this.settings.getStartValue() == node.getFontCode();
			if (flag) {
				if (!this.settings.hasFormatPattern()) {
					flag = true;
				}
				else {
					// the first letter must lie within the configured range
					int start = Strings.firstLetterIndex(node.getText());
					char first = CharUtils.toUpperChar(node.getText().charAt(start));
					// The range is the pattern's first two characters, inclusive, compared with
					// the uppercased first letter: with "AM", "apple" passes and "zebra" fails.
					flag = first >= this.settings.getFormatPattern().charAt(0) && first <= this.settings.getFormatPattern().charAt(1);
				}
			}
		}
		return flag;
	}
	
	private void process(FieldCodeReader reader, ConfigSnapshot node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		this.current = this.root;
		this.depth = 1;
		if (node.getText().indexOf(':') == -1) {
			this.descend(node.getText(), node, node.getStyle());
		}
		else {
			ColonTokenizer tokenizer = new ColonTokenizer(this, this, node);
			new RangeReplacer(node.getStyle(), tokenizer).isStarted();
			tokenizer.finishRun();
		}
		// Text that created no child leaves current at root, and then no entry is added.
		if (this.current != this.root) {
			this.current.addEntry(reader, node);
		}
	}
	
	@Override
	protected void walkChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (this.getNodeType() == 4) {
			FieldCodeReader reader = (FieldCodeReader)this.getVisitor();
			ConfigSnapshot node = new ConfigSnapshot(reader);
			if (this.accepts(reader, node)) {
				this.process(reader, node);
			}
		}
	}
}
