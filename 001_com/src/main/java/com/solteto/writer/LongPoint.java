package com.solteto.writer;

/**
 * 2D point with 64-bit integer coordinates.
 */
final class LongPoint
{
    /** Creates point with (0,0) coordinates. */
    public LongPoint()
    {
    }
    
    /** Creates point with known coordinates. */
    public LongPoint(long paramX, long paramY)
    {
        x = paramX;
        y = paramY;
    }

    /** Creates copy of the given point. */
    public LongPoint(LongPoint other)
    {
        x = other.x;
        y = other.y;
    }
    
	/**
	 * Public and mutable. PointList copies points on store so that instances are not shared.
	 */
	public long x;
	public long y;
}
