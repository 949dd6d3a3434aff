package com.solteto.writer;

import java.io.IOException;

/**
 * A single rule in a css declaration block or stylesheet.
 *
 */
class Rule {
    /**
     * The property in the schema.
     */
    private CssProperty target;

    /**
     * The value of the rule.
     */
    private CssValueList value;

    /**
     * Determines whether the rule is important.
     */
    private boolean important;

    /**
     * Initializes a new instance of the Rule class.
     *
     * @param target The property.
     * @param value The value.
     * @param important Determines whether the value is important.
     */
    Rule(CssProperty target, CssValueList value, boolean important) {
        this.target = target;
        this.value = value;
        this.important = important;
    }

    /**
     * Gets the name of the rule.
     */
    String getName() {
        // The name comes from the property, so rules for the same property share a name and a
        // StyleDeclaration index key.
        return this.target.getName();
    }

    /**
     * Applies the style of the rule to the given style.
     *
     * @param style Style to transform to.
     */
    void applyTo(BoxStyle style) {
        // Java picks the applyTo overload at compile time from the argument's declared type. Each
        // overload forwards to the matching CssProperty method.
        this.target.apply(this.value, style);
    }

    /**
     * Applies the style of the rule to the given style.
     *
     * @param format Style to transform to.
     */
    void applyTo(ParagraphFormat format) throws IOException {
        this.target.apply(this.value, format);
    }

    /**
     * Applies the style of the rule to the given style.
     *
     * @param element Element to transform to.
     */
    void applyTo(StyledElement element) throws IOException {
        this.target.apply(this.value, element);
    }

    /**
     * Applies the style of the rule to the given shape.
     *
     * @param shape Shape to transform to.
     */
    void applyTo(Shape shape) {
        this.target.apply(this.value, shape);
    }

    /**
     * Applies the style of the rule to the given compound style.
     *
     * @param style CompoundStyle to transform to.
     */
    void applyTo(DocumentStyle style) throws IOException {
        // DocumentStyle goes through applyCompound rather than apply.
        this.target.applyCompound(this.value, style);
    }

    /**
     * Applies the style of the rule to the given table.
     *
     * @param table Table to transform to.
     */
    void applyTo(Table table) throws IOException {
        this.target.apply(this.value, table);
    }

    /**
     * Transforms the rule by resolving the relative information.
     *
     * @param pair Declaration pair.
     */
    void transform(DeclarationPair pair) {
        // Replaces the value in place. A Rule shared by several StyleDeclaration copies shows the change
        // in all of them.
        this.value = this.target.resolveValue(this.value, pair);
    }

    /**
     * Applies the style of the rule to the given shape properties.
     *
     * @param props Shape properties to transform to.
     */
    void applyTo(CellPropertyAccessor props) throws IOException {
        this.target.apply(this.value, props);
    }

    /**
     * Applies the style of the rule to the given document.
     *
     * @param document Document to transform.
     */
    void applyTo(Document2 document) {
        this.target.apply(this.value, document);
    }

    /**
     * Applies the style of the rule to the given run.
     *
     * @param run Run to transform.
     */
    void applyTo(Run run) throws IOException {
        this.target.apply(this.value, run);
    }

    /**
     * Applies the style of the rule to the given level.
     *
     * @param level Level to transform.
     */
    void applyTo(ListLevelFormat level) throws IOException {
        // List levels go through applyValue rather than apply.
        this.target.applyValue(this.value, level);
    }

    /**
     * Gets the css value.
     */
    CssValueList getValue() {
        return this.value;
    }

    /**
     * Removes the style of the rule from the given shape.
     *
     * @param shape Shape to remove style from.
     */
    void removeFrom(Shape shape) {
        // Removal is delegated to applyAfter on the property.
        this.target.applyAfter(this.value, shape);
    }

    /**
     * A value, which indicates whether the rule is important.
     */
    boolean isImportant() {
        return this.important;
    }

    /**
     * Gets a value indicating whether this instance is empty.
     */
    boolean isEmpty() {
        // Depends only on the property, not on the stored value.
        return this.target.isInherited();
    }

}
