/*
 * Strips from one run's properties the entries another run already matches, relative to a table
 * style fetched by identifier at construction. merge passes two TextElements to the subclass's
 * mergeRows; computeMask keeps each source opcode that matches and puts -1 elsewhere, and
 * releaseRegisters removes the kept opcodes from the target's run properties.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.Arrays;

abstract class ValueMatcher {
	private DocumentStyle table;

	protected ValueMatcher(int styleId, StyleCollection styleSheet)
			throws IOException {
		this.table = styleSheet.fetchByIdentifier(styleId, true);
	}

	static protected void releaseRegisters(AttributeSet2 props, int[] indices) {
		Arrays.stream(indices).forEach(index -> {
			if (index != -1) {
				props.remove(index);
			}
		});
	}

	protected DocumentStyle getTable() {
		return this.table;
	}
	
	protected AbstractNode merge(AbstractNode next, AbstractNode parent) throws IOException {
		TextElement nextRun = next instanceof TextElement ? (TextElement)next : null;
		TextElement parentRun = parent instanceof TextElement ? (TextElement)parent : null;
		if (nextRun != null && parentRun != null) {
			this.mergeRows(nextRun, parentRun);
		}
		return parent;
	}
	
	abstract protected void mergeRows(TextElement row, TextElement run) throws IOException;
	
	/**
	 * Keys 190, 350 and 50 always count as matching, so copyMask always removes them from the
	 * target when the source has them.
	 */
	protected boolean isProtectedOp(int opcode) {
		return opcode == 190 || opcode == 350 || opcode == 50;
	}
	
	protected boolean matchesCurrent(int opcode, TextElement row)
			throws IOException {
		boolean result;
		// Without a table style nothing matches here; otherwise the run's resolved value must
		// equal the table's.
		if (this.getTable() == null) {
			result = false;
		}
		else {
			Object currentValue = this.getTable().lookup(opcode, true);
			result = ExprUtil.resolveValue(row, opcode).equals(currentValue);
		}
		return result;
	}
	
	protected boolean matches(int opcode, Object value, TextElement row)
			throws IOException {
		return this.isProtectedOp(opcode) || this.equalsValue(opcode, value, row) || this.matchesReference(opcode, value, row);
	}
	
	/**
	 * Example: source entries 190, 130, 20 where only 20 resolves to its stored value give mask
	 * [190, -1, 20].
	 */
	protected int[] computeMask(TextElement run) throws IOException {
		TextStyle attrs = run.getRunProps();
		int[] mask = new int[attrs.getCount()];
		for (int i = 0; i < attrs.getCount(); ++i) {
			int[] keyOut = new int[] { 0 };
			Object[] valueOut = new Object[] { null };
			attrs.getEntry(i, keyOut, valueOut);
			int opcode = keyOut[0];
			if (!this.matches(opcode, valueOut[0], run)) {
				opcode = -1;
			}
			mask[i] = opcode;
		}
		return mask;
	}

	protected void copyMask(TextElement src, TextElement target)
			throws IOException {
		int[] mask = this.computeMask(src);
		releaseRegisters(target.getRunProps(), mask);
	}

	protected boolean equalsValue(int opcode, Object expected, TextElement row)
			throws IOException {
		return expected.equals(ExprUtil.resolveValue(row, opcode));
	}
	
	protected boolean matchesReference(int opcode, Object value, TextElement row)
			throws IOException {
		boolean result = false;
		if (value instanceof BoolExpr) {
			// Only BoolExpr values get here: a direct TRUE in the run's computed layout, or a
			// resolved value equal to the table's, counts as a match.
			BoolExpr direct = (BoolExpr)row.computeLayout().lookup(opcode, false);
			boolean flag = direct == BoolExpr.TRUE;
			if (flag || this.matchesCurrent(opcode, row)) {
				result = true;
			}
		}
		return result;
	}
}
