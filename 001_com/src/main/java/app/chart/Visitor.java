/*
 * Base visitor whose hooks all do nothing, so subclasses override only what they need;
 * SceneGroup.accept calls visitGroup before its children and endGroup after.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class Visitor
{
	public Visitor()
	{
	}

	public void visitGroup( SceneGroup group )
	{
	}

	public void visitPoint( Point3 point2 )
	{
	}

	public void visitPrimitive( Polygon prim )
	{
	}

	public void visitSegment( Shape shape )
	{
	}

	public void endGroup( SceneGroup group )
	{
	}

	public void endPrimitive( Polygon seg )
	{
	}

	public void endSegment( Shape seg ) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
	}
}
