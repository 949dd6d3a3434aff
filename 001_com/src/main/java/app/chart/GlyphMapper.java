/*
 * Maps character codes to cmap glyph entries, keyed by code. A lookup first tries the exact code,
 * then a list of candidate codes built by the substitution objects. When that fails, getGlyph and
 * findGlyphById fall back to the default glyph or, if none is set, the glyph for code 32, and
 * throw if neither exists. addGlyph fills the map, so lookups only see entries added before them.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class GlyphMapper {
	private HashMap glyphsByCode;
	private ArrayList substitutions;
	private CmapEntry defaultGlyph;

	/**
	 * The order of the list is the order in which candidates are tried: Cp1252 always comes first,
	 * then the symbol encoding when requested, then a platform substitution on Unix or Android.
	 */
	public GlyphMapper(boolean includeSymbolEncoding) {
		glyphsByCode = new HashMap();
		substitutions = new ArrayList();
		ListUtils.add(substitutions, new Cp1252Encoding());
		if (includeSymbolEncoding) {
			ListUtils.add(substitutions, new SymbolEncoding());
		}
		if (PlatformUtil.isUnix() || PlatformUtil.isAndroid()) {
			ListUtils.add(substitutions, new PlatformSubstitution());
		}
	}

	/**
	 * A default set with setDefaultGlyph takes priority over code 32, and an empty map with no
	 * default makes this throw.
	 */
	private CmapEntry fallbackGlyph() {
		CmapEntry def = defaultGlyph;
		if (def == null) {
			def = findGlyph(32);
		}
		if (def == null) {
			throw new IllegalStateException("Cannot find a glyph for this character code.");
		}
		return def;
	}

	/**
	 * The list starts with the code itself, and each substitution object then gets the same list
	 * through accept, in insertion order.
	 */
	private IntList buildCandidates(int code) {
		IntList list = new IntList();
		list.add(code);
		Iterator iterator = substitutions.iterator();
		while (iterator.hasNext()) {
			((ColorVisitor) iterator.next()).accept(list);
		}
		return list;
	}

	public CmapEntry getDefaultGlyph() {
		return defaultGlyph;
	}

	public CmapEntry findGlyph(int code) {
		// A null result means neither the code nor any candidate is mapped; only getGlyph and
		// findGlyphById turn that into the fallback glyph.
		CmapEntry g = (CmapEntry) glyphsByCode.get(code);
		if (g == null) {
			IntList candidates = buildCandidates(code);
			for (int i = 0; i < candidates.size(); i = i + 1) {
				g = (CmapEntry) glyphsByCode.get(candidates.get(i));
				if (g != null) {
					return g;
				}
			}
		}
		return g;
	}

	public void addGlyph(CmapEntry info) {
		glyphsByCode.put(info.getCode(), info);
	}

	/**
	 * Returns the live map values, so later addGlyph calls show up in it.
	 */
	public Iterable getAllGlyphs() {
		return glyphsByCode.values();
	}

	/**
	 * The code of the first glyph: the lowest glyph id mapped (0, .notdef, when the cmap maps it,
	 * as a format 4 table's closing 0xFFFF does), the lowest code on a tie. FontSubset.initCache
	 * maps it first, so a renumbered subset keeps .notdef as glyph 0.
	 */
	public int getFirstCode() {
		CmapEntry first = null;
		Iterator iterator = glyphsByCode.values().iterator();
		while (iterator.hasNext()) {
			CmapEntry g = (CmapEntry) iterator.next();
			if (first == null || g.getGlyphId() < first.getGlyphId()
					|| g.getGlyphId() == first.getGlyphId() && g.getCode() < first.getCode()) {
				first = g;
			}
		}
		// An empty map gives Integer.MAX_VALUE rather than a real code.
		return first == null ? Integer.MAX_VALUE : first.getCode();
	}

	public void setDefaultGlyph(CmapEntry defaultGlyph) {
		this.defaultGlyph = defaultGlyph;
	}

	public CmapEntry getGlyph(int code) {
		CmapEntry glyph = findGlyph(code);
		if (glyph == null) {
			glyph = fallbackGlyph();
		}
		return glyph;
	}

	/**
	 * A linear scan over all entries, so the first match found in map order wins if two codes
	 * share a glyph id.
	 */
	public CmapEntry findGlyphById(int glyphId) {
		Collection g = glyphsByCode.values();
		Iterator iterator = g.iterator();
		while (iterator.hasNext()) {
			CmapEntry gi = (CmapEntry) iterator.next();
			if (gi.getGlyphId() == glyphId) {
				return gi;
			}
		}
		CmapEntry glyph = fallbackGlyph();
		return glyph;
	}
}
