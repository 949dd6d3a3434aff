/*
 * Adapts a DocumentCopier between two documents to the NodeAdjuster interface. adjust ignores its
 * source argument and copies node with the given deep flag and codec. The two-argument constructor
 * uses depth 1.
 */
package com.solteto.writer;

import java.io.IOException;

class DelegatingCodec implements NodeAdjuster {
	private DocumentCopier delegate;

	DelegatingCodec(DocumentBase source, DocumentBase target) throws IOException {
		this(source, target, 1);
	}

	DelegatingCodec(DocumentBase source, DocumentBase target, int depth) throws IOException {
		this.delegate = new DocumentCopier(source, target, depth);
	}

	@Override
	public AbstractNode adjust(AbstractNode source, AbstractNode node, boolean deep, Codec codec) throws IOException {
		return this.delegate.copy(node, deep, codec);
	}
}
