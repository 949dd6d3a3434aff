package com.solteto.writer;

/**
 * Listener that, when its slot fires after a large update of the document, asks the runtime to
 * free the memory the update left behind.
 */
class GcCollectTask implements Holder {
	GcCollectTask(Document2 document) {
	}

	@Override
	public void reset() {
		System.gc();
	}

	/**
	 * The key is the class, so CallbackSlots keeps at most one of these per slot.
	 */
	@Override
	public Object getValue() {
		return this.getClass();
	}
}
