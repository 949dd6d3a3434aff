/*
 * Story part that renders through a single DefaultLayoutSettings node, created on demand and then
 * reused. getFirstItem and getLastItem return null until createRenderer has run once.
 */
package com.solteto.writer;

class DrawingPart extends StoryBase {
	
	private DefaultLayoutSettings settings;
	
	InlineItem getRootPart() {
		return getCache();
	}
	
	@Override
	LayoutElement getFirstItem() {
		return settings;
	}
	
	@Override
	ContainerElement createRenderer(LayoutElement context2) {
		// Only flags 8 and 32 are accepted, and both return the same shared node.
		switch(context2.getFlags()) {
		case 8:
		case 32:
			if(settings == null) {
				settings = new DefaultLayoutSettings();
				settings.setDelegate(this);
			}
			return settings;
		}
		throw new IllegalStateException("Unexpected part type.");
	}
	
	@Override
	LayoutElement getLastItem() {
		return settings;
	}
	
	@Override
	LayoutItem createCopy() {
		return new DrawingPart();
	}	
	
}
