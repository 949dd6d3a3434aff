package com.solteto.writer;

/**
 * Writing to a sink empties it through clearAll.
 */
class ResetVisitor extends MarkupNode
{
	@Override
	void writeTo(MessageSink sink)
	{
		sink.clearAll();
	}
}
