/*
 * Walks a scene and builds a flattened copy under root. Groups push accumulated transforms. Each
 * segment gets a combined transform and adds an empty Shape with its material and layer to root.
 * Each polygon adds an empty Polygon to the newest Shape, and each point is transformed and passed
 * to that Polygon. Calls must come in visit order, a group first because it creates root.
 */
package app.chart;

public class SceneBuilder extends Visitor
{
	private NodeStack transformStack = new NodeStack();
	private Transform current;
	private SceneGroup root;

	private void pushTransform( Transform transform )
	{
		// A non-null transform is multiplied onto a copy of the stack's top; otherwise the
		// transform itself, even null, is pushed, so endGroup's pop always has a matching push.
		Transform pushThis = null;
		if( transform != null )
		{
			if( transformStack.size() > 0 )
			{
				Transform last = (Transform)transformStack.peek();
				if( last != null )
				{
					pushThis = last.copy();
					pushThis.multiply(transform);
				}
			}
		}
		else
		{
			pushThis = null;
		}

		if( pushThis == null )
		{
			pushThis = transform;
		}

		transformStack.push(pushThis);
	}

	private void popTransform()
	{
		transformStack.pop();
	}

	public SceneGroup getRoot()
	{
		return root;
	}

	@Override
	public void visitGroup( SceneGroup group )
	{
		pushTransform(group.getTransform());
		// root is created on the first visitGroup and collects the output of every visited group.
		if( root == null )
		{
			root = new SceneGroup();
		}
	}

	@Override
	public void visitPoint( Point3 point )
	{
		// current holds the combined transform set by the most recent visitSegment.
		Point3 worldPoint = current.transformPoint(point);
		Shape seg = (Shape)root.segmentAt(root.getChildCount() - 1);
		Polygon prim = (Polygon)seg.polygonAt(seg.getChildCount() - 1);

		prim.indexOfPoint(worldPoint);
	}

	@Override
	public void visitPrimitive( Polygon prim )
	{
		Shape seg = (Shape)root.segmentAt(root.getChildCount() - 1);
		seg.indexOfPolygon(new Polygon());
	}

	@Override
	public void visitSegment( Shape segment )
	{
		Transform parentTransform = (Transform)transformStack.peek();
		current = segment.getTransform() != null ? segment.getTransform().copy()
				: new Transform();

		// combine the segment's transform with the enclosing group's transform
		current.multiply(parentTransform);

		segment.applyTransform(current);

		Shape root2Segment = new Shape(segment.getMaterial(), segment.getLayer());
		root.addSegment(root2Segment);
	}

	@Override
	public void endGroup( SceneGroup group )
	{
		popTransform();
	}
}
