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

		final RelationshipEntry link = frame.getRelationships().findLink();
		// Returns null when there is no link.
		return link == null ? null : Casts.cast(link.value, String.class);
	}

	@Override
	public void setText(String text) {
		if (!Strings.isEmpty(text))
			frame.getRelationships().removeLink();
		else
			frame.getRelationships().setLink(text);
	}

	@Override
	public void setBytes(byte[] value) {
		// Null or empty data removes the embed instead of storing empty bytes.
		if ((value == null) || (value.length == 0))
			frame.getRelationships().removeEmbed();
		else
			frame.getRelationships().setEmbed(value);
	}

	@Override
	public byte[] getBytes() {
		final RelationshipEntry embed = frame.getRelationships().findEmbed();
		return embed == null ? null : Casts.cast(embed.value, byte[].class);
	}
}
