package com.solteto.writer;

/**
 * The locale ids of the theme fonts: sizeRegular for w:val, sizeEastAsian for w:bidi and
 * sizeComplex for w:eastAsia. 0 means no locale.
 */
class ThemeFontLanguages implements Cloneable {
	int sizeRegular;
	int sizeEastAsian;
	int sizeComplex;

	ThemeFontLanguages copy() {
		try {
			return (ThemeFontLanguages) clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
