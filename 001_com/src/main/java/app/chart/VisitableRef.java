/*
 * An element group that carries an index, a target reference and a count for visitors. accept
 * calls visit before the inherited ElementGroup traversal and endVisit after it, so a visitor sees
 * this node open and close around that traversal.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class VisitableRef extends ElementGroup {
	private int index;
	private ObjectRef target;
	private int count;

	public VisitableRef(int index, ObjectRef target, int count) {
		this.index = index;
		this.target = target;
		this.count = count;
	}

	@Override
	public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		visitor.visit(this);
		super.accept(visitor);
		visitor.endVisit(this);
	}

	public int getIndex() {
		return index;
	}

	public ObjectRef getTarget() {
		return target;
	}

	public int getCount() {
		return count;
	}
}
