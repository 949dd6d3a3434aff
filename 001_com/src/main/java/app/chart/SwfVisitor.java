/*
 * Gives every element callback of the SWF export an empty body, so a subclass overrides only the
 * elements it handles and all others are skipped. Some element kinds also get an endVisit, which
 * SwfDocumentBuilder uses to pop state that its matching visit pushed. The checked exceptions
 * declared here are the most that an override may throw.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class SwfVisitor {
    public void visit(ElementA item) throws IOException {
    }

    public void visit(ElementB item) throws IOException {
    }

    /**
     * The reflection exceptions are declared so that overrides such as those in SwfDocumentBuilder
     * may throw them.
     */
    public void visit(ElementC item) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(GroupElement item) {
    }

    public void visit(FixedDocument document) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(LayoutElement annotation) {
    }

    public void visit(TextElement render) throws IOException {
    }

    public void visit(ElementFilter filter) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(StyledText styledText) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(SvgLineShape shape) throws IOException {
    }

    public void visit(DrawingGroup state) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(EffectElement location) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void visit(CubicCurve curve) throws IOException {
    }

    public void visit(VisitableRef byRef) throws IOException {
    }


    /**
     * The default accepts every filter.
     */
    public boolean shouldVisit(VisitFilter filter) {
        return true;
    }

    /**
     * Empty by default; SwfDocumentBuilder overrides it to place embedded shapes and their clips.
     */
    public void visitEmbedded(AffineTransform shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void endVisit(GroupElement model) throws IOException {
    }

    public void endVisit(AffineTransform shape) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void endVisit(FixedDocument element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }


    public void endVisit(TextElement render) throws IOException {
    }

    public void endVisit(DrawingGroup state) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public void endVisit(VisitableRef byRef) throws IOException {
    }

}
