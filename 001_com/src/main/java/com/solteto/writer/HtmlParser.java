/*
 * Builds the tree by pulling tokens from the tokenizer in run until the end token, keeping a stack
 * of open elements whose top is the parent of new nodes. Before each token, the parser tells the
 * tokenizer whether that top element is in the HTML namespace, and after opening certain elements
 * it switches the tokenizer's text state. Root, head and body are created lazily by ensureRoot,
 * ensureHead and ensureBody. parse returns them, with the doctype-derived mode, as a
 * LanguageDetector. The parser is single-use and owned by parse.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.AttributeIndex;
import app.chart.Strings;

/**
 * Builds the element tree of an HTML page from the tokenizer's tokens: an html root with head and
 * body, implied where the page leaves them out. Elements that the markup leaves open are closed by
 * the end tag of an enclosing element, a new paragraph-level element closes an open p, and a new
 * item closes the open item of its list. Comments are dropped. The document mode comes from the
 * doctype: 0 standards, 1 limited quirks, 2 quirks.
 */
class HtmlParser {
    /**
     * Decides whether void-element rules apply to a new element and is passed to the tokenizer
     * through inHtml.
     */
    private static final String HTML_NS = "http://www.w3.org/1999/xhtml";
    /**
     * HTML elements named here are added to their parent but never pushed on the open stack, so
     * they never get children.
     */
    private static final AttributeIndex VOID_TAGS = new AttributeIndex(new String[]{
        "area", "base", "basefont", "bgsound", "br", "col", "command", "embed", "frame", "hr", "img", "input",
        "keygen", "link", "meta", "param", "source", "track", "wbr"});
    /**
     * Before body exists, start tags named here go into head instead of creating body.
     */
    private static final AttributeIndex HEAD_TAGS = new AttributeIndex(new String[]{
        "base", "basefont", "bgsound", "link", "meta", "noscript", "script", "style", "template", "title"});
    /**
     * A start tag named here closes an open p unless a table cell, list item, button or object
     * lies between.
     */
    private static final AttributeIndex CLOSES_P = new AttributeIndex(new String[]{
        "address", "article", "aside", "blockquote", "center", "details", "dialog", "dir", "div", "dl", "fieldset",
        "figcaption", "figure", "footer", "form", "h1", "h2", "h3", "h4", "h5", "h6", "header", "hgroup", "hr",
        "listing", "main", "menu", "nav", "ol", "p", "pre", "section", "summary", "table", "ul", "li", "dd", "dt",
        "plaintext", "xmp"});
    /**
     * Compared by prefix against the lowercased public id; any match gives quirks mode.
     */
    private static final String[] QUIRKS_PREFIXES = {
        "+//silmaril//dtd html pro v0r11 19970101//", "-//as//dtd html 3.0 aswedit + extensions//",
        "-//advasoft ltd//dtd html 3.0 aswedit + extensions//", "-//ietf//dtd html 2.0", "-//ietf//dtd html 3",
        "-//ietf//dtd html level", "-//ietf//dtd html strict", "-//ietf//dtd html//", "-//metrius//",
        "-//microsoft//dtd internet explorer", "-//netscape comm. corp.//", "-//o'reilly and associates//",
        "-//softquad", "-//spyglass//", "-//sq//dtd html 2.0 hotmetal + extensions//", "-//sun microsystems corp.//",
        "-//w3c//dtd html 3", "-//w3c//dtd html 4.0 frameset//", "-//w3c//dtd html 4.0 transitional//",
        "-//w3c//dtd html experimental", "-//w3c//dtd w3 html//", "-//w3o//dtd w3 html", "-//webtechs//"};

    private final HtmlTokenizer tokenizer;
    /**
     * Stack of open elements; index 0 is always root once created, and after ensureBody index 1 is
     * body.
     */
    private final ArrayList open = new ArrayList();
    private HtmlElement root;
    private HtmlElement head;
    private HtmlElement body;
    /**
     * Starts at 2 so a page without a doctype stays in quirks mode.
     */
    private int mode = 2;

