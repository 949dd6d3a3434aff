/*
 * Sequence-reference field: its first text argument names the sequence, its second optionally
 * names a bookmark, and switches \c, \h, \r, \s and \* shape the result. createRunner checks error
 * cases in a fixed order. Otherwise it registers a DeferredAction wrapping a new FieldLookup and
 * takes its value from the loader's events. SequenceTracker and TableScanner also read isInvalid
 * and the getters while walking the document, and the \r and \s values drive CounterState's
 * numbering.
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

import app.chart.AttributeIndex;
import app.chart.Strings;

class RefField extends Field implements Indexer {

    private static final AttributeIndex SWITCHES = new AttributeIndex("\\c", "\\h", "\\n",
                                                                      "\\r", "\\s");

    private boolean isMissingBookmark(ResourceLoader loader)
                 throws IOException,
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
        // False when no bookmark is named, so only a named bookmark that the loader cannot find
        // counts as missing.
        return hasBookmarkRef() &&
               (loader.getBookmark(getFieldContext(), getBookmark()) == null);
    }

    private boolean isMainOnly() throws IOException {
        // The main-document error applies only when the start node's getAncestor(3) finds nothing
        // and \c is absent.
        return (getStart().getAncestor(3) == null) && !hasCharFormat();
    }

    private boolean lacksSequence() throws IOException {
        return !Strings.isNotEmpty(getSequence());
    }

    @Override
    FieldResult createRunner() throws IOException,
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
        FieldResult retVal;

        // Checks run in this order, so a field that fails several gets only the first message.
        // Example: a missing sequence plus an unknown bookmark yields the no-sequence error.
        if (isMainOnly()) {
            retVal = new ErrorResult(this, "Error! Main Document Only.");
        }
        else if (lacksSequence()) {
            retVal = new ErrorResult(this, "Error! No sequence specified.");
        }
        else if (isMissingBookmark(getResourceLoader())) {
            retVal = new ErrorResult(this, "Error! Bookmark not defined.");
        }
        else if (hasHeader() && !getFieldResult().hasField("\\*")) {
            retVal = new ResultWithValue(this, "");
        }
        else {
            // The action carrying the new FieldLookup is registered with the loader before the
            // events resolve this field.
            DeferredAction action = new DeferredAction(getResourceLoader(), new FieldLookup(this));
            getResourceLoader().notifyListener(action);
            Value value = getResourceLoader().getEvents().resolve(this);
            retVal = new ResultWithValue(this, value);
        }
        return retVal;
    }

    @Override
    public int indexOf(String switchWord) {
        int retVal;
        // \c, \h and \n map to 1, while \r and \s, read as numbers by getRowCount and
        // getColumnCount, map to 2. Other words map to 0.
        switch (SWITCHES.indexOf(switchWord)) {
            case 0: case 1:
            case 2: retVal = 1;
                                           break;
            case 3: case 4:
                                           retVal = 2;
                                           break;
            default:                       retVal = 0;
                                           break;
        }
        return retVal;
    }

    boolean isInvalid(ResourceLoader resourceLoader) throws IOException,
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
        // Repeats createRunner's first three checks, but against the caller's loader.
        // SequenceTracker and TableScanner use it to skip fields that would show an error.
        return isMainOnly() || lacksSequence() || isMissingBookmark(resourceLoader);
    }

    @Override
    public int indexAt(int position) {
        return 0;
    }

    String getSequence() throws IOException {
        return getFieldResult().getTextAt(0);
    }

    String getBookmark() throws IOException {
        return getFieldResult().getTextAt(1);
    }

    boolean hasBookmarkRef() throws IOException {
        return Strings.isNotEmpty(getBookmark());
    }

    boolean hasCharFormat() throws IOException {
        return getFieldResult().hasField("\\c");
    }

    boolean hasHeader() throws IOException {
        return getFieldResult().hasField("\\h");
    }

    /**
     * Value of \r; CounterState uses it as the number directly unless it is -1.
     */
    int getRowCount() throws IOException {
        return getFieldResult().getIntValue("\\r");
    }

    /**
     * Value of \s; CounterState uses it as the level for restarts, and -1 means none.
     */
    int getColumnCount() throws IOException {
        return getFieldResult().getIntValue("\\s");
    }

}
