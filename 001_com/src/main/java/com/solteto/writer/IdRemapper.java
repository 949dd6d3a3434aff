/*
 * Collects frames through register and later, in remapIds, replaces each frame's property 4124
 * with a value from one shared generator that is created on first use. register always returns 0.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;

class IdRemapper {

	private ArrayList entries = new ArrayList();
	private UniqueIdGenerator idGenerator;

	private UniqueIdGenerator getIdGenerator() {
		if (idGenerator == null)
			idGenerator = new UniqueIdGenerator();
		return idGenerator;
	}

	int register(GraphicFrame frame) {
		ListUtils.add(entries, frame);
		return 0;
	}

	void remapIds() {
		for (Object obj : entries) {
			final GraphicFrame frame = (GraphicFrame) obj;
			final int id = (Integer) frame.getProperties().getProperty(4124);
			final int id0 = getIdGenerator().uniqueOrNext(id);
			// A result of 0 is not stored; the generator is asked again with 0, and that answer is
			// written instead.
			if (id0 == 0) {
				final int id2 = getIdGenerator().uniqueOrNext(id0);
				frame.getProperties().setValue(4124, id2);
			} else {
				frame.getProperties().setValue(4124, id0);
			}
		}

	}

}