    private HtmlParser(HtmlTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    static LanguageDetector parse(HtmlTokenizer tokenizer) {
        HtmlParser parser = new HtmlParser(tokenizer);
        parser.run();
        return new LanguageDetector(parser.root, parser.mode);
    }

    private void run() {
        boolean seenContent = false;
        // Token value 4 ends the loop; values other than 0, 2 and 3 are skipped by the switch.
        for (TypedToken token = tokenizer.nextToken(inHtml()); token.getValue() != 4; token = tokenizer.nextToken(inHtml())) {
            switch (token.getValue()) {
                case 0:
                    addText(((StringToken) token).getText());
                    break;
                case 2:
                    if (!seenContent) {
                        // A doctype sets the mode only before any content token; a later doctype
                        // is ignored.
                        this.mode = documentMode((PointArray) token);
                    }
                    break;
                case 3:
                    StyleToken tag = (StyleToken) token;
                    // isSelfClosing holds the start-tag flag and isClosed the trailing slash.
                    if (tag.isSelfClosing()) {
                        startTag(tag);
                    } else {
                        endTag(tag.getName());
                    }
                    break;
                default:
                    break;
            }
            // Tokens of value 1 do not count as content, so a doctype after them still sets the
            // mode.
            seenContent = seenContent || token.getValue() != 1;
        }
        // Even for empty input the result has html, head and body.
        ensureBody();
    }

    private boolean inHtml() {
        return HTML_NS.equals(current().getNamespace());
    }

    private HtmlElement current() {
        // With an empty stack the root is created and pushed, so current never returns null.
        return open.isEmpty() ? ensureRoot() : (HtmlElement) open.get(open.size() - 1);
    }

    private HtmlElement ensureRoot() {
        if (root == null) {
            root = new HtmlElement("html");
            open.add(root);
        }
        return root;
    }

    private HtmlElement ensureHead() {
        ensureRoot();
        if (head == null) {
            head = new HtmlElement("head");
            // Head is always appended to root before body, because ensureBody calls ensureHead
            // first.
            root.getChildNodes().add(head);
        }
        return head;
    }

    private HtmlElement ensureBody() {
        ensureHead();
        if (body == null) {
            body = new HtmlElement("body");
            root.getChildNodes().add(body);
            // Creating body resets the stack to root and body, dropping anything still open in
            // head.
            open.clear();
            open.add(root);
            open.add(body);
        }
        return body;
    }

    private void addText(String text) {
        // Before body, text goes into an open head child such as title; whitespace-only text
        // before body is dropped (for example a line break between head and body), and after body
        // all text is kept.
        if (body == null && !open.isEmpty() && current() != root && current() != head) {
            // Text of a title, style or script inside head.
            current().getChildNodes().add(new HtmlTextNode(text));
        } else if (body != null || Strings.isNotEmpty(text.trim())) {
            ensureBody();
            current().getChildNodes().add(new HtmlTextNode(text));
        }
    }

    private void startTag(StyleToken tag) {
        String name = tag.getName();
        // Repeated html and body start tags only add their attributes; a head start tag after body
        // is ignored.
        if ("html".equals(name)) {
            mergeAttributes(ensureRoot(), tag.getAttributes());
            return;
        }
        if ("head".equals(name)) {
            if (body == null) {
                open.clear();
                open.add(ensureRoot());
                open.add(ensureHead());
            }
            return;
        }
        if ("body".equals(name)) {
            mergeAttributes(ensureBody(), tag.getAttributes());
            return;
        }
        HtmlElement parent;
        // The stack is reset to root and head so the new element, for example a title, becomes a
        // child of head.
        if (body == null && HEAD_TAGS.indexOf(name) >= 0) {
            parent = ensureHead();
            open.clear();
            open.add(root);
            open.add(head);
        } else {
            ensureBody();
            closeImplied(name);
            parent = current();
        }
        // Only svg and math switch namespace; any other element inherits its parent's, so children
        // of svg stay in the SVG namespace.
        String namespace = "svg".equals(name) ? "http://www.w3.org/2000/svg"
            : "math".equals(name) ? "http://www.w3.org/1998/Math/MathML" : parent.getNamespace();
        HtmlElement element = new HtmlElement(name, namespace, tag.getAttributes());
        parent.getChildNodes().add(element);
        boolean html = HTML_NS.equals(namespace);
        // In foreign content an element stays open unless its tag ends with a slash.
        if (html ? VOID_TAGS.indexOf(name) >= 0 : tag.isClosed()) {
            return;
        }
        open.add(element);
        if (html) {
            // After title, textarea, script or raw-text elements are opened, the tokenizer reads
            // their content as text until the matching end tag.
            enterTextState(name);
        }
    }

    private void enterTextState(String name) {
        if ("title".equals(name) || "textarea".equals(name)) {
            tokenizer.enterRcdata();
        } else if ("script".equals(name)) {
            tokenizer.enterScriptData();
        } else if ("style".equals(name) || "xmp".equals(name) || "iframe".equals(name) || "noembed".equals(name)
            || "noframes".equals(name) || "plaintext".equals(name)) {
            tokenizer.enterRawtext();
        }
    }

    /**
     * A paragraph-level element closes an open p; an item closes the open item of its own list;
     * a row or cell closes the open cell, and a row the open row.
     */
    private void closeImplied(String name) {
        if ("li".equals(name)) {
            // A li stops at its nearest list, so a li inside a nested ul does not close the outer
            // one.
            closeUntil("li", new String[]{"ul", "ol", "menu", "dir"});
        } else if ("dd".equals(name) || "dt".equals(name)) {
            // Both are tried, so a new dd closes an open dt and the reverse.
            closeUntil("dd", new String[]{"dl"});
            closeUntil("dt", new String[]{"dl"});
        } else if ("tr".equals(name)) {
            closeUntil("tr", new String[]{"table", "tbody", "thead", "tfoot"});
        } else if ("td".equals(name) || "th".equals(name)) {
            closeUntil("td", new String[]{"tr", "table"});
            closeUntil("th", new String[]{"tr", "table"});
        } else if ("option".equals(name)) {
            closeUntil("option", new String[]{"select", "optgroup"});
        }
        if (CLOSES_P.indexOf(name) >= 0) {
            // Runs after the item closing above, which has already popped any p inside the closed
            // item.
            closeUntil("p", new String[]{"td", "th", "table", "li", "button", "object"});
        }
    }

    // Pops up to and including the nearest open name, unless one of the stop elements comes first.
    private void closeUntil(String name, String[] stops) {
        // Stops at index 2, so root and body are never popped; with stack html, body, ul, li, p, a
        // new li finds li at index 3 and leaves html, body, ul.
        for (int i = open.size() - 1; i > 1; i--) {
            String tag = ((HtmlElement) open.get(i)).getTagName();
            if (tag.equals(name)) {
                popTo(i);
                return;
            }
            for (int j = 0; j < stops.length; j++) {
                if (tag.equals(stops[j])) {
                    return;
                }
            }
        }
    }

    /**
     * Removes the element at index and everything above it.
     */
    private void popTo(int index) {
        while (open.size() > index) {
            open.remove(open.size() - 1);
        }
    }

    private void endTag(String name) {
        if ("html".equals(name) || "body".equals(name)) {
            return;
        }
        if ("br".equals(name)) {
            // An end tag br inserts a br element, as a start tag would.
            ensureBody();
            current().getChildNodes().add(new HtmlElement("br"));
            return;
        }
        if ("head".equals(name)) {
            // Head is popped only when it is the current element before body; otherwise the tag is
            // ignored.
            if (body == null && current() == head) {
                open.remove(open.size() - 1);
            }
            return;
        }
        // Pops to the nearest element of that name, compared case-insensitively; reaching body or
        // head first, or finding no match, leaves the stack unchanged.
        for (int i = open.size() - 1; i > 0; i--) {
            HtmlElement element = (HtmlElement) open.get(i);
            if (element == body || element == head) {
                break;
            }
            if (element.getTagName().equalsIgnoreCase(name)) {
                popTo(i);
                return;
            }
        }
    }

    /**
     * Adds each attribute of a repeated html or body tag to the existing element.
     */
    private static void mergeAttributes(HtmlElement element, RtfAttributes attributes) {
        Iterator iterator = attributes.iterator();
        while (iterator.hasNext()) {
            element.getAttributes().addAttribute((StringPair) iterator.next());
        }
    }

    /**
     * Quirks without a doctype, with one that forces them, names another root than html or has a
     * legacy public id; limited quirks for the transitional and frameset XHTML 1.0 ids and, with a
     * system id, those of HTML 4.01.
     */
    private static int documentMode(PointArray doctype) {
        // A missing public id becomes empty, which matches no prefix; a null root name also fails
        // the html check and gives quirks.
        String publicId = doctype.getValue6() == null ? "" : doctype.getValue6().toLowerCase();
        boolean hasSystem = doctype.getLanguage() != null;
        if (doctype.isRequired() || !"html".equals(doctype.getKey())
            || publicId.equals("-//w3o//dtd w3 html strict 3.0//en//") || publicId.equals("-/w3c/dtd html 4.0 transitional/en")
            || publicId.equals("html")) {
            return 2;
        }
        for (int i = 0; i < QUIRKS_PREFIXES.length; i++) {
            if (publicId.startsWith(QUIRKS_PREFIXES[i])) {
                return 2;
            }
        }
        boolean html401 = publicId.startsWith("-//w3c//dtd html 4.01 frameset//")
            || publicId.startsWith("-//w3c//dtd html 4.01 transitional//");
        // HTML 4.01 transitional or frameset is quirks without a system id and limited quirks with
        // one, so "-//W3C//DTD HTML 4.01 Transitional//EN" plus a system id gives 1.
        if (html401 && !hasSystem) {
            return 2;
        }
        if (html401 || publicId.startsWith("-//w3c//dtd xhtml 1.0 frameset//")
            || publicId.startsWith("-//w3c//dtd xhtml 1.0 transitional//")) {
            return 1;
        }
        return 0;
    }
}
