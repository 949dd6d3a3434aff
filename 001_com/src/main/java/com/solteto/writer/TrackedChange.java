package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * Instantiated metadata of the operation.
 */
class TrackedChange extends NamedStyle
		implements Chainable, Cloneable {
	/**
	 * Initializes a new collection with instructions.
	 * 
	 * @param expressionSize Size of the term containing this node.
	 */
	TrackedChange(int expressionSize) {
		// The name defaults to "" and the binding to DateTimeValue.DEFAULT_VALUE.
		this(expressionSize, "", DateTimeValue.DEFAULT_VALUE);
	}

	/**
	 * Initializes a new instance.
	 * 
	 * @param expressionSize Term size.
	 * @param name Element name.
	 * @param digitsBinding Binding type for term in the expression.
	 */
	TrackedChange(int expressionSize, String name,
			DateTimeValue digitsBinding) {
		super(name, digitsBinding);

		this.size = expressionSize;
	}

	int getSize() {
		return (this.size);
	}

	// The name and binding hold the author and date of the change.
	String getAuthor() {
		return (getName());
	}

	DateTimeValue getDate() {
		return (getType());
	}

	void setAuthor(String author) {
		setName(author);
	}

	void setDate(DateTimeValue date) {
		setType(date);
	}

	void setValue(DateTimeValue date) {
		setType(date);
	}

	TrackedChange copy() {
		return ((TrackedChange)this.cloneInstance());
	}

	protected Object cloneInstance() {
		try {
			// This class implements Cloneable, so Object.clone does not throw unless an overriding
			// clone does. The checked exception is wrapped as unchecked.
			return (this.clone());
		} catch (CloneNotSupportedException e) {
			throw (new IllegalStateException(e));
		}
	}
	
	@Override
    public boolean isTerminal() {
    	return (false);
    }

	@Override
	public Chainable advance() {
		// Each step returns a fresh copy with the same size, never this instance.
		return ((TrackedChange)this.cloneInstance());
	}

	/** Size of the term. */
	private int size;
}
