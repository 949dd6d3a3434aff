/*
 * Computes the bounding rectangle of a chart element tree by visiting it. Each leaf shape becomes
 * a rectangle widened by the current half stroke width. The rectangle is then passed through every
 * open node from innermost to outermost, clipped to that node's clip bounds and mapped by its
 * transform, and unioned into the result. visitNode appends a clip to styles and a transform to
 * decorators and increments depth; endNode removes them, so each visitNode needs exactly one
 * matching endNode. A node's clip bounds come from a separate StyleVisitor run over its shape.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class StyleVisitor extends SwfVisitor {
	private CurveFlattener builder;
	private FloatRect result;
	private boolean started;
	private FloatList widthStack;
	private int depth;
	private ArrayList decorators;
	private ItemList styles;

	public StyleVisitor() {
		result = FloatRect.EMPTY;
		widthStack = new FloatList();
		decorators = new ArrayList();
		styles = new ItemList();
	}

	/**
	 * An EMPTY clip means no clipping. Clipping happens before the node's transform, so the clip
	 * and the incoming bounds are both in the node's local space, and the result is in its
	 * parent's space.
	 */
	private FloatRect applyRule(FloatRect bounds, int index) {
		FloatRect clipped = styles.getAt(index);
		FloatRect result = !FloatRect.sameRect(clipped, FloatRect.EMPTY)
				? FloatRect.intersect(bounds, clipped)
				: bounds;
		AffineMatrix transform = (AffineMatrix) decorators.get(index);
		return transform.transformRectangle(result);
	}

	/**
	 * Index depth - 1 is the node being closed. endNode calls this before decrementing depth, and
	 * reversing that order would remove the parent's entry.
	 */
	private void popRule() {
		if (depth > 0) {
			decorators.remove(depth - 1);
		}
	}

	/**
	 * The half width on top of the stack is half of the innermost pen width, e.g. 2 for a pen of
	 * width 4. It is passed as both the horizontal and vertical inflate amounts.
	 */
	private void pushSpacing(FloatRect bounds) {
		if (widthStack.size() > 0) {
			float half = widthStack.get(widthStack.size() - 1);
			bounds = FloatRect.inflate(bounds, half, half);
		}
		combine(bounds);
	}

	/**
	 * A zero-size rectangle at the point, so any extent comes only from stroke spacing and
	 * transforms.
	 */
	private void addBlock(Point2 point2) {
		pushSpacing(new FloatRect(point2, FloatSize.ZERO));
	}

	private void visitNode(Visual node) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		initNode(node);
		addRules(node);
		depth++;
	}

	private void popState() {
		if (depth > 0) {
			styles.removeAt(depth - 1);
		}
	}

	/**
	 * The first rectangle after evaluate() always replaces the result, even if it is EMPTY. After
	 * that, an EMPTY rectangle is ignored, and an EMPTY result is replaced rather than unioned.
	 */
	private void combine(FloatRect bounds) {
		for (int i = depth - 1; i >= 0; i--) {
			bounds = applyRule(bounds, i);
		}
		if (started) {
			if (FloatRect.sameRect(result, FloatRect.EMPTY)) {
				result = bounds;
			} else if (!FloatRect.sameRect(bounds, FloatRect.EMPTY)) {
				result = FloatRect.union(result, bounds);
			}
		} else {
			result = bounds;
			started = true;
		}
	}

	private void addRules(Visual node) {
		AffineMatrix transform = node.getTransform();
		// A node without a transform gets a new AffineMatrix, so every depth index has a matrix
		// for applyRule.
		AffineMatrix value = transform == null ? new AffineMatrix() : transform;
		ListUtils.add(decorators, value);
	}

	private void endNode() {
		popState();
		popRule();
		depth--;
	}

	private void initNode(Visual node) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// A fresh visitor keeps the nested evaluation from resetting this instance's result and
		// started flag. A node without a shape stores EMPTY, which applyRule treats as no clip.
		StyleVisitor inner = new StyleVisitor();
		FloatRect bounds = node.getShape() != null ? inner.evaluate((ChartElement) node.getShape())
				: FloatRect.EMPTY;
		styles.add(bounds);
	}

	private CurveFlattener getBuilder() {
		if (builder == null) {
			builder = new CurveFlattener();
		}
		return builder;
	}

	/**
	 * Only result and started are reset. The depth counter and the stacks carry over, so any
	 * earlier traversal on this instance must have been balanced.
	 */
	public FloatRect evaluate(ChartElement element) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		result = FloatRect.EMPTY;
		started = false;
		if (element != null) {
			element.accept(this);
		} else {
			return FloatRect.EMPTY;
		}
		return result;
	}

	@Override
	public void visit(ElementA element) {
		pushSpacing(element.getBounds());
	}

	@Override
	public void visit(ElementB element) {
		pushSpacing(element.getBounds());
	}

	@Override
	public void visit(ElementC element) {
		pushSpacing(GeometryUtils.boundsOf(element.getPath()));
	}

	@Override
	public void visit(GroupElement element) {
	}

	@Override
	public boolean shouldVisit(VisitFilter element) {
		return true;
	}

	@Override
	public void visitEmbedded(AffineTransform element) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {
		visitNode(new NodeVisual(element));
		// Each transform node pushes exactly one half width, 0 without a pen.
		// endVisit(AffineTransform) pops it before calling endNode.
		if (element.getPen() != null) {
			widthStack.add(element.getPen().getWidth() / 2.0F);
		} else {
			widthStack.add(0.0F);
		}
	}

	@Override
	public void visit(FixedDocument element) {
	}

	@Override
	public void visit(LayoutElement element) {
		pushSpacing(element.getBounds());
	}

	@Override
	public void endVisit(GroupElement element) {
	}

	@Override
	public void visit(ElementFilter element) {
		pushSpacing(element.getBounds());
	}

	@Override
	public void visit(StyledText element) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// Text opens and closes its own node within one visit, so its text box gets the text's own
		// clip and transform.
		visitNode(element);
		pushSpacing(element.getTextBox());
		endNode();
	}

	@Override
	public void visit(SvgLineShape element) {
		pushSpacing(element.getBounds());
	}

	@Override
	public void visit(EffectElement element) {
		addBlock(element.getPosition());
	}

	@Override
	public void visit(DrawingGroup element) throws IOException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// This is closed by endVisit(DrawingGroup). No width entry is pushed, so strokes inside
		// keep the enclosing half-width.
		visitNode(new NodeVisual(element));
	}

	@Override
	public void visit(CubicCurve curve) {
		// Curve bounds come from CurveFlattener, created once and reused for every curve.
		FloatRect bbox = getBuilder().boundsOf(curve);
		pushSpacing(bbox);
	}

	@Override
	public void endVisit(AffineTransform element) {
		widthStack.remove(widthStack.size() - 1);
		endNode();
	}

	@Override
	public void endVisit(FixedDocument element) {
	}

	@Override
	public void endVisit(DrawingGroup element) {
		endNode();
	}
}
