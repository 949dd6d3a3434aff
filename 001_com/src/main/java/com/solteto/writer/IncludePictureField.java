/*
 * Reads the picture name from the first positional operand, trimmed, or empty when there is none.
 * The presence of \d sets the picture flag. As the Indexer, it makes \c take an argument and \d a
 * flag, so the token after \c is consumed as \c's argument and is not taken as the name.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;
import app.chart.Strings;

class IncludePictureField implements Indexer {

	private boolean pictureFlag;
	private String pictureName = "";
	private static final AttributeIndex PICTURE_SWITCHES = new AttributeIndex("\\c", "\\d");

	static IncludePictureField parse(String s) throws IOException {
		IncludePictureField field = new IncludePictureField();
		FieldParser parser = new FieldParser(s, field);
		field.setPictureName(parser.textAtOrDefault(0, true, true));
		field.setPictureFlag(parser.hasField("\\d"));
		return field;
	}

	@Override
	public int indexOf(String letter) {
		switch (PICTURE_SWITCHES.indexOf(letter)) {
		case 0:
			return 2;
		case 1:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public int indexAt(int letter) {
		return 0;
	}

	String getPictureName() {
		return pictureName;
	}

	void setPictureFlag(boolean nocompilePicture) {
		this.pictureFlag = nocompilePicture;
	}

	void setPictureName(String PictureName) {
		Strings.requireNonNull(PictureName, "value");
		this.pictureName = PictureName;
	}
}
