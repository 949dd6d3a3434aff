package com.solteto.writer;

/**
 * Rule that accepts any visitor.
 */
class PermissiveRule extends ParentElement {
	 /**
	  * {@inheritDoc} This implementation always accepts the visitor.
	  */
	 @Override
	 public boolean accept(DrawingVisitor descriptor) {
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
	int visitStatus(DrawingVisitor descriptor) {
		return (1);
	}

	@Override
	int visitCode(DrawingVisitor descriptor) {
		return (1);
	}
}
