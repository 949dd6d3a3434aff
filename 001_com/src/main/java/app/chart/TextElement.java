package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Tagged text: a leaf of the document structure that also holds the drawing of that text. The
 * structure writer gives it a content node, and the page writer wraps its drawn children in a
 * marked-content sequence. getText is the language of the text, empty when none is known.
 */
public class TextElement extends ElementGroup implements Composable {
    private String text;

    public TextElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    @Override
    public void accept(StructureVisitor visitor) {
        visitor.begin(this);
    }

    /**
     * Text is a leaf of the structure: it takes no structure children.
     */
    @Override
    public void attach(Composable other) {
        throw new UnsupportedOperationException("Text takes no structure children.");
    }
}
