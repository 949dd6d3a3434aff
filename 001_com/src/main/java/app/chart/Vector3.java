/*
 * A mutable three-component float vector whose length is cached on first use. The private fields
 * change only in the constructors, normalize and transform, and those two methods reset the cache.
 */
package app.chart;

public class Vector3
{
	private float x;
	private float y;
	private float z;

	/**
	 * -1 means not yet computed, since a real length is never negative.
	 */
	private float cachedLength = -1;

	public Vector3()
	{
	}

	public Vector3( float x, float y, float z )
	{
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3( Point3 a, Point3 b )
	{
		this.x = b.getX() - a.getX();
		this.y = b.getY() - a.getY();
		this.z = b.getZ() - a.getZ();
	}

	private void invalidateLength()
	{
		cachedLength = -1;
	}

	public float dot( Vector3 that )
	{
		// Divides by both lengths, so this returns the cosine of the angle between the vectors; a
		// zero-length vector yields NaN.
		return (that.getX() * this.x + that.getY() * this.y + that.getZ() * this.z) / (that.length() * this.length());
	}

	public void normalize()
	{
		// Example: (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8).
		float norm = length();
		if( norm == 1 )
		{
			// already normalized
			return;
		}

		if( norm == 0 )
		{
			this.x = 0;
			this.y = 0;
			this.z = 0;
		}
		else
		{
			this.x = this.x / norm;
			this.y = this.y / norm;
			this.z = this.z / norm;
		}

		invalidateLength();
	}

	public void transform( Transform transform )
	{
		// Subtracting the transformed origin cancels any translation, so only the linear part acts
		// on the vector.
		Point3 zeroPoint = transform.transformPoint(new Point3());
		Point3 transformed = transform.transformPoint(new Point3(this.x, this.y, this.z));

		this.x = transformed.getX() - zeroPoint.getX();
		this.y = transformed.getY() - zeroPoint.getY();
		this.z = transformed.getZ() - zeroPoint.getZ();

		invalidateLength();
	}

	public float length()
	{
		if( cachedLength < 0 )
		{
			cachedLength = (float)Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
		}
		return cachedLength;
	}

	public boolean isFacing( Vector3 that )
	{
		// Uses the sign of the raw dot product, so perpendicular vectors count as not facing.
		return (int)Math.signum(that.getX() * this.x + that.getY() * this.y + that.getZ() * this.z) > 0;
	}

	public float getX()
	{
		return x;
	}

	public Vector3 cross( Vector3 that )
	{
		float resultX = this.y * that.getZ() - this.z * that.getY();
		float resultY = this.z * that.getX() - this.x * that.getZ();
		float resultZ = this.x * that.getY() - this.y * that.getX();

		return new Vector3(resultX, resultY, resultZ);
	}

	public float getY()
	{
		return y;
	}

	public float getZ()
	{
		return z;
	}
}
