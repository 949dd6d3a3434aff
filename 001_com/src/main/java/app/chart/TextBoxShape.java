/*
 * Shape with an optional text body that builds its own drawing. Its transform is pushed on the
 * layout stack, the effect settings render the geometry into a group, and text is added inside its
 * area. Layout and style effects are then applied. Only shapes whose effect settings are named
 * trapezoid shrink with their parent group.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class TextBoxShape extends AbstractShape {

    private ShapeTextHolder textBody;

    public void setTextBody(ShapeTextHolder holder) {
        this.textBody = holder;
    }

    @Override
    public ChartElement buildShape(ShapeBuildContext layoutContext) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ChartElement result = null;
        // Popped in finally so the stack stays balanced on errors; while it is pushed,
        // applyLayout's transform includes this shape.
        layoutContext.getValues().push(getTextStyle());
        try {
            ShapeGeometry geometry = createShapeGeometry(layoutContext);
            DrawingGroup group = getEffectSettings().renderGroup(geometry);
            if (getTextBody() != null) {
                FloatRect shapeBounds = getTextStyle().getBounds();
                FloatRect localBounds = new FloatRect(0.0F, 0.0F, shapeBounds.getWidth(), shapeBounds.getHeight());
                FloatRect textBounds = getTextBody().getListStyles().getBounds();
                FloatRect textArea;
                // Text area relative to the shape, or the whole shape if none is given
                if (!textBounds.isEmpty()) {
                    // Example: shape bounds at (100, 50) and text bounds (110, 60, 80, 30) give a
                    // text area of (10, 10, 80, 30).
                    textArea = new FloatRect(textBounds.getX() - shapeBounds.getX(), textBounds.getY() - shapeBounds.getY(), textBounds.getWidth(), textBounds.getHeight());

                } else {
                    textArea = localBounds;
                }
                ChartElement text = getTextBody().buildText(layoutContext, textArea, geometry);
                group.add(text);
            }
            applyLayout(layoutContext.getValues(), group);
            result = getStyles().applyEffects(group, layoutContext.getOwner());
            return result;
        } finally {
            layoutContext.getValues().pop();
        }
    }

    @Override
    protected boolean usesScaledSize() {
        String name = getEffectSettings().getName();
        return "trapezoid".equals(name);
    }

    public ShapeTextHolder getTextBody() {
        return this.textBody;
    }
}
