package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Gathers the entries of a table of contents in document order: each paragraph whose style has
 * a level the field takes, and, with \f or \l, each entry field whose level lies in the field's
 * figure range.
 */
class RegionCollector {
    private final ErrorMessages owner;
    private final OutlineLevelResolver modeResolver;

    private RegionCollector(ErrorMessages owner) {
        this.owner = owner;
        this.modeResolver = new OutlineLevelResolver(owner);
    }

    OutlineLevelResolver getModeResolver() {
        return this.modeResolver;
    }

    static ArrayList collect(ErrorMessages owner) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        RegionCollector collector = new RegionCollector(owner);
        ArrayList entries = new ArrayList();
        boolean entryFields = owner.isIdentified() || owner.hasLevelSwitch();
        for (Iterator it = owner.getDocument().getChildNodes(8, true).iterator(); it.hasNext();) {
            ContentBlock paragraph = (ContentBlock) it.next();
            int level = collector.modeResolver.levelOf(paragraph.getStyle());
            if (DigitRange.isValidDigit(level)) {
                entries.add(new TocParagraphEntry(owner, paragraph, new ChainLink(level)));
            }
            if (entryFields) {
                for (Iterator f = paragraph.getChildNodes(22, true).iterator(); f.hasNext();) {
                    Field field = ((FieldStartMarker) f.next()).createField();
                    if (field instanceof NumberedListField && collector.accepts((NumberedListField) field)) {
                        entries.add(field);
                    }
                }
            }
        }
        return entries;
    }

    /**
     * The entry's level must lie in the figure range, and when the field's \f names a type letter
     * the entry's must match it; an entry without \f has type C.
     */
    private boolean accepts(NumberedListField entry) throws IOException {
        if (!this.owner.getFigureStyles().contains(entry.getLevel())) {
            return false;
        }
        if (!this.owner.isIdentified()) {
            return true;
        }
        if (this.owner.getHeadingLevel() < 0) {
            return true;
        }
        String type = entry.getFormat();
        return SheetWriter.charCodeOf(type == null ? "C" : type) == this.owner.getHeadingLevel();
    }
}
