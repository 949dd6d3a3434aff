/*
 * Answers value requests for sequence-numbering fields by delegating to a SequenceTracker that is
 * built lazily on first need. Before the tracker exists, FlagScanner (only at loader depth 3)
 * decides a flag and TableScanner collects names, and both results are passed to the tracker.
 * fetch resolves type 4 and type 12 fields, and release hands a type 8 field's separator text to
 * the tracker as its current name. All of this runs only while isActive holds.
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

class FieldLookup implements Lookup {

    private SequenceTracker tracker;
    private ResourceLoader loader;
    private Document2 context;
    private boolean special;

    FieldLookup(Field field) {
        this.loader = field.getResourceLoader();
        this.context = field.getFieldContext();
        // Captured once here, while isActive re-reads the depth on each call, so depth 3 at
        // construction keeps the lookup active afterwards.
        this.special = loader.getDepth() == 3;
    }

    /**
     * Maps levels 1..9 to the single bit 1 << (level - 1). Example: level 3 gives 4. Any other
     * level gives 0, which callers treat as no level.
     */
    static int levelBit(int level) {
        int retVal;
        switch (level) {
            case 1: retVal = 1; break;
            case 2: retVal = 2; break;
            case 3: retVal = 4; break;
            case 4: retVal = 8; break;
            case 5: retVal = 16; break;
            case 6: retVal = 32; break;
            case 7: retVal = 64; break;
            case 8: retVal = 128; break;
            case 9: retVal = 256; break;
            default: retVal = 0; break;
        }
        return retVal;
    }

    /**
     * Runs the scans only once. TableScanner must finish before the tracker is built, because the
     * tracker records bookmark positions only under names already in that map.
     */
    private void ensureTracker() {
        if (tracker == null) {
            boolean flag = (loader.getDepth() == 3);
            if (flag) {
                FlagScanner flagScanner = new FlagScanner(this, context, loader);
                flag = flagScanner.isFound();
            }
            TableScanner tableScanner = new TableScanner(this, context, loader, flag);
            tracker = new SequenceTracker(this, context, loader, flag, tableScanner.getNames());
        }
    }

    private boolean isActive() {
        return special || loader.getDepth() < 3;
    }

    @Override
    public Object peek(Field field) {
        return null;
    }

    @Override
    public Value fetch(Field field) throws IOException,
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
        // Stays null when the lookup is inactive or for any other field type.
        Value retVal = null;
        if (isActive()) {
            switch (field.getFieldType()) {
                case 4:
                    ensureTracker();
                    retVal = tracker.resolveCode((FieldCodeReader)field);
                    break;
                case 12:
                    ensureTracker();
                    retVal = tracker.resolveRef((RefField)field);
                    break;
                default: break;
            }
        }
        return retVal;
    }

    @Override
    public void release(Field field) throws IOException {
        // The name set here is what resolveCode reads when it is called, as the sequence to
        // search.
        if (isActive() && (field.getFieldType() == 8)) {
            ProgressListener indexField = (ProgressListener)field;
            ensureTracker();
            tracker.setName(indexField.getSeparator2());
        }
    }

}
