/*
 * Pairs a temporary output file with its path and the collector that created it, so the collector
 * can later close and delete it.
 */
package com.solteto.writer;

import app.chart.OutputFile;

class TempFileEntry
{
	final TempFileCollector owner;
	private OutputFile file;
	private String filePath;

	TempFileEntry(TempFileCollector owner, OutputFile file, String filePath)
	{
		this.owner = owner;
		this.file = file;
		this.filePath = filePath;
	}

	public OutputFile getFile()
	{
		return file;
	}

	public String getFilePath()
	{
		return filePath;
	}
}
