/*
 * Lays out a fraction-like box. Child boxes are routed by their run's kind into a numerator (24),
 * a denominator (25) or a middle box. The bar box stacks the denominator and then the numerator,
 * and layoutChildren places it beside the middle box, with the order set at construction.
 */
package com.solteto.writer;

class FractionElement extends Box {
    private Box middle;
    private MatrixBox bar;
    private Box numerator;
    private Box denominator;

    FractionElement(RunElement context) {
        // Kind 26 is what ScriptedElement reports, so a scripted context puts the bar box before
        // the middle box.
        this(context, context.getParamProps().getKind() == 26);
    }

    FractionElement(RunElement context, boolean scripted) {
        super(context);
        middle = new Box(context);
        bar = new MatrixBox(context);
        numerator = new Box(context);
        denominator = new Box(context);
        bar.addChild(denominator);
        bar.addChild(numerator);
        if ((scripted==true)) {
            super.addChild(bar);
            super.addChild(middle);
        } else {
            super.addChild(middle);
            super.addChild(bar);
        }
    }

    // False when this element is nested inside a superscript or subscript part.
    private boolean wrapLines() {
        boolean includeStyles = true;
        RunElement node = getContext();
        // The walk climbs only through parents of node type 35; a null or any other parent ends it
        // with true.
        while ((node.getParentNode() != null) &&
                (node.getParentNode().getNodeType() == 35)) {
            node = (RunElement)node.getParentNode();
            if ((node.getParamProps().getKind() == 24) ||
                    (node.getParamProps().getKind() == 25)) {
                return false;
            }
        }
        return includeStyles;
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 24:
                numerator.addChild(child);
                break;
            case 25:
                denominator.addChild(child);
                break;
            default:
                middle.addChild(child);
                break;
        }
    }

    @Override
    void layoutChildren() {
        bar.layout();
        // The axis sits at the denominator's height, so a 10-high denominator gives axis 10;
        // bar.layout() must run first so those bounds are current.
        bar.setAxis(denominator.bounds.getHeight());
        // The 0.75 shift applies only at top level, not under a kind-24 or kind-25 run.
        if ((wrapLines() == true)) {
            bar.shift(0.75f, 0.75f);
        }
        middle.layout();
        this.updateHeight(bar);
        this.updateHeight(middle);
    }
}
