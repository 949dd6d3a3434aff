package com.solteto.writer;

/**
 * Rule that accepts any visitor.
 */
class PermissiveRule extends ParentElement {
	 /**
	  * {@inheritDoc} This implementation always accepts the visitor.
	  */
	 @Override
	 public boolean accepts(DrawingVisitor descriptor) {
		 return (true);
	 }

	@Override
	public int getNodeType() {
		return (37);
	}

	@Override
	boolean canContain(AbstractNode element) {
		// This rule never contains an element.
		return (false);
	}

	@Override
	int visitStart(DrawingVisitor descriptor) {
		return (1);
	}

	@Override
	int visitEnd(DrawingVisitor descriptor) {
		return (1);
	}
}
