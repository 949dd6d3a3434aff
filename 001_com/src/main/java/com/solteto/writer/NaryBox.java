/*
 * Wraps an NaryLayout as a child. Kind-24 and kind-25 parts go to that layout's script boxes, and
 * every other child is added directly to this box.
 */
package com.solteto.writer;

import java.io.IOException;

class NaryBox extends Box {
    private NaryLayout naryLayout;

    NaryBox(RunElement context) throws IOException {
        super(context);

        naryLayout = new NaryLayout(context);
        super.addChild(naryLayout);
    }

    @Override
    void addChild(Box child) {
        switch (child.getContext().getParamProps().getKind()) {
            case 24:
            case 25:
                naryLayout.addChild(child);
                break;
            default:
                super.addChild(child);
        }
    }
}
