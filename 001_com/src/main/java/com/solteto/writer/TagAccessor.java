/*
 * Exposes a property container's text and bytes through TextBytes, keeping the text under property
 * 4104 and the bytes under 4102.
 */
package com.solteto.writer;

class TagAccessor implements TextBytes {
	private PropertyContainer tagStore;

	TagAccessor(PropertyContainer tagStore) {
		this.tagStore = tagStore;
	}

	@Override
	public String getText() {
		return (String) tagStore.getProperty(4104);
	}

	@Override
	public void setText(String value) {
		// Null text is rejected.
		app.chart.Strings.checkNotNull((Object) value, "value");
		tagStore.setProperty(4104, value);
	}

	@Override
	public void setBytes(byte[] data) {
		// Null or empty bytes remove the property instead of storing it.
		if (data != null && data.length != 0) {
			tagStore.setProperty(4102, data);
		} else {
			tagStore.removeProperty(4102);
		}
	}

	@Override
	public byte[] getBytes() {
		return (byte[]) tagStore.getProperty(4102);
	}
}
