package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Color2;
import app.chart.Strings;

/**
 * Writes hyperlinks as a elements through the Session start/open/reset cycle.
 */
class LinkWriter
extends Session {
    private DocumentBase context;
    private boolean checkLocalAnchors;
    private Reporter reporter;
    private BookmarkHandler2 bookmarks;

    LinkWriter(DocumentBase documentBase, boolean bl, Reporter reporter, BookmarkHandler2 bookmarkHandler2) {
        this.context = documentBase;
        this.checkLocalAnchors = bl;
        this.reporter = reporter;
        this.bookmarks = bookmarkHandler2;
    }

    @Override
    protected String transform(String string) {
        return this.reporter.lookupName(string);
    }

    @Override
    protected void release() {
        // The anchor is closed before pending bookmarks are flushed, so they land after it.
        this.reporter.getSummary().endElement();
        this.bookmarks.flushPending();
    }

    @Override
    protected void open(String string, String string2, Run run) throws IOException {
        // A run colored 0,0,255 keeps the default link color. Any other run color is written
        // inline. A null run gets no style.
        Color2 color2 = new Color2(0, 0, 255);
        this.bookmarks.startCollecting();
        this.reporter.getSummary().beginElement("a");
        if (run != null && !run.getColorValue().equals(color2)) {
            StyleBuilder styleBuilder = new StyleBuilder();
            styleBuilder.setColor("color", run.getColorValue());
            this.reporter.getSummary().writeAttributeEscaped("style", styleBuilder.toCss(false));
        }
        this.reporter.getSummary().writeAttributeEscaped("href", string);
        // target is set only when a valid target string is given.
        if (Strings.isNotEmpty(string2)) {
            this.reporter.getSummary().writeAttributeEscaped("target", string2);
        }
    }

    void writeLink(String string, String string2, boolean bl) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The link text is written between start and reset, inside the anchor.
        this.start(string2, "", bl, null);
        this.reporter.getSummary().writeText(string);
        this.reset();
    }

    @Override
    protected boolean canOpen(String string, boolean bl) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Links open by default. The bookmark check applies only when bl is false, checking is on,
        // and the target starts with "#".
        boolean bl2 = true;
        // A local anchor is only linked when its bookmark exists in the document
        if (!bl && this.checkLocalAnchors && string.startsWith("#")) {
            String string2 = string.substring(1);
            if (BookmarkFinder.findBookmarkStart(this.context, string2) == null) {
                bl2 = false;
            }
        }
        return bl2;
    }
}
