package com.solteto.writer;

/**
 * Visiting a sink empties it through clearAll.
 */
class ResetVisitor extends MessageSinkVisitor
{
	@Override
	void visit(MessageSink sink)
	{
		sink.clearAll();
	}
}
