/*
 * Exposes a frame's relationships as text and bytes: the text is the link entry's value and the
 * bytes the embed entry's value, each null when the entry is absent. Setting null or empty removes
 * the entry, and any other value creates or updates it.
 */
package com.solteto.writer;

import app.chart.Casts;
import app.chart.Strings;

class PictureLinkAccessor implements TextBytes {

	private GraphicFrame frame;

	public PictureLinkAccessor(GraphicFrame frame) {
		this.frame = frame;
	}

	@Override
	public String getText() {

		final RelationshipEntry link = frame.getRelations().findLink();
		return link == null ? null : Casts.cast(link.value, String.class);
	}

	@Override
	public void setText(String text) {
		if (Strings.isEmpty(text))
			frame.getRelations().removeLink();
		else
			frame.getRelations().setLink(text);
	}

	@Override
	public void setBytes(byte[] value) {
		if ((value == null) || (value.length == 0))
			frame.getRelations().removeEmbed();
		else
			frame.getRelations().setEmbed(value);
	}

	@Override
	public byte[] getBytes() {
		final RelationshipEntry embed = frame.getRelations().findEmbed();
		return embed == null ? null : Casts.cast(embed.value, byte[].class);
	}
}
