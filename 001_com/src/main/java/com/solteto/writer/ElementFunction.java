/*
 * Resolver that takes exactly one child and returns it as a number truncated by the int cast, so
 * 2.9 gives 2 and -2.9 gives -2.
 */
package com.solteto.writer;

class ElementFunction extends ChainedResolver {

	@Override
	protected int maxChildren() {
		return 1;
	}

	@Override
	protected int minChildren() {
		return 1;
	}

	@Override
	protected Value combine(ItemCollection items) {
		return NumericValue.fromOperand(items.get(0), (int)items.get(0).getDoubleValue());
	}
}
