/*
 * Drives record-by-record parsing of a metafile stream. buildResult positions the stream, creates
 * the readers, lets the subclass set up through onInit, and loops over records calling readRecord.
 * It then returns buildResult2.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

abstract class Operator extends MetafileHandler {
	protected ChunkRange recordReader;
	protected RecordReader bufferReader;

	protected Operator(Metafile metafile, FlagResourceProvider options) {
		super(metafile, options);
	}

	protected abstract void onInit();

	@Override
	protected DrawingGroup buildResult() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		DataStream stream = this.getMetafile().getStream();
		stream.seek(this.getMetafile().getRecordCount());
		this.bufferReader = new RecordReader(stream);
		this.recordReader = new ChunkRange(this.bufferReader);
		// onInit runs after both readers exist, so subclasses can use them.
		this.onInit();
		// Stops at the end of the stream, when options are enabled and the render flag is set, or
		// when fewer than 8 bytes remain for a header.
		while (stream.position() < stream.length() && (!this.getOptions().getEnabled() || !this.isRenderFlag()) && stream.position() + 8L <= stream.length()) {
			this.recordReader.readHeader();
			if (this.recordReader.getSize() < 8) {
				break;
			}
			if (this.recordReader.getCount() == 0) {
				break;
			}
			if (this.recordReader.getCount() == 14) {
				break;
			}
			this.readRecord();
			// Jumps to the record end whatever readRecord consumed, so the next header is read at
			// the right place.
			this.recordReader.seekToEnd();
		}
		return this.buildResult2();
	}

	protected abstract void readRecord() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

	protected abstract DrawingGroup buildResult2();
}
