/*
 * Color transform whose duplicate returns a new default instance and carries over no state.
 */
package app.chart;

class PrototypeNode extends ColorTransform {
    @Override
    public ColorScheme duplicate() {
        return new PrototypeNode();
    }
}
