package com.solteto.writer;

/**
 * A saved scanner index; CharScanner.restore seeks back to it.
 */
class ScanMark
{

	private CharScanner scanner;

	private int index;

	/**
	 * <p>
	 * Creates a new ScanMark object.
	 * </p>
	 *
	 * 
	 */
	ScanMark(CharScanner scanner, int index)
	{
		this.scanner = scanner;
		this.index = index;
	}

	int getIndex()
	{
		return index;
	}
}
