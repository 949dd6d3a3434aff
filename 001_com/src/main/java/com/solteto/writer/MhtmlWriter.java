/*
 * Saves a document as a single MHTML message. map first renders the document to HTML in memory
 * while collecting the resources the HTML refers to. Only then are the message headers written,
 * because whether any resources were collected decides whether the message is multipart. The HTML
 * becomes the first part and each collected resource follows as its own part, with a closing
 * boundary after the last one. All output goes through one ASCII writer, and each body is sent as
 * base64 or quoted-printable depending on its text encoding.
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

import app.chart.ValueCodec;
import app.chart.ByteArrayBuffer;
import app.chart.DateTimeUtils;
import app.chart.Formats;
import app.chart.DataStream;
import app.chart.PsWriter;
import app.chart.StringUtils;
import app.chart.Strings;
import app.chart.TextEncoding;

class MhtmlWriter implements Mapper {
    /**
     * Encoding of the whole output stream, so header text and transfer-encoded bodies are written
     * as ASCII.
     */
    private static TextEncoding defaultOptions = TextEncoding.getAsciiEncoding();
    /**
     * Written as --marker before each part and as --marker-- after the last one; the multipart
     * Content-Type header also names it.
     */
    private static String boundaryMarker = "=boundary.Aspose.Words=--";
    private PsWriter writer;
    private Base64LineWriter partWriter;
    private SaveContext context;

    /**
     * Returns an all-ASCII value unchanged and passes any value containing a character above 127
     * to encodeWordUtf8.
     */
    private static String encodeHeaderValue(String value) throws IOException {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            if (value.charAt(i) > 127) {
                return encodeWordUtf8(value);
            }
        }
        return value;
    }

    private void writeEndBoundary() throws IOException {
        this.writer.write("\r\n--{0}--\r\n", new Object[]{boundaryMarker});
    }

    /**
     * A part whose encoding is outside the code pages of isUnicodeCodePage is written
     * quoted-printable with that charset named. A part with no encoding, or with one of those code
     * pages, is written base64 with no charset. The built stream is closed even when encoding
     * fails.
     */
    private void writePart(PendingElement part) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DataStream body = part.build();
        try {
            if (part.hasPaint() && !isUnicodeCodePage(part.getPaint().getWindowsCodePage())) {
                writePartHeaders(true, part.getId(), part.getPaint().getBodyName(), "quoted-printable", part.getHref());
                this.partWriter.encode(body);
            } else {
                writePartHeaders(true, part.getId(), null, "base64", part.getHref());
                this.partWriter.encodeBlocks(body);
            }
        } finally {
            if (body != null) {
                body.close();
            }

        }
    }

    /**
     * When the options suppress headers, only MIME-Version is written. Otherwise From and Subject
     * come first, with the title or Untitled when the title is empty, followed by Date if it is
     * enabled.
     */
    private void writeHeaders(boolean hasParts) throws IOException {
        String txtFrom = "";
        String txtSubject = "";
        String txtDate = "";
        if (!getDocument().isHeadersSuppressed()) {
            txtFrom = StringUtils.format("From: <{0}>\r\n", new Object[]{getDocument().isGeneratorEnabled() ? "Aspose.Words for Android 1.7" : "MHTML Document"});
            String title = this.context.context.getDocumentProperties().getTitle();
            txtSubject = StringUtils.format("Subject: {0}\r\n", new Object[]{Strings.isNotEmpty(title) ? encodeHeaderValue(title) : "Untitled"});
            if (getDocument().isDateIncluded()) {
                txtDate = StringUtils.format("Date: {0}\r\n", new Object[]{Formats.formatRfc822Date(DateTimeUtils.getNow())});
            }
        }

        this.writer.write("{0}{1}{2}MIME-Version: 1.0\r\n", txtFrom, txtSubject, txtDate);
        // Without parts no multipart Content-Type is written, so the headers of the HTML part that
        // follow serve as the message's content headers.
        if (hasParts) {
            this.writer.write("Content-Type: multipart/related;\r\n\ttype=\"text/html\";\r\n\tboundary=\"{0}\"\r\n\r\nThis is a multi-part message in MIME format.\r\n", new Object[]{boundaryMarker});
        }

    }

    private void writePartHeaders(boolean hasParts, String contentType, String charset, String encoding, String fileName) throws IOException {
        String txtCharset = "";
        if (Strings.isNotEmpty(charset)) {
            txtCharset = StringUtils.format(";\r\n\tcharset=\"{0}\"", new Object[]{charset});
        }

        if (hasParts) {
            this.writer.write("\r\n--{0}\r\n", new Object[]{boundaryMarker});
        }

        // Argument {3} fills both filename and Content-Location, so both headers carry the same
        // name.
        this.writer.write("Content-Disposition: inline;\r\n\tfilename=\"{3}\"\r\nContent-Type: {0}{1}\r\nContent-Transfer-Encoding: {2}\r\nContent-Location: {3}\r\n\r\n", contentType, txtCharset, encoding, fileName);
    }

    private static boolean isUnicodeCodePage(int windowsCodePage) {
        return windowsCodePage == 1200 || windowsCodePage == 1201 || windowsCodePage == 12000 || windowsCodePage == 12001;
    }

    private SaveOptions2 getDocument() {
        return (SaveOptions2) this.context.pageInfo;
    }

    /**
     * Writes value through a PsWriter into a memory buffer, reads every written byte back, and
     * wraps ValueCodec's text for those bytes in an =?utf-8?B?...?= word. The writer and the
     * buffer are closed on return and on exceptions.
     */
    private static String encodeWordUtf8(String value) throws IOException {
        ByteArrayBuffer tempBuffer = new ByteArrayBuffer();
        try {
            PsWriter w = new PsWriter(tempBuffer);
            try {
                w.write(value);
                w.flush();
                tempBuffer.seek(0L);
                int block = (int) tempBuffer.length();
                byte[] buffer = new byte[block];
                int cTransBuf = 0;

                int cbRead;
                // Keeps reading until read returns 0, moving the offset forward and shrinking the
                // remaining count, so short reads still fill the array.
                while ((cbRead = tempBuffer.read(buffer, cTransBuf, block)) != 0) {
                    cTransBuf += cbRead;
                    block -= cbRead;
                }

                String encoded = StringUtils.format("=?utf-8?B?{0}?=", new Object[]{ValueCodec.encode(buffer)});
                return encoded;
            } finally {
                if (w != null) {
                    w.close();
                }

            }
        } finally {
            if (tempBuffer != null) {
                tempBuffer.close();
            }

        }
    }

    @Override
    public ContentType map(SaveContext context) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.context = context;
        SaveOptions2 options = this.getDocument();
        // A nonzero getMinimum is refused before any output is written.
        if (options.getMinimum() != 0) {
            throw new IllegalStateException("Document cannot be split when saving in MHTML format.");
        } else {
            this.writer = new PsWriter(context.output, defaultOptions);
            this.partWriter = new Base64LineWriter(this.writer);
            ByteArrayBuffer inputBuffer = new ByteArrayBuffer();
            ArrayList pendingParts;
            boolean hasParts;
            try {
                ElementCollector collector = new ElementCollector();
                (new HtmlDocumentWriter(this.context.context, inputBuffer, null, this.getDocument(), this.context.palette, collector, null)).generate();
                inputBuffer.seek(0L);
                pendingParts = collector.getElements();
                hasParts = pendingParts.size() != 0;
                this.writeHeaders(hasParts);
                TextEncoding page = options.getEncoding();
                // The main HTML goes base64 for the code pages of isUnicodeCodePage and
                // quoted-printable otherwise, and is always named document.html.
                if (isUnicodeCodePage(page.getWindowsCodePage())) {
                    this.writePartHeaders(hasParts, "text/html", page.getBodyName(), "base64", "document.html");
                    this.partWriter.encodeBlocks(inputBuffer);
                } else {
                    this.writePartHeaders(hasParts, "text/html", page.getBodyName(), "quoted-printable", "document.html");
                    this.partWriter.encode(inputBuffer);
                }
            } finally {
                if (inputBuffer != null) {
                    inputBuffer.close();
                }

            }

            // The end boundary is written once, after the last part, and only when parts exist.
            if (hasParts) {
                Iterator parts = pendingParts.iterator();

                while (true) {
                    if (!parts.hasNext()) {
                        this.writeEndBoundary();
                        break;
                    }

                    PendingElement part = (PendingElement) parts.next();
                    this.writePart(part);
                }
            }

            // Flushes the output without closing it. The returned type is multipart/related even
            // when the message has a single part.
            this.writer.flush();
            return new ContentType("multipart/related");
        }
    }
}
