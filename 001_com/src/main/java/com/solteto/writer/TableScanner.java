/*
 * Collects, in one document walk run by the constructor, the names whose positions SequenceTracker
 * must follow. Valid RefFields that name a bookmark add that bookmark. When flag is set, requested
 * type 4 fields with a text switch and a found style add their text argument. getNames returns the
 * set, or null when nothing was added, which leaves SequenceTracker without position tracking.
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

import app.chart.StringKeyMap;

class TableScanner extends FieldWalker {

    final FieldLookup owner;
    private ResourceLoader context5;
    private boolean flag;
    private StringKeyMap names;

    TableScanner(FieldLookup owner, Document2 document2, ResourceLoader resourceLoader, boolean flag) {
        this.owner = owner;
        this.context5 = resourceLoader;
        // Fields are assigned before walkNode, because walkChildren reads flag and context5 during
        // the walk.
        this.flag = flag;
        walkNode(document2);
    }

    private void scanCode(FieldCodeReader fieldCodeReader) throws IOException,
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
        // All three conditions are needed; a text switch whose style is not found adds nothing.
        if (fieldCodeReader.isRequested() && fieldCodeReader.hasTextSwitch()) {
            if (fieldCodeReader.findStyle() != null) {
                addName(fieldCodeReader.getTextArg());
            }
        }
    }

    private void scanRef(RefField refField) throws IOException,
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
        // Uses the same isInvalid check as SequenceTracker, so a reference that would show an
        // error adds no name.
        if (refField.hasBookmarkRef() && !refField.isInvalid(context5)) {
            addName(refField.getBookmark());
        }
    }

    private void addName(String name) {
        // Lazy creation keeps names null for a document with no matching fields.
        if (names == null) {
            names = new StringKeyMap(false);
        }
        // Duplicate names collapse into one key. The null values are placeholders: SequenceTracker
        // checks only the key and later fills in entry indexes.
        names.put(name, null);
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
            // Type 4 fields are scanned only when flag is set, just as SequenceTracker handles
            // them only when hidden is set.
            case 4: if (flag) {
                scanCode((FieldCodeReader)getVisitor());
            }
                    break;
            case 12: scanRef((RefField)getVisitor());
                    break;
            default: break;
        }
    }

    StringKeyMap getNames() {
        return names;
    }

}
