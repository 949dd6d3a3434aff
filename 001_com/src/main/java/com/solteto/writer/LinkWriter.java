/*
 * Writes hyperlinks as a elements through the reporter's summary writer by supplying the hooks
 * Session defines. canOpen decides whether a link may be written, and open emits the start tag
 * with href, an optional target and a colour style. release closes the element, and transform maps
 * names through the reporter. Bookmark collection starts when a link opens, and the collected
 * bookmarks are flushed after it closes.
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

import app.chart.ArgbColor;
import app.chart.Strings;

class LinkWriter
extends Session {
    private DocumentBase context;
    private boolean checkLocalAnchors;
    private Reporter reporter;
    private HtmlBookmarkHandler bookmarks;

    LinkWriter(DocumentBase documentBase, boolean checkAnchors, Reporter reporter, HtmlBookmarkHandler bookmarkHandler) {
        this.context = documentBase;
        this.checkLocalAnchors = checkAnchors;
        this.reporter = reporter;
        this.bookmarks = bookmarkHandler;
    }

    @Override
    protected String transform(String name) {
        // Names are resolved by the reporter's lookup rather than used as given.
        return this.reporter.lookupName(name);
    }

    @Override
    protected void release() {
        // The a element is closed before the bookmarks collected while it was open are flushed.
        this.reporter.getSummary().endElement();
        this.bookmarks.flushPending();
    }

    @Override
    protected void open(String href, String target, Run run) throws IOException {
        // Runs in the default blue (0, 0, 255) get no style attribute; any other run colour is
        // written inline on the link.
        ArgbColor defaultLinkColor = new ArgbColor(0, 0, 255);
        this.bookmarks.startCollecting();
        this.reporter.getSummary().beginElement("a");
        if (run != null && !run.getColorValue().equals(defaultLinkColor)) {
            StyleBuilder styleBuilder = new StyleBuilder();
            styleBuilder.setColor("color", run.getColorValue());
            this.reporter.getSummary().writeAttributeEscaped("style", styleBuilder.toCss(false));
        }
        this.reporter.getSummary().writeAttributeEscaped("href", href);
        // A null or empty target writes no target attribute.
        if (Strings.isNotEmpty(target)) {
            this.reporter.getSummary().writeAttributeEscaped("target", target);
        }
    }

    /**
     * Writes a complete link around plain text: start is called with an empty target and no run,
     * the text follows, then reset is called.
     */
    void writeLink(String text, String href, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.start(href, "", flag, null);
        this.reporter.getSummary().writeText(text);
        this.reset();
    }

    @Override
    protected boolean canOpen(String href, boolean flag) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Links open by default. The bookmark check applies only when flag is false, checking is on,
        // and the target starts with "#".
        boolean allowed = true;
        // A local anchor is only linked when its bookmark exists in the document
        if (!flag && this.checkLocalAnchors && href.startsWith("#")) {
            // E.g. "#intro" looks up bookmark "intro"; if findBookmarkStart returns null the link
            // is refused.
            String bookmarkName = href.substring(1);
            if (BookmarkFinder.findBookmarkStart(this.context, bookmarkName) == null) {
                allowed = false;
            }
        }
        return allowed;
    }
}
