/*
 * Holder whose reset registers the target lookup with the owner's events; its key is the lookup's
 * runtime class, so a slot holds at most one per class.
 */
package com.solteto.writer;

class DeferredAction implements Holder {
	private ResourceLoader owner;
	private Lookup target;

	DeferredAction(ResourceLoader owner, Lookup target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void reset() {
		this.owner.getEvents().addLookup(this.target);
	}

	@Override
	public Object getValue() {
		return this.target.getClass();
	}
}
