/*
 * Chainable node that can attach another node, which may throw IOException, or detach one.
 */
package com.solteto.writer;

import java.io.IOException;

interface ChainedNode extends Chainable {

	ChainedNode attach(final ChainedNode arg)
		throws IOException;

	void detach(final ChainedNode arg);
}
