/*
 * Precomputes sequence numbers in one document walk run by the constructor, then answers lookups
 * for FieldLookup. During the walk, each valid RefField without a bookmark advances a per-sequence
 * CounterState, and its number is stored by start node. Paragraphs feed level bits to every
 * counter, and bookmark starts and ends record entry indexes for names that TableScanner found
 * earlier. When hidden is set, type 4 fields note the index of the latest entry. resolveRef and
 * resolveCode then read those maps, and resolveCode also uses the name given by setName.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ListUtils;
import app.chart.StringKeyMap;
import app.chart.Strings;

class SequenceTracker extends FieldWalker {

    final FieldLookup owner;
    /**
     * Maps a RefField's start node to the number it was given during the walk.
     */
    private HashMap levels = new HashMap();
    private ResourceLoader bookmarks;
    private boolean hidden;
    /**
     * Maps a bookmark name to an Integer entry index while the bookmark is open, replaced by an
     * IntPairValue once it closes. Null when TableScanner found no names.
     */
    private StringKeyMap positions;
    /**
     * Created only when hidden is set; maps a type 4 field's start node to the last entry index at
     * that point of the walk.
     */
    private HashMap counters;
    /**
     * RefFields recorded in walk order. It exists whenever hidden is set or positions is non-null,
     * which covers every path that calls lastIndex.
     */
    private ArrayList entries;
    /**
     * Holds a CounterState per sequence name, and is non-null only during the constructor's walk.
     */
    private StringKeyMap tempMap;
    private String name;

    SequenceTracker(FieldLookup fieldLookup, Document2 document2, ResourceLoader resourceLoader,
                    boolean hidden, StringKeyMap positions) {
        this.owner = fieldLookup;
        this.bookmarks = resourceLoader;
        this.hidden = hidden;
        this.positions = positions;
        this.counters = hidden ? new HashMap() : null;
        this.entries = hidden || (positions != null) ? new ArrayList() : null;
        buildTempMap(document2);
    }

    /**
     * Searches backward from index for the nearest entry in the given sequence and returns its
     * recorded number. Returns 0 when none is found or index is -1. Example: entries [A in x, B in
     * y], index 1 and sequence x skip B and return A's number.
     */
    private int findLevel(int index, String sequence) throws IOException {
        int retVal = 0;
        int currentIndex = index;
        while (currentIndex >= 0) {
            RefField entry = (RefField)entries.get(currentIndex);
            if (Strings.equalsExact(entry.getSequence(), sequence)) {
                retVal = mappedIndex(levels, entry.getStart());
                break;
            }
            currentIndex--;
        }
        return retVal;
    }

    private int mappedIndex(Map map, Object key) {
        Object o = map.get(key);
        // -1 for an absent key, which makes findLevel return 0 at once.
        return (o != null ? ((Integer)o).intValue() : -1);
    }

    private int mappedLevel(Map map, Object key, String sequence) throws IOException {
        return findLevel(mappedIndex(map, key), sequence);
    }

    private Value valueAt(int level) {
        return new IntValue(level);
    }

    /**
     * Converts both entry indexes stored for a bookmark into numbers within the given sequence.
     */
    private IntPairValue resolvePair(StringKeyMap map, String key, String sequence) throws IOException {
        IntPairValue pair = (IntPairValue)map.get(key);
        int first = findLevel(pair.getFirst(), sequence);
        int second = findLevel(pair.getSecond(), sequence);
        return new IntPairValue(first, second);
    }

    private int lastIndex() {
        // -1 while no entry is recorded yet.
        return entries.size() - 1;
    }

    private void closeRange(NamedNode node) {
        if (positions != null) {
            Object openInfo = positions.get(node.getName());
            if (openInfo != null) {
                // Example: a bookmark opened at index 2 and closed when the last entry is index 4
                // is stored as (2, 4).
                int openIndex = ((Integer)openInfo).intValue();
                positions.put(node.getName(),
                              new IntPairValue(openIndex, lastIndex()));
            }
        }
    }

    private void openRange(BookmarkStartNode node) {
        // Only names pre-seeded by TableScanner are tracked; other bookmarks are ignored.
        if ((positions != null) && positions.containsKey(node.getName())) {
            positions.put(node.getName(), Integer.valueOf(lastIndex()));
        }
    }

    private void recordCounter(FieldCodeReader fieldCodeReader) throws IOException {
        // Records which entry precedes this field, so its number is later found by searching back
        // from there.
        if (fieldCodeReader.isRequested()) {
            counters.put(fieldCodeReader.getStart(), Integer.valueOf(lastIndex()));
        }
    }

    private void recordRef(RefField refField) throws IOException,
                                                     IllegalAccessException,
                                                     InstantiationException,
                                                     InterruptedException,
                                                     NoSuchMethodException,
                                                     InvocationTargetException,
                                                     URISyntaxException,
                                                     InvalidKeyException,
                                                     NoSuchAlgorithmException,
                                                     BadPaddingException,
                                                     IllegalBlockSizeException,
                                                     NoSuchPaddingException {
        // Fields that name a bookmark or fail isInvalid are not counted and get no stored number.
        if ((!refField.hasBookmarkRef()) && (!refField.isInvalid(bookmarks))) {
            CounterState counterState = (CounterState)tempMap.get(refField.getSequence());
            if (counterState == null) {
                counterState = new CounterState(this);
                tempMap.put(refField.getSequence(), counterState);
            }
            // update reads the level bits gathered since this sequence's last entry and then
            // clears them, so it must run at the field's place in the walk.
            counterState.update(refField);
            levels.put(refField.getStart(), Integer.valueOf(counterState.value()));
            if (entries != null) {
                ListUtils.add(entries, refField);
            }
        }
    }

    private void updateMasks(ContentBlock paragraph) {
        for (CounterState counter : (Iterable<CounterState>)tempMap.getValues()) {
            counter.addParagraph(paragraph);
        }
    }

    private void buildTempMap(Document2 document2) {
        tempMap = new StringKeyMap(false);
        walkNode(document2);
        // Keeping tempMap only for the walk limits the counters to construction time.
        tempMap = null;
    }

    @Override
    public int visit(ContentBlock paragraph) {
        // Every counter sees every paragraph, so one heading can restart several sequences.
        updateMasks(paragraph);
        return 0;
    }

    @Override
    public int visit(NamedNode node) {
        closeRange(node);
        return 0;
    }

    @Override
    public int visit(BookmarkStartNode node) {
        openRange(node);
        return 0;
    }

    Value resolveCode(FieldCodeReader fieldCodeReader) throws IOException,
                                                              IllegalAccessException,
                                                              InstantiationException,
                                                              InterruptedException,
                                                              NoSuchMethodException,
                                                              InvocationTargetException,
                                                              URISyntaxException,
                                                              InvalidKeyException,
                                                              NoSuchAlgorithmException,
                                                              BadPaddingException,
                                                              IllegalBlockSizeException,
                                                              NoSuchPaddingException {
        Value retVal = null;
        // Unrequested fields get null. With a text switch and a found style, the result is the
        // number pair for the bookmark named by the text argument. Otherwise it is the number
        // before this field in the sequence named by setName.
        if (fieldCodeReader.isRequested()) {
            retVal = (fieldCodeReader.hasTextSwitch() && (fieldCodeReader.findStyle() != null)) ?
                        resolvePair(positions, fieldCodeReader.getTextArg(), name) :
                        valueAt(mappedLevel(counters, fieldCodeReader.getStart(), name));
        }
        return retVal;
    }

    Value resolveRef(RefField refField) throws IOException,
                                               IllegalAccessException,
                                               InstantiationException,
                                               InterruptedException,
                                               NoSuchMethodException,
                                               InvocationTargetException,
                                               URISyntaxException,
                                               InvalidKeyException,
                                               NoSuchAlgorithmException,
                                               BadPaddingException,
                                               IllegalBlockSizeException,
                                               NoSuchPaddingException {
        // Invalid fields give null. A bookmark reference gives the number of the last entry at or
        // before the bookmark end, and a plain reference gives its own stored number, or -1 if it
        // was never recorded.
        return refField.isInvalid(bookmarks) ? null :
                valueAt(refField.hasBookmarkRef() ?
                        resolvePair(positions, refField.getBookmark(), refField.getSequence()).getSecond() :
                        mappedIndex(levels, refField.getStart()));
    }

    @Override
    protected void walkChildren() throws IOException,
                                         IllegalAccessException,
                                         InstantiationException,
                                         InterruptedException,
                                         NoSuchMethodException,
                                         InvocationTargetException,
                                         URISyntaxException,
                                         InvalidKeyException,
                                         NoSuchAlgorithmException,
                                         BadPaddingException,
                                         IllegalBlockSizeException,
                                         NoSuchPaddingException {
        switch (getNodeType()) {
            // Type 4 fields are handled only when hidden is set, matching the counters map, which
            // exists only then.
            case 4: if (hidden) {
                recordCounter((FieldCodeReader)getVisitor());
            }
                    break;
            case 12: recordRef((RefField)getVisitor());
                    break;
            default: break;
        }
    }

    void setName(String name) {
        this.name = name;
    }

}
