package com.solteto.writer;

import java.io.IOException;

/**
 * A node of the markup tree that MarkupWriter builds; it writes itself to a sink.
 */
abstract class MarkupNode
{
	abstract void writeTo(MessageSink sink) throws IOException;
}
