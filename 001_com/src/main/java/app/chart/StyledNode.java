/*
 * Tree node with its own fill and effect chain that resolves an inherited fill by walking up
 * through FillSource parents.
 */
package app.chart;

abstract class StyledNode extends ShapeTreeNode implements FillSource {
    private Fill fill;
    private EffectChain styles;

    StyledNode() {
    }

    /**
     * The node's own fill is used unless it is an InheritedFill. In that case the parent's
     * resolved fill is used, and a null or non-FillSource parent gives null.
     */
    @Override
    public Fill resolveFill() {
        if (!(getOwnFill() instanceof InheritedFill)) {
            return getOwnFill();
        }
        ShapeTreeNode parent = getParent();
        if (parent == null || !(parent instanceof FillSource)) {
            return null;
        }
        return ((FillSource) parent).resolveFill();
    }

    public void setFill(Fill value) {
        this.fill = value;
    }

    /**
     * Defaults to a SeriesCopier on first access, so this never returns null.
     */
    public Fill getOwnFill() {
        if (this.fill == null) {
            this.fill = new SeriesCopier();
        }
        return this.fill;
    }

    public EffectChain getStyles() {
        if (this.styles == null) {
            this.styles = new EffectChain();
        }
        return this.styles;
    }
}
