package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Plays the EMF+ records of an EMF+ metafile. They ride in EMR_COMMENT records (type 70); the
 * other EMF records are left to GraphicsStateOperator.
 */
class TextStateOperator extends Operator {
	private TextState context;

	TextStateOperator(Metafile metafile, FlagResourceProvider options) {
		super(metafile, options);
	}

	@Override
	protected void onInit() {
		this.context = new TextState(this.getMetafile(), this.getOptions());
	}

	@Override
	protected void readRecord() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if (this.recordReader.getCount() == 70) {
			// The comment's data size and "EMF+" signature follow the 8-byte record header.
			this.context.getReader().getStream().seek(this.bufferReader.getStream().getPosition());
			this.context.getTextState().decodeCommands(this.context.getReader(), this.isRenderFlag());
		}
	}

	@Override
	protected DrawingGroup buildResult2() {
		return this.context.getDeviceContext().getDrawer().getRootGroup();
	}
}
