package app.chart;

/**
 * Position in a PlcfTable. offset always mirrors the position of index after advance.
 */
public class Cursor2 {
	public PlcfTable source;
	public int index, offset;

	public Cursor2(PlcfTable p, int index, int offset) {
		source = p;
		this.index = index;
		this.offset = offset;
	}

	public void advance () {
		index++;
		// No end check here, so callers test isAtEnd themselves.
		offset = source.getPosition (index);
	}

	public boolean isAtEnd () {
		return source.getObjectCount () <= index;
	}
}
