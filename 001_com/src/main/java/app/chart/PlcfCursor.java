/*
 * Walks a PlcfTable by index and reloads offset from the table's position at each advance. The
 * cursor is at its end once index reaches the object count.
 */
package app.chart;

public class PlcfCursor {
	public PlcfTable source;
	public int index, offset;

	public PlcfCursor(PlcfTable p, int index, int offset) {
		source = p;
		this.index = index;
		this.offset = offset;
	}

	public void advance () {
		index++;
		offset = source.getPosition (index);
	}

	public boolean isAtEnd () {
		return source.getObjectCount () <= index;
	}
}
