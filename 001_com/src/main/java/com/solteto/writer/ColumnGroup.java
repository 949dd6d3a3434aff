/*
 * Holds 15 RowColPair values that are read and written in one fixed order. That order differs from
 * their letter order, since B sits after G, so read and write must be changed together. setIndex
 * stores a value in the left of the first pair, and each has method tests whether the top of one
 * pair is above zero.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Contains another set of RowColPair nodes
 */
class ColumnGroup
{
	private RowColPair indexValue = new RowColPair();
	RowColPair fieldA = new RowColPair();
	private RowColPair fieldD = new RowColPair();
	private RowColPair fieldE = new RowColPair();
	private RowColPair fieldF = new RowColPair();
	private RowColPair fieldG = new RowColPair();
	RowColPair fieldB = new RowColPair();
	private RowColPair fieldH = new RowColPair();
	private RowColPair fieldI = new RowColPair();
	private RowColPair fieldJ = new RowColPair();
	private RowColPair fieldK = new RowColPair();
	private RowColPair fieldL = new RowColPair();
	private RowColPair fieldM = new RowColPair();
	private RowColPair fieldN = new RowColPair();
	private RowColPair fieldO = new RowColPair();

	/**
	 * Only left changes here, and the top of the index pair keeps its read value.
	 */
	void setIndex(int idx)
	{
		indexValue.left = idx;
	}

	void write(ByteWriter stream) throws IOException
	{
		indexValue.write(stream);
		fieldA.write(stream);
		fieldD.write(stream);
		fieldE.write(stream);
		fieldF.write(stream);
		fieldG.write(stream);
		fieldB.write(stream);
		fieldH.write(stream);
		fieldI.write(stream);
		fieldJ.write(stream);
		fieldK.write(stream);
		fieldL.write(stream);
		fieldM.write(stream);
		fieldN.write(stream);
		fieldO.write(stream);
	}

	void read(BinaryReader stream)
	{
		indexValue.read(stream);
		fieldA.read(stream);
		fieldD.read(stream);
		fieldE.read(stream);
		fieldF.read(stream);
		fieldG.read(stream);
		fieldB.read(stream);
		fieldH.read(stream);
		fieldI.read(stream);
		fieldJ.read(stream);
		fieldK.read(stream);
		fieldL.read(stream);
		fieldM.read(stream);
		fieldN.read(stream);
		fieldO.read(stream);
	}

	/**
	 * True when fieldA's top is positive, so a zero or negative top counts as absent. hasB to hasE
	 * test E, F, G and H in the same way.
	 */
	boolean hasA()
	{
		return fieldA.top > 0;
	}

	boolean hasB()
	{
		return fieldE.top > 0;
	}

	boolean hasC()
	{
		return fieldF.top > 0;
	}

	boolean hasD()
	{
		return fieldG.top > 0;
	}

	boolean hasE()
	{
		return fieldH.top > 0;
	}
}
