package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A shape node whose children are built into one group that shares this node's text style.
 */
abstract class ContainerElement extends StyledNode {
	private Connector context;
	private ArrayList children;

	/**
	 * Initializes a new instance of the ContainerElement class
	 */
	ContainerElement() {
		children = new ArrayList();
	}

	/**
	 * Sets the text style context
	 */
	void setContext(Connector context) {
		this.context = context;
	}

	/**
	 * Builds this element and its children
	 */
	@Override
	public ChartElement buildShape(ShapeBuildContext owner) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException, InvocationTargetException {

		// The style is pushed so that children build with it. The finally block pops it even when
		// a child throws, keeping the stack balanced.
		owner.getValues().push(getTextStyle());
		try {
			ElementGroup builder = createBuilder();
			// Children are built in the order they were added.
			for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
				ShapeTreeNode entry = (ShapeTreeNode) iter.next();
				builder.add(entry.buildShape(owner));
			}
			return getStyles().applyEffects(builder, owner.getOwner());
		} finally {
			owner.getValues().pop();
		}
	}

	/**
	 * Gets the text style, creating it on first use
	 */
	@Override
	public Transform2D getTextStyle() {
		// A default Connector is created on first access when none was set.
		if (context == null) {
			context = new Connector();
		}
		return context;
	}

	/**
	 * Adds a child builder
	 */
	void addChild(ShapeTreeNode builder) {
		// Null builders are ignored. Added children get this element as their parent.
		if (builder != null) {
			ListUtils.add(children, builder);
			builder.setParent(this);
		}
	}

	/**
	 * Creates a builder that is the target for build operations
	 */
	protected abstract ElementGroup createBuilder();

	/**
	 * Gets the child builders
	 */
	ArrayList getChildren() {
		return children;
	}

}
