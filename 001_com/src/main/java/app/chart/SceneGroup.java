/*
 * A scene node that holds Shape children and keeps the latest Shape added on layer 0 and on layer
 * 1. accept runs visitGroup, then its children, then endGroup. sortByDepth reorders the children
 * by depth from a given point.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;

public class SceneGroup extends CompositeSceneNode
{
	private Shape firstSegment;
	private Shape lastSegment;

	public int addSegment( Shape seg )
	{
		// Other layer values are only appended; a later shape on the same layer replaces the
		// stored one.
		switch( seg.getLayer() )
		{
		case 0:
			firstSegment = seg;
			break;
		case 1:
			lastSegment = seg;
			break;
		}
		this.children.add(seg);
		return super.indexOf(seg);
	}

	public SceneGroup getGroup()
	{
		return (SceneGroup)super.duplicate();
	}

	public Shape segmentAt( int index )
	{
		return (Shape)super.childAt(index);
	}

	public void sortByDepth( Point3 point3 )
	{
		if( this.children.size() == 0 )
			return;

		Collections.sort(this.children, new DepthComparator(point3));

		BspNode rootNode = new BspNode();
		ArrayRecord splitter = new ArrayRecord();
		splitter.buildTree(rootNode, this.children);
		// Clearing must come after buildTree, which reads the list; collectInOrder then refills it
		// from the tree.
		this.children.clear();

		splitter.collectInOrder(this.children, rootNode);
	}

	@Override
	public void accept( Visitor visitor ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		visitor.visitGroup(this);
		super.accept(visitor);
		visitor.endGroup(this);
	}

	public Shape getFirstSegment()
	{
		return firstSegment;
	}

	@Override
	public SceneNode childAt( int index )
	{
		return segmentAt(index);
	}

	public Shape getLastSegment()
	{
		return lastSegment;
	}

	@Override
	public SceneNode duplicate()
	{
		return getGroup();
	}
}
