package com.solteto.writer;

import java.io.IOException;

/**
 * Writes one math object (a RunElement of kind 0) as the MathML content.xml of an embedded formula
 * object, in phase 6 of the ODT export. The part sits under the object's path, the href that
 * writeDrawingFrame gives the draw:object, and is listed in the manifest as a formula through
 * getPendingFrames. The element names are the ones MathFormulaWriter reads back.
 */
class SdtBlockWriter {
    private final RunElement root;
    private final OdfContentWriter output;

    SdtBlockWriter(OdfWriterContext context, RunElement element) throws IOException {
        this.root = element;
        String path = element.buildPath();
        context.getPendingFrames().add(new ImageRef("text/xml", path, "/content.xml"));
        // The stream is the context's current one until leave(RunElement) closes it, which also
        // ends the elements still open.
        this.output = context.createStream("/" + path + "/content.xml");
    }

    /**
     * The object itself opens math and returns 0, so its direct runs reach writeRun and leave
     * closes it. A nested node is written whole here and returns 1, so the walk skips its children.
     */
    int writeObject(RunElement element) throws IOException {
        if (element == root) {
            output.beginElement("math");
            output.writeAttributeEscaped("xmlns", "http://www.w3.org/1998/Math/MathML");
            return 0;
        }
        writeNode(element);
        return 1;
    }

    /**
     * A run is one token: digits give mn, letters mi, anything else mo.
     */
    void writeRun(TextElement element) {
        String text = element.getText();
        if (text == null || text.length() == 0) {
            return;
        }
        String tag = "mo";
        if (Character.isDigit(text.charAt(0))) {
            tag = "mn";
        } else if (Character.isLetter(text.charAt(0))) {
            tag = "mi";
        }
        output.writeElement(tag, text);
    }

    private void writeNode(RunElement element) throws IOException {
        MathProperties props = element.getParamProps();
        switch (props.getKind()) {
            case 2:
                // An accent: the base with the accent character over it.
                output.beginElement("mover");
                output.writeAttributeEscaped("accent", "true");
                writeChildren(element);
                output.writeElement("mo", String.valueOf(props.getValueOrDefault(MathProperties.PROP_ACCENT_CHAR)));
                output.closeElement("mover");
                return;
            case 6:
                output.beginElement("mfenced");
                output.writeAttributeEscaped("open", String.valueOf(props.getValueOrDefault(MathProperties.PROP_OPEN_CHAR)));
                output.writeAttributeEscaped("close", String.valueOf(props.getValueOrDefault(MathProperties.PROP_CLOSE_CHAR)));
                writeChildren(element);
                output.closeElement("mfenced");
                return;
            case 13:
                // A function: its name and its argument, joined by U+2061 (function application).
                output.beginElement("mrow");
                for (int i = 0; i < element.getChildNodes().getCount(); i++) {
                    if (i == 1) {
                        output.writeElement("mo", "\u2061");
                    }
                    writeChild(element.getChildNodes().getNodeAt(i));
                }
                output.closeElement("mrow");
                return;
            case 20:
                output.beginElement("mtr");
                for (int i = 0; i < element.getChildNodes().getCount(); i++) {
                    output.beginElement("mtd");
                    writeChild(element.getChildNodes().getNodeAt(i));
                    output.closeElement("mtd");
                }
                output.closeElement("mtr");
                return;
            case 23:
                writeRadical(element);
                return;
            default:
                String tag = tagName(props.getKind());
                output.beginElement(tag);
                writeChildren(element);
                output.closeElement(tag);
        }
    }

    /**
     * The base is the argument of kind 8 and the degree the one of kind 7; without a degree, or
     * with an empty one, the radical is a square root.
     */
    private void writeRadical(RunElement element) throws IOException {
        RunElement base = null;
        RunElement degree = null;
        for (int i = 0; i < element.getChildNodes().getCount(); i++) {
            AbstractNode child = element.getChildNodes().getNodeAt(i);
            if (child instanceof RunElement) {
                if (((RunElement) child).getParamProps().getKind() == 7) {
                    degree = (RunElement) child;
                } else if (base == null) {
                    base = (RunElement) child;
                }
            }
        }
        boolean root = degree != null && degree.getChildNodes().getCount() > 0;
        output.beginElement(root ? "mroot" : "msqrt");
        if (base != null) {
            writeNode(base);
        }
        if (root) {
            writeNode(degree);
        }
        output.closeElement(root ? "mroot" : "msqrt");
    }

    private void writeChildren(RunElement element) throws IOException {
        for (int i = 0; i < element.getChildNodes().getCount(); i++) {
            writeChild(element.getChildNodes().getNodeAt(i));
        }
    }

    private void writeChild(AbstractNode child) throws IOException {
        if (child instanceof RunElement) {
            writeNode((RunElement) child);
        } else if (child instanceof TextElement) {
            writeRun((TextElement) child);
        }
    }

    /**
     * The element for each kind that MathFormulaWriter builds from MathML; arguments and the other
     * kinds are rows.
     */
    private static String tagName(int kind) {
        switch (kind) {
            case 4:
                return "menclose";
            case 10:
                return "mfrac";
            case 15:
            case 17:
                return "munder";
            case 18:
                return "mover";
            case 19:
                return "mtable";
            case 22:
                return "mpadded";
            case 26:
                return "mmultiscripts";
            case 27:
                return "msub";
            case 28:
                return "msubsup";
            case 29:
                return "msup";
            default:
                return "mrow";
        }
    }
}
