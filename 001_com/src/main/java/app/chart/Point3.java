/*
 * A mutable x, y, z point that is a scene node: accept hands it to Visitor.visitPoint, and
 * duplicate returns SceneNode's copy cast to Point3.
 */
package app.chart;

public class Point3 extends SceneNode
{
	private float x;
	private float y;
	private float z;

	public Point3()
	{
		this.x = 0;
		this.y = 0;
		this.z = 0;
	}

	public Point3( float x, float y, float z )
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Point3 getPoint()
	{
		// Calls SceneNode's version, not the override below, so duplicate and getPoint do not
		// recurse.
		return (Point3)super.duplicate();
	}

	public void setX( float x )
	{
		this.x = x;
	}

	@Override
	public void accept( Visitor visitor )
	{
		visitor.visitPoint(this);
	}

	public float getX()
	{
		return x;
	}

	public void setY( float y )
	{
		this.y = y;
	}

	public float getY()
	{
		return y;
	}

	public void setZ( float z )
	{
		this.z = z;
	}

	@Override
	public Point3 duplicate()
	{
		return getPoint();
	}

	public float getZ()
	{
		return z;
	}
}
