/*
 * Tree of index entries: each node keeps children in a SortedParallelMap keyed by text and ordered
 * by CaseInsensitiveComparator, plus a list of TablePointer entries. build and buildFrom create an
 * empty root and let an IndexEntryCollector walk a bookmark range or a document, which calls
 * getOrCreate to extend paths and addEntry to record hits. The child map and entry list are
 * created on first use, so a leaf has no map and a node without hits no list.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;
import app.chart.SortedParallelMap;

class PathNode {
	private SortedParallelMap cache;
	private ArrayList entries;
	private boolean flagged;
	private ConfigSnapshot node;
	private BookmarkRange context;
	
	private PathNode() {
		this(null, null);
	}
	
	private PathNode(ConfigSnapshot node, BookmarkRange context) {
		this.node = node;
		this.context = context;
	}

	static PathNode build(FieldSettings settings, BookmarkRange context) throws IOException {
		PathNode p1 = new PathNode();
		p1.populate(settings, context);
		return p1;
	}
	
	static PathNode buildFrom(FieldSettings settings, DocumentBase doc) {
		PathNode node = new PathNode();
		node.populateFrom(settings, doc);
		return node;
	}
	
	/**
	 * An existing child is returned unchanged, so it keeps the snapshot and context of the call
	 * that created it; keys equal under the comparator share one child.
	 */
	final PathNode getOrCreate(String key, ConfigSnapshot node, BookmarkRange context) {
		PathNode child = null;
		if (this.hasCache()) {
			child = (PathNode)this.cache.get(key);
		}
		else {
			this.cache = new SortedParallelMap(CaseInsensitiveComparator.instance);
		}
		if (child == null) {
			child = new PathNode(node, context);
			this.cache.put(key, child);
		}
		return child;
	}
	
	void addEntry(FieldCodeReader reader, ConfigSnapshot node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		if (!this.hasEntries()) {
			this.entries = new ArrayList();
		}
		// flagged stays true once any added node has a target.
		ListUtils.add(this.entries, TablePointer.resolve(reader, node));
		if (node.hasTarget()) {
			this.flagged = true;
		}
	}
	
	private void populate(FieldSettings settings, BookmarkRange context) throws IOException {
		// This root is both owner and root of the collector, so every path starts here.
		new IndexEntryCollector(this, settings, this).walkTree(context);
	}
	
	private void populateFrom(FieldSettings settings, DocumentBase doc) {
		new IndexEntryCollector(this, settings, this).walkNode(doc);
	}
	
	int size() {
		return this.hasCache() ? this.cache.size() : 0;
	}
	
	/**
	 * keyAt and childAt need hasCache to be true; size gives 0 otherwise.
	 */
	String keyAt(int index) {
		return (String)this.cache.keyAt(index);
	}
	
	PathNode childAt(int index) {
		return (PathNode)this.cache.valueAt(index);
	}
	
	boolean hasCache() {
		return this.cache != null;
	}
	
	BookmarkRange getContext() {
		return this.context;
	}
	
	/**
	 * Null until the first addEntry; check hasEntries first.
	 */
	List<TablePointer> getEntries() {
		return this.entries;
	}
	
	boolean hasEntries() {
		return this.entries != null;
	}
	
	boolean isFlagged() {
		return this.flagged;
	}
}
