package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

/**
 * Contains a group of 28 RowColPair objects
 */
class BlockGroup
{
	/**
	 * A to J are package-visible so other package code can set or inspect them, while K to AB
	 * change only through read and write.
	 */
	RowColPair fieldA = new RowColPair();
	RowColPair fieldB = new RowColPair();
	RowColPair fieldC = new RowColPair();
	RowColPair fieldD = new RowColPair();
	RowColPair fieldE = new RowColPair();
	RowColPair fieldF = new RowColPair();
	RowColPair fieldG = new RowColPair();
	RowColPair fieldH = new RowColPair();
	RowColPair fieldI = new RowColPair();
	RowColPair fieldJ = new RowColPair();
	private RowColPair fieldK = new RowColPair();
	private RowColPair fieldL = new RowColPair();
	private RowColPair fieldM = new RowColPair();
	private RowColPair fieldN = new RowColPair();
	private RowColPair fieldO = new RowColPair();
	private RowColPair fieldP = new RowColPair();
	private RowColPair fieldQ = new RowColPair();
	private RowColPair fieldR = new RowColPair();
	private RowColPair fieldS = new RowColPair();
	private RowColPair fieldT = new RowColPair();
	private RowColPair fieldU = new RowColPair();
	private RowColPair fieldV = new RowColPair();
	private RowColPair fieldW = new RowColPair();
	private RowColPair fieldX = new RowColPair();
	private RowColPair fieldY = new RowColPair();
	private RowColPair fieldZ = new RowColPair();
	private RowColPair fieldAA = new RowColPair();
	private RowColPair fieldAB = new RowColPair();
	
	/**
	 * Writes all the fields out to the stream
	 * @param stream the stream we are writing to
	 * @param param the value stored as left in the pairs from fieldK onwards
	 * @throws IOException
	 */
	void write(ByteWriter stream, int param) throws IOException
	{
		fieldA.write(stream);
		fieldB.write(stream);
		fieldC.write(stream);
		fieldD.write(stream);
		fieldE.write(stream);
		fieldF.write(stream);
		fieldG.write(stream);
		fieldH.write(stream);
		fieldI.write(stream);
		// J always goes out as zero in both parts, whatever was read into it.
		fieldJ.left = 0;
		fieldJ.top = 0;
		// Only left is replaced here, and the top of each pair keeps what read or other code put
		// there. Example: write(stream, 40) emits K to AB each with left 40.
		fieldK.left = param;
		fieldL.left = param;
		fieldM.left = param;
		fieldN.left = param;
		fieldO.left = param;
		fieldP.left = param;
		fieldQ.left = param;
		fieldR.left = param;
		fieldS.left = param;
		fieldT.left = param;
		fieldU.left = param;
		fieldV.left = param;
		fieldW.left = param;
		fieldX.left = param;
		fieldY.left = param;
		fieldZ.left = param;
		fieldAA.left = param;
		fieldAB.left = param;
		fieldJ.write(stream);
		fieldK.write(stream);
		fieldL.write(stream);
		fieldM.write(stream);
		fieldN.write(stream);
		fieldO.write(stream);
		fieldP.write(stream);
		fieldQ.write(stream);
		fieldR.write(stream);
		fieldS.write(stream);
		fieldT.write(stream);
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
	 * Reads in the same order write emits, so a group written and read back lands in the same
	 * fields. The stream must already sit at the group's start.
	 */
	void read(BinaryReader stream)
	{
		fieldA.read(stream);
		fieldB.read(stream);
		fieldC.read(stream);
		fieldD.read(stream);
		fieldE.read(stream);
		fieldF.read(stream);
		fieldG.read(stream);
		fieldH.read(stream);
		fieldI.read(stream);
		fieldJ.read(stream);
		fieldK.read(stream);
		fieldL.read(stream);
		fieldM.read(stream);
		fieldN.read(stream);
		fieldO.read(stream);
		fieldP.read(stream);
		fieldQ.read(stream);
		fieldR.read(stream);
		fieldS.read(stream);
		fieldT.read(stream);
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
	 * @return true if the top of the last pair is > 0
	 */
	boolean hasB()
	{
		return fieldAB.top > 0;
	}
}
