package com.solteto.writer;

/**
 * Plain holder with public fields. parent refers to another LinkedSegment.
 */
class LinkedSegment
{
	/** Segment start. */
	public Vertex start;
	/** Segment end. */
	public Vertex end;
	public LongPoint anchor;
	public LinkedSegment parent;
}
