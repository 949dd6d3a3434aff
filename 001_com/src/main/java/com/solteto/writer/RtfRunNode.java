/*
 * Field node whose end range is built from its start node and itself.
 */
package com.solteto.writer;

import java.io.IOException;

class RtfRunNode extends Field {

	@Override
	BookmarkRange getEndRange()
		throws IOException {

		return FieldResultBuilder.buildSingle(
			this.getStart(),
			this);
	}
}
