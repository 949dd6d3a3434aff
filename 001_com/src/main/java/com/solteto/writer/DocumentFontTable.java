/*
 * Keeps a document's fonts in insertion order, with lookups by primary name and by alternate
 * family name, plus a running list of every name passed to add. add either stores a copy of a new
 * font or merges the font into the record already under that name. It also drops the cached
 * FontLookup so that getNameCache rebuilds it from the current entries. load narrows the table to
 * the fonts a given name set uses and appends the unknown names as plain records.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.chart.CanonicalSet;
import app.chart.FontFaceLoader;
import app.chart.FontRegistry;
import app.chart.ListUtils;
import app.chart.ObjectCollection;
import app.chart.StringIntHashMap;
import app.chart.Strings;

public class DocumentFontTable implements Iterable {
	 private ArrayList entries;
	    private StringIntHashMap nameIndex;
	    /**
	     * Every name passed to add, in call order and with repeats. getNameAt reads this list, not
	     * entries.
	     */
	    private ArrayList names;
	    /**
	     * Maps an alternate family name to an entry index. The first font that lists a name keeps
	     * it, and later fonts with the same alternate name do not replace it.
	     */
	    private StringIntHashMap altIndex;
	    /**
	     * Built on demand from entries and cleared by every add.
	     */
	    private FontLookup nameCache;
	    // Document flags read through DocumentBase.getSettings(): DocumentSettings2 reads the two
	    // hidden flags, the RTF reader sets compatDefaults, and ShapeRenderer sets resolving while a
	    // layout engine places a shape.
	    boolean revisionMarksHidden;
	    boolean revisionBarsHidden;
	    boolean compatDefaults;
	    private boolean resolving;

	    {
	        // Runs before any constructor body, so the collections exist from the start. reorder
	        // calls init again to start over from empty collections.
	        init();
	    }

	    DocumentFontTable() {
	    }

	    FontGlyphProvider getFontProvider() {
	        return new FontGlyphProvider();
	    }

	    /**
	     * The faces behind the table's names come from the shared font registry, as the metrics of
	     * getFontProvider do.
	     */
	    FontFaceLoader getFontLoader() {
	        return FontRegistry.getInstance();
	    }

	    /**
	     * Sorts the incoming names, then matches each one by primary name and then by alternate
	     * name. A matched name contributes the index of its existing entry; an unknown name goes
	     * into fonts to be created later.
	     */
	    private void addNames(ObjectCollection src, ArrayList fonts, CanonicalSet indexes) {
	        ArrayList list = new ArrayList();
	        Iterator iterator = src.iterator();
	        while (iterator.hasNext()) {
	            ListUtils.add(list, (String) iterator.next());
	        }
	        Collections.sort(list);
	        for (String name : (ArrayList<String>) list) {
	            int index = nameIndex.get(name);
	            if (StringIntHashMap.isNoEntryValue(index)) {
	                index = altIndex.get(name);
	            }
	            if (StringIntHashMap.isNoEntryValue(index)) {
	                String fontName = name;
	                ListUtils.add(fonts, fontName);
	            } else {
	                indexes.add(Integer.valueOf(index));
	            }
	        }
	    }
	    private void addAllEntries(ArrayList fonts) {
	        for (String name : (ArrayList<String>) fonts) {
	            DocumentFont entry = new DocumentFont(name);
	            add(entry);
	        }
	    }

	    private void init() {
	        entries = new ArrayList();
	        names = new ArrayList();
	        nameIndex = new StringIntHashMap(false);
	        altIndex = new StringIntHashMap(false);
	    }

	    public int size() {
	        return entries.size();
	    }

	    /**
	     * A name already in the table merges into the stored record and returns its index. A new
	     * non-empty name stores a copy, so later changes to the argument do not reach the table. A
	     * font with an empty name adds no entry and returns 0. In every case the name is appended
	     * to names and its family names are offered to altIndex.
	     */
	    int add(DocumentFont font) {
	        int index = 0;
	        if (nameIndex.containsKey(font.getName())) {
	            index = nameIndex.get(font.getName());
	            DocumentFont entry = (DocumentFont) entries.get(index);
	            entry.merge(font);
	        } else {
	            if (Strings.isNotEmpty(font.getName())) {
	                index = ListUtils.add(entries, font.copy());
	                nameIndex.put(font.getName(), index);
	            }
	        }
	        ListUtils.add(names, font.getName());
	        for (String name : (ArrayList<String>) font.getFamilyNames()) {
	            if (!altIndex.containsKey(name)) {
	                altIndex.put(name, index);
	            }
	        }
	        // The cached lookup was built from the old entries and must be rebuilt.
	        nameCache = null;
	        return index;
	    }
	    public DocumentFont getAt(int index) {
	        return (DocumentFont) entries.get(index);
	    }
	    /**
	     * Matches primary names only; use indexOrAdd to fall back to alternate names.
	     */
	    public DocumentFont find(String name) {
	        int index = nameIndex.get(name);
	        return StringIntHashMap.isNoEntryValue(index) ? null : getAt(index);
	    }
	    /**
	     * Replaces all collections with fresh ones and re-adds only the fonts at the given old
	     * indexes, in the set's iteration order. Fonts not named in the set are dropped, and
	     * indexes in the rebuilt table are new.
	     */
	    void reorder(CanonicalSet indexes) {
	        ArrayList source = entries;
	        init();
	        Iterator iterator = indexes.iterator();
	        while (iterator.hasNext()) {
	            DocumentFont font = (DocumentFont) source.get(((Integer) iterator.next()).intValue());
	            add(font);
	        }
	    }
	    /**
	     * For example, with Arial at 0 and Calibri at 1, load of {Symbol, Arial} finds Arial at
	     * index 0 and marks Symbol as unknown. reorder keeps only Arial, and addAllEntries then
	     * appends Symbol, giving [Arial, Symbol]. Calibri is gone.
	     */
	    void load(ObjectCollection names) {
	        ArrayList fonts = new ArrayList();
	        CanonicalSet indexes = new CanonicalSet();
	        addNames(names, fonts, indexes);
	        reorder(indexes);
	        addAllEntries(fonts);
	    }
	    void addAllFrom(DocumentFontTable s) {
	        for (DocumentFont font : (Iterable<DocumentFont>) s) {
	            add(font);
	        }
	    }
	    /**
	     * Each font goes through add, so the new table holds its own copies of the records and
	     * rebuilds its indexes.
	     */
	    DocumentFontTable copy() {
	        DocumentFontTable result = new DocumentFontTable();
	        result.addAllFrom(this);
	        return result;
	    }

	    /**
	     * An empty table first gets a "Times New Roman" record, so there is always a name to
	     * return. An index outside names falls back to 0.
	     */
	    String getNameAt(int index) {
	        if (entries.size() == 0) {
	            DocumentFont entry = new DocumentFont("Times New Roman");
	            add(entry);
	        }
	        if (index < 0 || index >= names.size()) index = 0;
	        return (String) names.get(index);
	    }

	    public boolean contains(String name) {
	        return nameIndex.containsKey(name);
	    }

	    /**
	     * Tries the primary name, then an alternate name, and only then adds a plain record under
	     * the given name, returning its new index.
	     */
	    int indexOrAdd(String name) {
	        int index = nameIndex.get(name);
	        if (StringIntHashMap.isNoEntryValue(index)) {
	            index = altIndex.get(name);
	        }
	        if (StringIntHashMap.isNoEntryValue(index)) {
	            DocumentFont entry = new DocumentFont(name);
	            index = add(entry);
	        }
	        return index;
	    }

	    boolean isResolving() {
	        return resolving;
	    }

	    void setResolving(boolean resolving) {
	        this.resolving = resolving;
	    }

	    /**
	     * Built once per change. add clears it, so the lookup never sees an entry list older than
	     * the last add.
	     */
	    FontLookup getNameCache() {
	        if (nameCache == null) {
	            nameCache = new FontLookup(entries);
	        }
	        return nameCache;
	    }
	    @Override
	    public Iterator  iterator() {
	        return entries.iterator();
	    }

}
