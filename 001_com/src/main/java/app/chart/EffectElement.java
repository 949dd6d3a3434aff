/*
 * Holds a chart element's position and a name whose whitespace is replaced by underscores, and
 * hands itself to a SwfVisitor through accept.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class EffectElement extends ChartElement {

    private Point2 position = Point2.ZERO;
    private String name;


    public EffectElement(Point2 position, String name) {
        this.position = position;
        this.name = sanitizeName(name);
    }

    /**
     * Each character matched by \s becomes "_", so " glow" turns into "_glow", which isHidden then
     * reports as hidden.
     */
    static String sanitizeName(String text) {
        return new RegexPattern("\\s").replaceAll(text, "_");
    }

    public Point2 getPosition() {
        return position;
    }

    public void setPosition(Point2 value) {
        position = value;
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return name.startsWith("_");
    }

}
