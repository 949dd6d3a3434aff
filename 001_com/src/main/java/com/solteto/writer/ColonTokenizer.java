/*
 * Splits the text that the base formatter walks at each unescaped colon outside a field, and
 * passes each piece to the sink with its start and end position. append buffers characters and
 * emits a run at each colon. isAllowed remembers the latest accepted node of type 21, so a colon's
 * offset can be tied to a node. finishRun must be called at the end to emit the text after the
 * last colon.
 */
package com.solteto.writer;

class ColonTokenizer extends IndexEntryFormatter {
	final IndexEntryCollector owner;
	private StringBuilder buffer = new StringBuilder();
	private IndexEntryCollector sink;
	private ConfigSnapshot context;
	private NodePosition pendingStart;
	private AbstractNode lastMarker;

	ColonTokenizer(IndexEntryCollector owner, IndexEntryCollector sink,
			ConfigSnapshot context) {
		super(context.getStyle());
		this.owner = owner;
		this.sink = sink;
		this.context = context;
	}

	private void emitRun(NodePosition start, NodePosition end) {
		String text = buffer.toString();
		// Clearing the buffer here makes each run hold only its own characters.
		buffer.setLength(0);
		BookmarkRange range = new BookmarkRange(start, end);
		sink.descend(text, context, range);
	}

	/**
	 * The first run starts at the style's start position, and each later run starts one past the
	 * previous colon.
	 */
	private NodePosition currentStart() {
		return pendingStart != null ? pendingStart
				: context.getStyle().getStart().copy();
	}

	@Override
	protected StringBuilder append(StringBuilder builder, char ch, int index) {
		// Characters inside a field are dropped and never reach the buffer.
		if (inField())
			return null;
		if (ch == ':' && !isEscaped()) {
			NodePosition start = currentStart();
			// Offsets inside the start node count from the start index, so that index is added;
			// e.g. start index 5 and a colon at offset 3 give node index 8, and the next run
			// starts at 9.
			if (lastMarker == context.getStyle().getStart().getNode())
				index += context.getStyle().getStart().getIndex();
			pendingStart = new NodePosition(lastMarker, index + 1);
			emitRun(start, new NodePosition(lastMarker, index));
		} else {
			buffer.append(ch);
		}
		return null;
	}

	@Override
	protected boolean isAllowed(AbstractNode node, AbstractNode other) {
		boolean result = super.isAllowed(node, other);
		if (result) {
			if (!inField()) {
				if (node.getNodeType() == 21)
					lastMarker = node;
			}
		}
		return result;
	}

	void finishRun() {
		emitRun(currentStart(), context.getStyle().getEnd().copy());
	}
}
