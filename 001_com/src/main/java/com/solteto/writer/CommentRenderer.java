/*
 * Renders document comments in two passes. While content is written, addComment and the range
 * methods open and close named reference links, write a bracketed marker that links to the comment
 * body, and queue the comment. flushComments later writes a rule and one div per queued comment,
 * with an id, optional author, date and initials attributes, and the content written by the
 * Reporter. Markers, bodies and back links all use the same 1-based number, taken from the
 * comment's position among all comments of the document. flushPending writes the back link of the
 * body currently being flushed.
 */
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

import app.chart.DateTimeValue;
import app.chart.Formats;
import app.chart.IntList;
import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

/**
 * Writes comment markers with their reference links and, when flushed, the collected comment bodies.
 */
class CommentRenderer {
    private Reporter writer;
    private LinkWriter output;
    private HrWriter document;
    private HtmlBookmarkHandler anchors;
    /**
     * Comments whose markers were written since the last flush, in writing order; flushComments
     * empties it.
     */
    private ArrayList comments;
    /**
     * Comment numbers of the document's comments in collection order; a number's position here
     * plus one is the number shown. It is created only when at least one comment exists.
     */
    private IntList idMap;
    /**
     * Marker text and back-link target of the comment being flushed; flushPending uses them once
     * while hasPending is set.
     */
    private String pendingHeader;
    private String pendingFooter;
    private boolean hasPending;
    /**
     * True while flushComments runs; addComment then writes and queues nothing.
     */
    private boolean flushing;

