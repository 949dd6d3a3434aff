package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Contains as set of 28 RowColPair objects labelled A-AB
 */
class FlagGroup
{
	/**
	 * Declaration order matches stream order rather than letter order.
	 */
	private RowColPair fieldI = new RowColPair();
	RowColPair fieldA = new RowColPair();
	private RowColPair fieldJ = new RowColPair();
	private RowColPair fieldK = new RowColPair();
	RowColPair fieldB = new RowColPair();
	private RowColPair fieldL = new RowColPair();
	RowColPair fieldC = new RowColPair();
	RowColPair fieldD= new RowColPair();
	private RowColPair fieldM = new RowColPair();
	RowColPair fieldE = new RowColPair();
	RowColPair fieldF = new RowColPair();
	private RowColPair fieldN = new RowColPair();
	private RowColPair fieldO = new RowColPair();
	private RowColPair fieldP = new RowColPair();
	private RowColPair fieldQ = new RowColPair();
	private RowColPair fieldR = new RowColPair();
	private RowColPair fieldS = new RowColPair();
	private RowColPair fieldT = new RowColPair();
	RowColPair fieldG = new RowColPair();
	RowColPair fieldH = new RowColPair();
	private RowColPair fieldU = new RowColPair();
	private RowColPair fieldV = new RowColPair();
	private RowColPair fieldW = new RowColPair();
	private RowColPair fieldX = new RowColPair();
	private RowColPair fieldY = new RowColPair();
	private RowColPair fieldZ = new RowColPair();
	private RowColPair fieldAA = new RowColPair();
	private RowColPair fieldAB = new RowColPair();

	/**
	 * Write all of the fields to the stream
	 * @param stream the stream to write to
	 * @throws IOException
	 */
	void write(ByteWriter stream) throws IOException
	{
		fieldI.write(stream);
		fieldA.write(stream);
		fieldJ.write(stream);
		fieldK.write(stream);
		fieldB.write(stream);
		fieldL.write(stream);
		fieldC.write(stream);
		fieldD.write(stream);
		fieldM.write(stream);
		fieldE.write(stream);
		fieldF.write(stream);
		fieldN.write(stream);
		fieldO.write(stream);
		fieldP.write(stream);
		fieldQ.write(stream);
		fieldR.write(stream);
		fieldS.write(stream);
		fieldT.write(stream);
		fieldG.write(stream);
		fieldH.write(stream);
		fieldU.write(stream);
		fieldV.write(stream);
		fieldW.write(stream);
		fieldX.write(stream);
		fieldY.write(stream);
		fieldZ.write(stream);
		fieldAA.write(stream);
		fieldAB.write(stream);
	}

	/**
	 * read all the fields from the stream
	 * @param stream the stream to read from
	 */
	void read(BinaryReader stream)
	{
		fieldI.read(stream);
		fieldA.read(stream);
		fieldJ.read(stream);
		fieldK.read(stream);
		fieldB.read(stream);
		fieldL.read(stream);
		fieldC.read(stream);
		fieldD.read(stream);
		fieldM.read(stream);
		fieldE.read(stream);
		fieldF.read(stream);
		fieldN.read(stream);
		fieldO.read(stream);
		fieldP.read(stream);
		fieldQ.read(stream);
		fieldR.read(stream);
		fieldS.read(stream);
		fieldT.read(stream);
		fieldG.read(stream);
		fieldH.read(stream);
		fieldU.read(stream);
		fieldV.read(stream);
		fieldW.read(stream);
		fieldX.read(stream);
		fieldY.read(stream);
		fieldZ.read(stream);
		fieldAA.read(stream);
		fieldAB.read(stream);
	}

	/**
	 * Tests fieldM despite the A in the name, so a zero or negative top gives false.
	 */
	boolean hasA()
	{
		return this.fieldM.top > 0;
	}

	/**
	 * True when either of the pairs written third and fourth has a positive top.
	 */
	boolean hasB()
	{
		return fieldK.top > 0 || fieldJ.top > 0;
	}

	/**
	 * Tests Y, the fourth pair from the end of the stream.
	 */
	boolean hasC()
	{
		return this.fieldY.top > 0;
	}

	/**
	 * Checks the three consecutive pairs R, S and T, true if any one is above zero. hasE does the
	 * same for O, P and Q.
	 */
	boolean hasD()
	{
		return this.fieldR.top > 0 || this.fieldS.top > 0 || this.fieldT.top > 0;
	}

	boolean hasE()
	{
		return this.fieldO.top > 0 || this.fieldP.top > 0 || this.fieldQ.top > 0;
	}

	/**
	 * Tests L, the pair written sixth.
	 */
	boolean hasF()
	{
		return this.fieldL.top > 0;
	}
}
