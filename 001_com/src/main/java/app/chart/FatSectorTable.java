package app.chart;

import java.io.IOException;

/// <summary>Reads and writes the FAT sector table of a compound file.</summary>
class FatSectorTable extends LookupTable {
	private DataStream output;
	private FatHeader options;

	FatSectorTable(DataStream outputBytes, FatHeader options) {
		output = outputBytes;
		this.options = options;
	}

	/// <summary>Reads the FAT sectors and appends their entries to this table.</summary>
	void writeBlocks() throws IOException {
		LookupTable sectorTable = FatWriter.createFatSectors(output, options.fatSectorCount, options.firstExtraSector,
			options.extraSectorCount);
		byte[] fatBuffer = new byte[512];
		BinaryReader fatReader = new BinaryReader(new ByteArrayBuffer(fatBuffer), TextEncoding.getUnicodeEncoding());
		// The mask compares the counter as an unsigned 32-bit value against fatSectorCount.
		for (long i = 0; (0xFFFFFFFFL & i) < options.fatSectorCount; i++)
		{
			long sector = sectorTable.get(i);
			long byteOffset = SectorMath.toByteOffset(sector, true);
			output.seek(byteOffset);

			// Load the sector into the buffer and rewind the reader.
			output.read(fatBuffer, 0, fatBuffer.length);
			// The reader reads fatBuffer through its own stream, so it must be rewound for every
			// newly loaded sector.
			fatReader.getBaseStream().seek(0L);

			// Each sector holds 128 sector ids.
			for (int j = 0; j < (512/4); j++)
			{
				add(fatReader.readUnsignedInt());
			}
		}
	}

	/// <summary>Writes the FAT table and records how many FAT sectors it uses.</summary>
	void writeHeader() throws IOException {
		// Serialize the table entries into a temporary stream.
		ByteArrayBuffer tempStream = super.write();
		ByteWriter os = new ByteWriter(output, TextEncoding.getUnicodeEncoding());
		// This is taken before anything is written, so the chains start at the sector where the
		// table begins.
		long initialIssueOffset = SectorMath.toSectorIndex(output.getPosition(), true);
		int nbatSectors = super.size();
		// This counts sectors for the entries plus the FAT's own entries. For 1000 entries,
		// ceilDiv(1000,128)=8, then ceilDiv(1008,128)=8.
		int fatSectors = CommonUtil.ceilDiv(CommonUtil.ceilDiv(nbatSectors, 128) + nbatSectors, 128);

		output.write(tempStream.getBytes(), 0, (int)tempStream.size());

		// Mark the sectors taken by the FAT itself.
		for (int i = 0; i < fatSectors; i++)
		{
			os.writeInt(4294967293L);
		}

		int total = nbatSectors + fatSectors;
		int fatm = CommonUtil.ceilDiv(total, 128);
		// Beyond 109 FAT sectors, extra sectors are needed to list them.
		if (fatm > 109)
		{
			int remaining = fatm - 109;
			// Each extra sector lists 127 FAT sectors and keeps one slot back. For 300 FAT
			// sectors, 191 remain, needing 2.
			int numberMsat = CommonUtil.ceilDiv(remaining, ((512 / 4) - 1));

			for (int i = 0; i < numberMsat; i++)
			{
				os.writeInt(4294967293L);
			}
			for (int i = 0; i < numberMsat; i++)
			{
				os.writeInt(4294967292L);
			}

			// fatm grows one more time with each MSAT block.
			total = nbatSectors + fatSectors + numberMsat;
			fatm = CommonUtil.ceilDiv(total, 128);
		}
		// Store the resulting FAT sector count.
		options.fatSectorCount = fatm;

		SectorMath.alignToSector(os);

		FatWriter.writeFatChains(output, initialIssueOffset, fatm, options);
	}
}
