package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Plays the records of an EMF (or the EMF part of an EMF+ dual metafile) through an
 * EmfRecordDispatcher. A record it does not support flags the options.
 */
class GraphicsStateOperator extends Operator {
	private EmfRecordDispatcher dispatcher;

	GraphicsStateOperator(Metafile metafile, FlagResourceProvider options) {
		super(metafile, options);
	}

	@Override
	protected void onInit() {
		this.dispatcher = new EmfRecordDispatcher(this.getMetafile(), this.bufferReader, this.getOptions().getLogger());
	}

	@Override
	protected void readRecord() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		this.dispatcher.dispatchRecord(this.recordReader.getCount());
		if (this.dispatcher.isUnsupportedSeen()) {
			this.getOptions().setEnabled(true);
		}
	}

	@Override
	protected DrawingGroup buildResult2() {
		this.dispatcher.flushRenderer();
		return this.dispatcher.getRenderer();
	}
}