    /**
     * Collects the numbers of all comments of the document so that they can be numbered in order.
     */
    CommentRenderer(Document2 documentContext, Reporter writer, LinkWriter output, HrWriter document, HtmlBookmarkHandler anchors) {
        this.writer = writer;
        this.output = output;
        this.document = document;
        this.anchors = anchors;

        this.comments = new ArrayList();
        // Every node returned is cast to Comment, so type 19 selects the comment nodes; their
        // order here fixes the shown numbering.
        NodeCollection nodes = documentContext.getChildNodes(19, true);
        int count = nodes.getCount();

        if (count > 0) {
            this.idMap = new IntList(count);
            Iterator iterator = nodes.iterator();

            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                this.idMap.add(comment.getNumber());
            }
        }
    }

    /**
     * Id of the reference anchor around the commented text, e.g. shown number 2 gives "_cmntref2";
     * commentRefHref builds the matching back link.
     */
    private String commentRefId(int index) {
        Object[] parameters = new Object[] { "_cmntref", Integer.valueOf(commentNumber(index)) };

        return StringUtils.concat(parameters);
    }

    /**
     * Href from the marker to the comment body: "#_cmnt" plus the shown number, which matches the
     * div id built by commentId.
     */
    private String commentAnchorId(int index) {
        Object[] parameters = new Object[] { "#_cmnt", Integer.valueOf(commentNumber(index)) };

        return StringUtils.concat(parameters);
    }

    private int writeComment(Comment comment) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Queued before the marker is written so that flushComments later writes a body for every
        // marker.
        ListUtils.add(this.comments, comment);
        this.output.writeLink(commentMarkup(comment), commentAnchorId(comment.getNumber()), true);
        return 1;
    }

    private String commentId(int index) {
        Object[] parameters = new Object[] { "_cmnt", Integer.valueOf(commentNumber(index)) };

        return StringUtils.concat(parameters);
    }

    private String commentRefHref(int index) {
        Object[] parameters = new Object[] { "#_cmntref", Integer.valueOf(commentNumber(index)) };

        return StringUtils.concat(parameters);
    }

    /**
     * Initials followed by the formatted shown number in brackets, e.g. initials "AB" and shown
     * number 2 give something like "[AB2]".
     */
    private String commentMarkup(Comment comment) {
        String number = NumberFormats.formatNumber(commentNumber(comment.getNumber()), 0, true);

        Object[] parameters = new Object[] { comment.getInitials(), number };

        return StringUtils.format("[{0}{1}]", parameters);
    }

    /**
     * Maps a comment number to its 1-based position: with comment numbers 5, 9, 12 in idMap,
     * number 9 is at index 1 and gives 2.
     */
    private int commentNumber(int index) {
        return this.idMap.indexOfValue(index) + 1;
    }

    /**
     * Opens the reference link of the comment and writes its marker. Returns 1 when a marker was written,
     * 0 while the comments are being flushed.
     */
    int addComment(Comment comment) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result;

        // flushComments iterates over the comments list while the Reporter writes content;
        // returning here keeps anything from being added to that list during the iteration.
        if (this.flushing) {
            result = 0;
        } else {
            // Resolved comments get no reference link; closeComment skips the matching close, so
            // opens and closes stay paired.
            if (!comment.isResolved()) {
                this.anchors.openLink(commentRefId(comment.getNumber()));
            }

            result = writeComment(comment);
        }

        return result;
    }

    /**
     * Closes the reference link at the end of a comment range.
     */
    int endRef(RangeEnd rangeEnd) {
        // The range's index is taken as a comment number, so the range and the comment share one
        // reference anchor id.
        this.anchors.closeLink(commentRefId(rangeEnd.getIndex()));
        return 0;
    }

    /**
     * Opens the reference link at the start of a comment range.
     */
    int startRef(RangeStart rangeStart) {
        this.anchors.openLink(commentRefId(rangeStart.getIndex()));
        return 0;
    }

    /**
     * Closes the reference link of the comment unless it is resolved.
     */
    int closeComment(Comment comment) {
        if (!comment.isResolved()) {
            this.anchors.closeLink(commentRefId(comment.getNumber()));
        }

        return 0;
    }

    /**
     * Writes the collected comments as div elements after a rule and clears the list.
     */
    void flushComments() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Set before any body is written, so that addComment calls made while writing comment
        // content write nothing.
        this.flushing = true;

        if (this.comments.size() != 0) {
            // One rule separates the content from all comment bodies; nothing is written when no
            // comment is queued.
            this.document.writeDefaultRule();

            Iterator iterator = this.comments.iterator();

            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();
                // Set before the div opens so that a later flushPending call can write this
                // comment's back link.
                this.pendingHeader = commentMarkup(comment);
                this.pendingFooter = commentRefHref(comment.getNumber());
                this.hasPending = true;
                this.writer.getSummary().beginElement("div");
                this.writer.getSummary().writeAttributeEscaped("id", commentId(comment.getNumber()));

                if (Strings.isNotEmpty(comment.getAuthorName())) {
                    this.writer.getSummary().writeAttributeEscaped("data-comment-author", comment.getAuthorName());
                }

                // A status equal to DateTimeValue.DEFAULT counts as no date, and the attribute is
                // left out.
                if (!DateTimeValue.areEqual(comment.getStatus(), DateTimeValue.DEFAULT)) {
                    String comment2 = Formats.formatDateTime(comment.getStatus());

                    this.writer.getSummary().writeAttributeEscaped("data-comment-datetime", comment2);
                }

                if (Strings.isNotEmpty(comment.getInitials())) {
                    this.writer.getSummary().writeAttributeEscaped("data-comment-initial", comment.getInitials());
                }

                // Writes the comment's content inside the div, which stays open until endElement
                // below.
                this.writer.report(comment);
                this.writer.getSummary().endElement();
            }

            // Cleared so that a later flush does not write the same bodies again.
            this.comments.clear();
        }

        this.flushing = false;
    }

    /**
     * Writes the back link of the comment being flushed, once.
     */
    void flushPending() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.hasPending) {
            // Writes the marker text as a link back to the reference anchor of the comment in the
            // text.
            this.output.writeLink(this.pendingHeader, this.pendingFooter, true);
            // Cleared so the back link is written only once per body, until flushComments sets it
            // for the next comment.
            this.hasPending = false;
        }
    }
}
