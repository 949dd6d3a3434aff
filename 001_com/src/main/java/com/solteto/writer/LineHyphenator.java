package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Automatic hyphenation of the word that overflows a line. LineBoxBreaker calls it with the cursor on
 * the last character that fits; on success the cursor is moved to the character before the hyphen
 * and LineBoxBreaker ends the line there and appends a DividerNode ("-").
 */
class LineHyphenator {

    /**
     * The width is that of the line up to and including the cursor character. Only a word inside
     * one text run is split. Without a dictionary for the run's language (key 380) the layout
     * reports it once per language and the line breaks between words.
     */
    boolean process(LineBox block, InlineItemCursor cursor, int width) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(cursor.isBeforeStart() || !(cursor.getCurrentNode() instanceof TextRun3)) {
            return false;
        }

        InlineItem node = cursor.getCurrentNode();
        TextStyle4 settings = block.getRoot().getMainLayout().hasPendingStyles();
        if(node.getMeasure() == 5121 || node.getContext() == null || !settings.isAutoHyphen() || block.getContainer2().getStyle().isMirrorIndents()) {
            return false;
        }

        // The overflowing character must continue the word in the same run.
        String text = node.getText();
        int index = cursor.getIndex();
        if(index + 1 >= text.length() || !Character.isLetter(text.charAt(index)) || !Character.isLetter(text.charAt(index + 1))) {
            return false;
        }

        int start = index;
        while(start > 0 && Character.isLetter(text.charAt(start - 1))) {
            --start;
        }

        int end = index + 1;
        while(end < text.length() && Character.isLetter(text.charAt(end))) {
            ++end;
        }

        int locale = node.getContext().getLanguage();
        Hyphenator hyphenator = FormulaCache.getPattern(locale);
        if(hyphenator == null) {
            block.getRoot().registerHyphenation(locale);
            return false;
        }

        // Odd levels allow a hyphen after that character; all-caps words only when the document
        // hyphenates capitals.
        int[] points = hyphenator.hyphenateLetters(text.substring(start, end), !settings.isHyphenateCaps()).getPoints();
        int hyphenWidth = node.getContext().measure("-", 1, false);
        int used = width;
        for(int i = index; i >= start; --i) {
            if(points[i - start] % 2 == 1 && used + hyphenWidth <= block.getRight()) {
                cursor.seekOffset(node, i);
                return true;
            }

            // Each character was added to the line width as computeOffset of its index.
            used -= node.computeOffset(i);
        }

        return false;
    }
}
