/*
 * Hands out output streams. With a non-empty path, each stream is a new uniquely named .tmp file
 * under that path, recorded so that closeAll can close and delete it. Without a path, an in-memory
 * buffer is returned and nothing is recorded.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.ByteArrayBuffer;
import app.chart.DataStream;
import app.chart.OutputFile;

class TempFileCollector
{
	private ArrayList entries = new ArrayList();
	private String path;

	TempFileCollector(SaveContext ri)
	{
		this.path = ri.pageInfo.getPath();
	}

	DataStream openOutput()
	{
		DataStream buffer;
		if (isEnabled())
		{
			String filename = app.chart.BlipHeader.uniqueName();
			filename = app.chart.StringUtils.format("{0}.tmp", new Object[] {filename});
			filename = app.chart.FileUtil.combine(this.path, filename);

			OutputFile file = new OutputFile(filename, 2, 3);
			buffer = file;
			app.chart.ListUtils.add(entries, new TempFileEntry(this, file, filename));
		}
		else
		{
			buffer = new ByteArrayBuffer();
		}

		return buffer;
	}

	/**
	 * Closes each recorded file before deleting it, in the order the files were opened.
	 */
	void closeAll() throws IOException
	{
		for (Object e : entries)
		{
			TempFileEntry entry = (TempFileEntry) e;
			entry.getFile().close();
			app.chart.FileUtils.deleteFile(entry.getFilePath());
		}
	}

	boolean isEnabled()
	{
		return app.chart.Strings.isNotEmpty(this.path);
	}
}
