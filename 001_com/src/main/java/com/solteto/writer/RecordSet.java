/*
 * Reads 19 RowColPair values from a binary stream in one fixed order, slot A to slot S. The pairs
 * are private and the class offers only readAll, so the data stays inside this object.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * This seems to contain a set of RowColPair objects
 */
class RecordSet
{
	private RowColPair slotA = new RowColPair();
	private RowColPair slotB = new RowColPair();
	private RowColPair slotC = new RowColPair();
	private RowColPair slotD = new RowColPair();
	private RowColPair slotE = new RowColPair();
	private RowColPair slotF = new RowColPair();
	private RowColPair slotG = new RowColPair();
	private RowColPair slotH = new RowColPair();
	private RowColPair slotI = new RowColPair();
	private RowColPair slotJ = new RowColPair();
	private RowColPair slotK = new RowColPair();
	private RowColPair slotL = new RowColPair();
	private RowColPair slotM = new RowColPair();
	private RowColPair slotN = new RowColPair();
	private RowColPair slotO = new RowColPair();
	private RowColPair slotP = new RowColPair();
	private RowColPair slotQ = new RowColPair();
	private RowColPair slotR = new RowColPair();
	private RowColPair slotS = new RowColPair();
	
	/**
	 * Read all the content of this
	 * @param stream the stream to read from
	 */
	void readAll(BinaryReader stream)
	{
		// Each read consumes the next pair, so the stream must sit at the set's start, and its
		// position ends just past slot S. The read order must match the stored layout.
		slotA.read(stream);
		slotB.read(stream);
		slotC.read(stream);
		slotD.read(stream);
		slotE.read(stream);
		slotF.read(stream);
		slotG.read(stream);
		slotH.read(stream);
		slotI.read(stream);
		slotJ.read(stream);
		slotK.read(stream);
		slotL.read(stream);
		slotM.read(stream);
		slotN.read(stream);
		slotO.read(stream);
		slotP.read(stream);
		slotQ.read(stream);
		slotR.read(stream);
		slotS.read(stream);
	}
}
