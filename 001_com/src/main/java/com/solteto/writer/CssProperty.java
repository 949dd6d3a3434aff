/*
 * Abstract base for a named CSS property that carries its name and an inherited flag, can turn a
 * lone font-relative length into an absolute dimension, and offers empty apply hooks for each
 * target (box, paragraph, element, shape, table, cell, document, run) that subclasses override.
 * applyCompound and applyValue route a value list to those hooks according to the style type or
 * the list level.
 */
package com.solteto.writer;

import app.chart.MathUtil;
import java.io.IOException;

abstract class CssProperty {
    private String name;
    private boolean inherited;

    protected CssProperty(String name, boolean inherited) {
        this.name = name;
        this.inherited = inherited;
    }

    /**
     * Only a list of exactly one value with type code 4 is changed; that value is cast to
     * LengthValue and, if font-relative, computed against the handler's two values. A result
     * approximately equal to -Double.MAX_VALUE counts as no result and the original list is
     * returned; any other result replaces the list with a single dimension of type code 4.
     */
    CssValueList resolveValue(CssValueList values, DeclarationPair handler) {
        if (values.size() == 1 && values.first().getText() == 4) {
            LengthValue length = (LengthValue) values.first();
            if (length.isFontRelative()) {
                double val = CssValues.computeValueInContext(length, handler.getFirst(), handler.getSecond());
                if (!MathUtil.approximatelyEquals(val, -Double.MAX_VALUE)) {
                    values = new SingleNode(ValueFactory.dimension(val, 4));
                }
            }
        }
        return values;
    }

    abstract StyleDeclaration createValue(ValueList val, boolean inheritOverride);

    void apply(CssValueList val, BoxStyle style) {}

    void apply(CssValueList val, ParagraphFormat style) throws IOException {}

    void apply(CssValueList val, StyledElement style) throws IOException {}

    void apply(CssValueList val, Shape style) {}

    void applyCompound(CssValueList val, DocumentStyle style) throws IOException {
        // Style type 1 feeds the paragraph format and then the list format to the matching hooks,
        // type 2 only the list format, and any other type writes nothing.
        switch (style.getStyleType()) {
            case 1 -> {
                apply(val, style.getParagraphFormat());
                apply(val, style.getListFormat());
            }
            case 2 -> apply(val, style.getListFormat());
            default -> {
            }
        }
    }

    void apply(CssValueList val, Table style) throws IOException {}

    void apply(CssValueList val, CellPropertyAccessor style) throws IOException {}

    void apply(CssValueList val, Document2 document) {}

    void apply(CssValueList val, Run style) throws IOException {}

    void applyValue(CssValueList val, ListLevelFormat level) throws IOException {
        apply(val, level.getLevelAttributes());
    }

    String getName() {
        return name;
    }

    void applyAfter(CssValueList values, Shape shape) {}

    boolean isInherited() {
        return inherited;
    }
}
