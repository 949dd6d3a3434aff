/*
 * Sign of a single argument: Math.signum of its double value, so -3.5 gives -1 and 8 gives 1,
 * wrapped as a value built from that operand.
 */
package com.solteto.writer;

class SignFunction extends ChainedResolver {
	SignFunction() {
	}

	@Override
	protected Value combine(ItemCollection args) {
		return NumericValue.fromOperand(args.get(0), Math.signum(args.get(0).getDoubleValue()));
	}

	@Override
	protected int minChildren() {
		return 1;
	}

	@Override
	protected int maxChildren() {
		return 1;
	}
}
