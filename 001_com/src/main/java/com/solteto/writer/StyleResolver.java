package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.ObjectUtils;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Assigns colors to names and applies the configured marks to text styles.
 */
class StyleResolver {

	/**
	 * New names get these eight colors in this order. The ninth distinct name that finds all eight
	 * taken gets black.
	 */
	private static ArgbColor[] defaultStyles = new ArgbColor[]{//
		LayoutDefaults.colorFor(11),//
		LayoutDefaults.colorFor(2),//
		LayoutDefaults.colorFor(14),//
		LayoutDefaults.colorFor(16),//
		LayoutDefaults.colorFor(10),//
		LayoutDefaults.colorFor(13),//
		LayoutDefaults.colorFor(6),//
		LayoutDefaults.colorFor(9)
	};

	private boolean enabled;
	private boolean strict;
	private boolean compact;
	private HashMap styleByName = new HashMap();
	/**
	 * Indexes are 0 deletion, 1 insertion and 2 format change. By default deletions are struck
	 * through, insertions underlined, and format changes unmarked.
	 */
	private char[] modes = new char[]{'s', 'u', 0x30};
	/**
	 * A null entry means the color registered for the name is used.
	 */
	private ArgbColor[] fallbacks = new ArgbColor[]{null, null, null};
	private int maxDepth = 5;
	private ArgbColor defaultStyle = ArgbColor.RED;
	private float scale = 0.576F;
	
	/**
	 * Returns the color registered for a name. A new name gets the first default color not yet in use,
	 * or black when all of them are taken, and is registered with it.
	 */
	private ArgbColor resolveStyle(String styleName) {
		// containsKey is checked apart from get. A name registered with null therefore stays null,
		// and applyStyles skips it.
		boolean docArchive = styleByName.containsKey(styleName);
		ArgbColor styleXml = (ArgbColor)styleByName.get(styleName);
		if (!docArchive) {
			// This map is used only as a set of the colors already in use.
			HashMap colorList = new HashMap();
			for (Iterator it = styleByName.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				colorList.put(entry.getValue(), null);
			}
			int i = 0;
			while (true) {
				styleXml = defaultStyles[i];
				if (!colorList.containsKey(styleXml)) {
					break;
				}
				// For example, with all eight in use, i reaches 7 here and black is chosen.
				if (i >= defaultStyles.length - 1) {
					styleXml = ArgbColor.BLACK;
					break;
				}
				i++;
			}
			registerStyle(styleName, styleXml);
			return styleXml;
		} else {
			return styleXml;
		}
	}

	/**
	 * Applies the configured mark for each kind of change the style carries. The first mark works on a
	 * colored copy of the style; the copy, or the style itself when nothing applied, is returned.
	 */
	TextStyle applyStyles(TextStyle stroke) throws IOException {
		if (!stroke.hasChanges()) {
			return stroke;
		}
		TextStyle rules = stroke;
		for (int i = 0; i <= 2; i++) {
			// '0' turns the mark off for this kind of change.
			if (modes[i] == 0x30) {
				continue;
			}
			// A change with an empty name is looked up and registered like any other.
			String styleName = "";
			switch (i) {
				case 0 :
					if (!stroke.isDeleted()) {
						continue;
					}
					styleName = stroke.getDeleteRevision().getName();
					break;
				case 1 :
					if (!stroke.isInserted()) {
						continue;
					}
					styleName = stroke.getInsertRevision().getName();
					break;
				case 2 :
					if (!stroke.isFormatChanged()) {
						continue;
					}
					styleName = stroke.getFormatChange().getName();
					break;
			}
			ArgbColor styleXml = resolveStyle(styleName);
			if (styleXml == null) {
				continue;
			}
			ArgbColor styleXml2 = fallbacks[i];
			if (styleXml2 == null) {
				styleXml2 = styleXml;
			}
			// The copy is made once, at the first applied kind, and takes that kind's color. Later
			// kinds only add their mark, and the input style is never modified.
			if (ObjectUtils.isSameRef(rules, stroke)) {
				rules = (TextStyle)stroke.copy();
				rules.setColor(styleXml2);
			}
			// A mode character not listed below leaves the copy colored but unmarked.
			switch (modes[i]) {
				case 't' :
					rules.setOverlay(BoolExpr.TRUE);
					break;
				case 's' :
					rules.setEndFill(BoolExpr.TRUE);
					break;
				case 'b' :
					rules.setValue(BoolExpr.TRUE);
					rules.setLeadValue(BoolExpr.TRUE);
					break;
				case 'h' :
					rules.setOwnValue(BoolExpr.TRUE);
					break;
				case 'u' :
					rules.setUnderline(1);
					break;
				case 'i' :
					rules.setTrailValue(BoolExpr.TRUE);
					rules.setItalicBi(BoolExpr.TRUE);
					break;
				case 'd' :
					rules.setUnderline(3);
					break;
			}
		}
		return rules;
	}

	public void setScale(float i) {
		scale = i;
	}

	public float getScale() {
		return scale;
	}

	void setDefaultStyle(ArgbColor font) {
		defaultStyle = font;
	}

	ArgbColor getDefaultStyle() {
		return defaultStyle;
	}

	void registerStyle(String styleName, ArgbColor styleXml) {
		styleByName.put(styleName, styleXml);
	}

	void setFallbacks(String fontName, ArgbColor[] styleXml) {
		// fontName needs at least three characters and styleXml at least three entries. Otherwise
		// this throws partway, leaving earlier entries changed.
		for (int i = 0; i < 3; i++) {
			modes[i] = fontName.charAt(i);
			fallbacks[i] = styleXml[i];
		}
	}

	void setSymbols(String modes, ArgbColor[] colors) {
		setFallbacks(modes, colors);
	}

	void setDefaultColor(ArgbColor color) {
		setDefaultStyle(color);
	}

	void setEnabled(boolean font) {
		enabled = font;
	}

	boolean isEnabled() {
		return enabled;
	}

	boolean isStrict() {
		return strict;
	}

	int getMaxDepth() {
		return maxDepth;
	}

	// True when not strict and the default color is set and not transparent.
	boolean isUsable() {
		return !isStrict() && (getDefaultStyle() != null) && !ArgbColor.sameColor(getDefaultStyle(), ArgbColor.TRANSPARENT);
	}

	boolean isCompact() {
		return compact;
	}

}
