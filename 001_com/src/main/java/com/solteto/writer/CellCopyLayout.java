/*
 * Adjusts a node by merging it with a child through the inherited merge logic. When rows merge,
 * the source's mask is copied first, then the inherited cell properties. Only entries from the
 * source's computed run properties are copied, and only when the source does not set the code
 * itself, the code is not protected, and the value differs from what is currently in effect.
 */
package com.solteto.writer;

import java.io.IOException;

class CellCopyLayout
extends ValueMatcher implements NodeAdjuster {
    CellCopyLayout(int fakeX, StyleCollection owner) throws IOException {
        super(fakeX, owner);
    }

    // Copies properties of the parent style that the source does not set itself
    private void copyInheritedCells(TextElement source, TextElement dest) throws IOException {
        // Without a table no inherited values are copied; only the mask from mergeRows is applied.
        if (this.getTable() != null) {
            // The run properties built from the source's computed layout give the values the
            // source inherits.
            TextStyle parentStyle = source.computeLayout().buildRunProps(0);
            TextStyle sourceProps = source.getRunProps();
            TextStyle destProps = dest.getRunProps();
            for (int idx = 0; idx < parentStyle.size(); ++idx) {
                int[] codeHolder = new int[]{0};
                Object[] valueHolder = new Object[]{null};
                parentStyle.getEntry(idx, codeHolder, valueHolder);
                int code = codeHolder[0];
                Object value = valueHolder[0];
                if (this.isProtectedOp(code)) continue;
                // A code the source sets directly already wins, so nothing is copied for it.
                if (sourceProps.getRawValue(code) != null) continue;
                // BoolExpr values are never copied. A REF value that differs from the
                // source's current value becomes NEGATED_REF in dest.
                boolean mirrorRef = value instanceof BoolExpr;
                if (mirrorRef) {
                    if (value == BoolExpr.REF && !this.matchesCurrent(code, source)) {
                        destProps.put(code, BoolExpr.NEGATED_REF);
                    }
                    continue;
                }
                // Copying a value that already matches the current one would add no effect, so it
                // is skipped.
                if (this.matchesCurrent(code, source)) continue;
                destProps.put(code, value);
            }
        }
    }

    @Override
    public AbstractNode adjust(AbstractNode newElement, AbstractNode child, boolean forward, Codec editor) throws IOException {
        return this.merge(newElement, child);
    }

    @Override
    protected void mergeRows(TextElement source, TextElement dest) throws IOException {
        this.copyMask(source, dest);
        this.copyInheritedCells(source, dest);
    }
}
