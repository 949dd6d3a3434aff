/*
 * Maps a requested family and style to a FontFile. findFont tries the family cache, a substitution
 * table for each platform, the trimmed name, and then a UI-script name or a shorter name. loadFace
 * goes on to a caller default, the registry default, the first loadable entry and a bundled font.
 * Families are built on demand from entries gathered from the NameListSource array, merged so that
 * one entry per index survives. The entry list, the family cache and the bundled font are filled
 * lazily under lock, and setSources clears the first two so later lookups rebuild them from the
 * new sources.
 */
package app.chart;

import android.os.Build;

import java.util.ArrayList;

/**
 * Resolves a family name and style to a FontFile, loading font families lazily from the
 * configured sources and caching them by the name asked for. All lazy loading and source changes
 * synchronize on lock.
 */
public class FontRegistry extends FontFaceLoader {
	private Object lock = new Object();
	private NameListSource[] sources;
	private volatile ArrayList fontEntries;
	private volatile FontFile builtinFont;
	private StringKeyMap familyCache;
	private volatile String defaultFamily;
	private static FontRegistry INSTANCE;
	private static StringKeyMap SUBSTITUTIONS;
	private static final AttributeIndex UI_SCRIPT_FONTS;
	private static String[] SERIF_FALLBACKS;
	private static String[] SANS_FALLBACKS;
	private static String[] MONO_FALLBACKS;
	private static final boolean IS_ANDROID_4;
	private static final String DEFAULT_SANS_FONT;

	static {
		// Any release string beginning with 4 selects Roboto Regular as the Android sans default;
		// all others use Droid Sans Fallback.
		IS_ANDROID_4 = Build.VERSION.RELEASE.startsWith("4");

		DEFAULT_SANS_FONT = IS_ANDROID_4 ? "Roboto Regular" : "Droid Sans Fallback";

		// Fonts
		FontRegistry.SERIF_FALLBACKS = new String[]{"FreeSerif", "Liberation Serif", "DejaVu Serif"};
		// findFont tries the substitutes in the order of these arrays, and the first one that
		// resolves wins.
		FontRegistry.SANS_FALLBACKS = new String[]{"Garuda", "FreeSans", "Liberation Sans", "DejaVu Sans"};
		FontRegistry.MONO_FALLBACKS = new String[]{"FreeMono", "Liberation Mono", "DejaVu Sans Mono"};

		// The instance is built before SUBSTITUTIONS exists. This works because the constructor
		// only runs reset, which never reads the substitution table.
		FontRegistry.INSTANCE = new FontRegistry();
		FontRegistry.SUBSTITUTIONS = new StringKeyMap(false);

		// Only one branch fills the table. Unix maps common families to free fonts, Android maps
		// them to Droid fonts or the chosen sans default, and other platforms alias regional or
		// legacy names to their base family.
		if (PlatformUtil.isUnix()) {
			FontRegistry.registerSubstitution("Arial", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Charcoal", "FreeSerif");
			FontRegistry.registerSubstitution("Comic Sans MS", "DejaVu Sans");
			FontRegistry.registerSubstitution("Courier New", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Georgia", "Norasi");
			FontRegistry.registerSubstitution("Helvetica", "FreeSans");
			FontRegistry.registerSubstitution("Lucida Grande", "Garuda");
			FontRegistry.registerSubstitution("Lucida Sans Unicode", "Garuda");
			FontRegistry.registerSubstitution("Lucida Console", "Garuda");
			FontRegistry.registerSubstitution("New York", "DejaVu Serif");
			FontRegistry.registerSubstitution("Tahoma", "Kalimati");
			FontRegistry.registerSubstitution("Times New Roman", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Palatino Linotype", "FreeSerif");
			FontRegistry.registerSubstitution("Verdana", "DejaVu Sans Mono");
			FontRegistry.registerSubstitution("Trebuchet MS", "Garuda");
			FontRegistry.registerSubstitution("Impact", "Rekha");
			FontRegistry.registerSubstitution("Arabic Transparent", "KacstArt");
			FontRegistry.registerSubstitution("Arial Baltic", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Arial CE", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Arial Cyr", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Arial Greek", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Arial TUR", FontRegistry.SANS_FALLBACKS);
			FontRegistry.registerSubstitution("Courier New Baltic", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Courier New CE", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Courier New Cyr", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Courier New Greek", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Courier New TUR", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Courier", FontRegistry.MONO_FALLBACKS);
			FontRegistry.registerSubstitution("Tahoma Armenian", "Garuda");
			FontRegistry.registerSubstitution("Times", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Times New Roman Baltic", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Times New Roman CE", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Times New Roman Cyr", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Times New Roman Greek", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Times New Roman TUR", FontRegistry.SERIF_FALLBACKS);
			FontRegistry.registerSubstitution("Microsoft Sans Serif", "DejaVu Sans");
			FontRegistry.registerSubstitution("MS UI Gothic", "TakaoPGothic");
			FontRegistry.registerSubstitution("PMingLiU-ExtB", "FreeSerif");
			FontRegistry.registerSubstitution("Cambria Math", "FreeSerif Italic");
			FontRegistry.registerSubstitution("Calibri", "Liberation Sans");
			FontRegistry.registerSubstitution("MS PGothic", "TakaoPGothic");
			FontRegistry.registerSubstitution("Arial Unicode MS", "TakaoPGothic");
		} else if (PlatformUtil.isAndroid()) {
			FontRegistry.registerSubstitution("Arial", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Charcoal", "Droid Serif");
			FontRegistry.registerSubstitution("Comic Sans MS", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Georgia", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Helvetica", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Lucida Grande", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Lucida Sans Unicode", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Lucida Console", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("New York", "Droid Serif");
			FontRegistry.registerSubstitution("Tahoma", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Palatino Linotype", "Droid Serif");
			FontRegistry.registerSubstitution("Verdana", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Trebuchet MS", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Impact", "Droid Sans Bold");
			FontRegistry.registerSubstitution("Arabic Transparent", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Arial Baltic", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Arial CE", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Arial Cyr", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Arial Greek", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Arial TUR", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("Courier New", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier New Baltic", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier New CE", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier New Cyr", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier New Greek", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier New TUR", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Courier", "Droid Sans Mono");
			FontRegistry.registerSubstitution("Tahoma Armenian", "Droid Sans Armenian");
			FontRegistry.registerSubstitution("Times New Roman", "Droid Serif");
			FontRegistry.registerSubstitution("Times", "Droid Serif");
			FontRegistry.registerSubstitution("Times New Roman Baltic", "Droid Serif");
			FontRegistry.registerSubstitution("Times New Roman CE", "Droid Serif");
			FontRegistry.registerSubstitution("Times New Roman Cyr", "Droid Serif");
			FontRegistry.registerSubstitution("Times New Roman Greek", "Droid Serif");
			FontRegistry.registerSubstitution("Times New Roman TUR", "Droid Serif");
			FontRegistry.registerSubstitution("Microsoft Sans Serif", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("MS UI Gothic", "Droid Sans Fallback");
			FontRegistry.registerSubstitution("PMingLiU-ExtB", "Droid Serif");
			FontRegistry.registerSubstitution("Cambria Math", "Droid Serif");
			FontRegistry.registerSubstitution("Calibri", FontRegistry.DEFAULT_SANS_FONT);
			FontRegistry.registerSubstitution("MS PGothic", "NanumGothic");
			FontRegistry.registerSubstitution("Arial Unicode MS", "Droid Sans Fallback");
		} else {
			FontRegistry.registerSubstitution("Arabic Transparent", "Arial");
			FontRegistry.registerSubstitution("Arial Baltic", "Arial");
			FontRegistry.registerSubstitution("Arial CE", "Arial");
			FontRegistry.registerSubstitution("Arial Cyr", "Arial");
			FontRegistry.registerSubstitution("Arial Greek", "Arial");
			FontRegistry.registerSubstitution("Arial TUR", "Arial");
			FontRegistry.registerSubstitution("TakaoPGothic", "Arial");
			FontRegistry.registerSubstitution("Courier New Baltic", "Courier New");
			FontRegistry.registerSubstitution("Courier New CE", "Courier New");
			FontRegistry.registerSubstitution("Courier New Cyr", "Courier New");
			FontRegistry.registerSubstitution("Courier New Greek", "Courier New");
			FontRegistry.registerSubstitution("Courier New TUR", "Courier New");
			FontRegistry.registerSubstitution("Courier", "Courier New");
			FontRegistry.registerSubstitution("David Transparent", "David");
			FontRegistry.registerSubstitution("FangSong_GB2312", "FangSong");
			FontRegistry.registerSubstitution("Fixed Miriam Transparent", "Miriam Fixed");
			FontRegistry.registerSubstitution("Helvetica", "Arial");
			FontRegistry.registerSubstitution("KaiTi_GB2312", "KaiTi");
			FontRegistry.registerSubstitution("Miriam Transparent", "Miriam");
			FontRegistry.registerSubstitution("MS Shell Dlg", "Microsoft Sans Serif");
			FontRegistry.registerSubstitution("MS Shell Dlg 2", "Tahoma");
			FontRegistry.registerSubstitution("Rod Transparent", "Rod");
			FontRegistry.registerSubstitution("Tahoma Armenian", "Tahoma");
			FontRegistry.registerSubstitution("Times", "Times New Roman");
			FontRegistry.registerSubstitution("Times New Roman Baltic", "Times New Roman");
			FontRegistry.registerSubstitution("Times New Roman CE", "Times New Roman");
			FontRegistry.registerSubstitution("Times New Roman Cyr", "Times New Roman");
			FontRegistry.registerSubstitution("Times New Roman Greek", "Times New Roman");
			FontRegistry.registerSubstitution("Times New Roman TUR", "Times New Roman");
		}

		// findFont's switch maps lookup results 0 to 3 onto these names in this order (Khmer, Lao,
		// Meiryo, Segoe), so the two must be kept in step.
		UI_SCRIPT_FONTS = new AttributeIndex("Khmer", "Lao", "Meiryo", "Segoe");
	}

	protected FontRegistry() {
		// familyCache must exist before reset runs, because reset calls setSources, which clears
		// the cache.
		this.familyCache = new StringKeyMap(false);
		this.defaultFamily = "Times New Roman";
		this.reset();
	}

	/**
	 * Builds a family from the matching entries, with one font per entry index. Exceptions from
	 * any step propagate to getCachedFont, which turns them into a null result.
	 */
	private FontFamily loadFamily(String family) {
		ArrayList<FontRegistryEntry> entries = findEntries(family);
		IntObjectMap merger = mergeEntries(entries);
		return FontRegistry.buildFamily(family, merger);
	}

	private static FontFamily buildFamily(String family, IntObjectMap merger) {
		FontFamily registrar = new FontFamily(family);
		for (FontRegistryEntry fontRecord : (Iterable<FontRegistryEntry>) merger.iterable()) {
			registrar.addFont(new SubsetWriter().createFont(fontRecord.getSource(), fontRecord.getName()));
		}
		return registrar;
	}

	/**
	 * Keeps one entry per index. For a repeated index, the new entry and the stored one go to
	 * pickPreferredEntry, and its choice is added under that index.
	 */
	private static IntObjectMap mergeEntries(ArrayList fontEntries) {
		IntObjectMap mergedCmap = new IntObjectMap();
		for (FontRegistryEntry fontRecord : (Iterable<FontRegistryEntry>) fontEntries) {
			FontRegistryEntry existingFontEntry = (FontRegistryEntry) mergedCmap.get(fontRecord.getIndex());
			if (existingFontEntry == null) {
				mergedCmap.add(fontRecord.getIndex(), fontRecord);
			} else {
				FontRegistryEntry selectedEntry = FontRegistry.pickPreferredEntry(fontRecord, existingFontEntry);
				mergedCmap.add(fontRecord.getIndex(), selectedEntry);
			}
		}
		return mergedCmap;
	}

	/**
	 * An embedded entry wins over a non-embedded one. Between two entries that match on that, the
	 * non-subsetable one wins; otherwise entry1 wins, which in mergeEntries is the later entry in
	 * the list. Example: entry1 is embedded and subsetable and entry2 is embedded and not
	 * subsetable, so entry2 is chosen.
	 */
	private static FontRegistryEntry pickPreferredEntry(FontRegistryEntry entry1, FontRegistryEntry entry2) {
		if (entry1.isEmbedded() && !entry2.isEmbedded()) {
			return entry1;
		}
		if (entry2.isEmbedded() && !entry1.isEmbedded()) {
			return entry2;
		}
		if (entry1.isSubsetable() && !entry2.isSubsetable()) {
			return entry2;
		}
		if (!entry1.isSubsetable() && entry2.isSubsetable()) {
			return entry1;
		}
		return entry1;
	}

	private static void registerSubstitution(String family, String... substitutions) {
		FontRegistry.SUBSTITUTIONS.add(family, substitutions);
	}

	/**
	 * Matches on secondary metrics take precedence. Primary metrics are consulted only when
	 * nothing matched that way, so the two kinds of match never mix. With no match at all, the
	 * list is empty and loadFamily builds a family with no fonts.
	 */
	private ArrayList findEntries(String family) {
		ArrayList<FontRegistryEntry> entries = new ArrayList<FontRegistryEntry>();

		for (FontRegistryEntry fontEntry : (ArrayList<FontRegistryEntry>) this.getFontEntries()) {
			if (fontEntry.getSecondaryMetrics().matches(family)) {
				ListUtils.add(entries, fontEntry);
			}
		}

		if (entries.size() == 0) {
			for (FontRegistryEntry fontEntry : (ArrayList<FontRegistryEntry>) this.getFontEntries()) {
				if (fontEntry.getPrimaryMetrics().matches(family)) {
					ListUtils.add(entries, fontEntry);
				}
			}
		}

		return entries;
	}

	public static FontRegistry getInstance() {
		return FontFallbacks.getFontEntries();
	}

	private ArrayList getFontEntries() {
		// Double-checked lazy load. The volatile field lets the unlocked read see a complete list,
		// and the second check under lock stops two threads from collecting twice. setSources
		// resets the field to null to force a rebuild.
		if (this.fontEntries == null) {
			synchronized (this.lock) {
				if (this.fontEntries == null) {
					this.fontEntries = this.collectEntries();
				}
			}
		}
		return this.fontEntries;
	}

	/**
	 * Each source appends its fonts in turn, so entry order follows source order. That order
	 * decides which entry getFallbackFont tries first and which duplicate pickPreferredEntry
	 * receives as entry1.
	 */
	ArrayList collectEntries() {
		ArrayList<FontProgram> fonts = new ArrayList<FontProgram>();
		for (NameListSource source : this.sources) {
			source.addNames(fonts);
		}
		ArrayList<FontRegistryEntry> entries = new ArrayList<FontRegistryEntry>();
		SubsetWriter builder = new SubsetWriter();
		for (FontProgram font : fonts) {
			builder.collect(entries, font);
		}
		return entries;
	}

	/**
	 * Any failure opening or parsing the bundled resource is rethrown unchecked, so this path
	 * throws instead of returning null.
	 */
	private static FontFile loadBuiltinFont() {
		try {
			DataStream stream = PlatformUtil.loadResource("Aspose.Resources.GenBasR.ttf");
			try {
				byte[] fontData = Strings.readAllBytes(stream);
				SubsetWriter builder = new SubsetWriter();
				return builder.createFont(fontData, null);
			} finally {
				if (stream != null) {
					stream.close();
				}
			}
		} catch (Exception e) {
			throw new RuntimeException((Throwable) e);
		}
	}

	/**
	 * Loaded at most once per registry; setSources does not clear it.
	 */
	private FontFile getBuiltinFont() {
		if (this.builtinFont == null) {
			synchronized (this.lock) {
				if (this.builtinFont == null) {
					this.builtinFont = FontRegistry.loadBuiltinFont();
				}
			}
		}
		return this.builtinFont;
	}

	/**
	 * Uses defaultFamily, which reset sets to Times New Roman.
	 */
	public FontFile getDefaultFont(int style) {
		return this.findFont(this.defaultFamily, style);
	}

	public FontFile findFont(String family, int style) {
		// Returns null at once when Strings.isNotEmpty rejects the family; after that, each later
		// step runs only while no font has been found.
		if (!Strings.isNotEmpty(family)) {
			return null;
		}
		FontFile font = this.getCachedFont(family, style);
		if (font == null) {
			String[] substitutions = (String[]) FontRegistry.SUBSTITUTIONS.get(family);
			if (substitutions != null) {
				// Substitutes are tried in array order, and the first that resolves is returned
				// directly. If none resolves, the trimmed original name is tried next.
				for (String substitution : substitutions) {
					font = this.getCachedFont(substitution, style);
					if (font != null) {
						return font;
					}
				}
			}
			// Catches names with surrounding spaces that missed the exact cache lookup.
			String trimmedFamily = StringUtils.trim(family);
			if (Strings.isNotEmpty(trimmedFamily)) {
				font = this.getCachedFont(trimmedFamily, style);
			}
			if (font == null) {
				String fontName;
				// The UI-script check uses the untrimmed family.
				switch (FontRegistry.UI_SCRIPT_FONTS.lookup(family)) {
					case 0: {
						fontName = "Khmer UI";
						break;
					}
					case 1: {
						fontName = "Lao UI";
						break;
					}
					case 3: {
						fontName = "Segoe UI";
						break;
					}
					case 2: {
						fontName = "Meiryo UI";
						break;
					}
					default: {
						// drop the last word of the family name
						int index = family.lastIndexOf(32);
						// Only the last space-separated word is dropped, so Arial Narrow Bold
						// becomes Arial Narrow. A name without a space yields null, and the lookup
						// below is skipped.
						fontName = ((index >= 0) ? family.substring(0, 0 + index) : null);
						break;
					}
				}
				if (Strings.isNotEmpty(fontName)) {
					font = this.getCachedFont(fontName, style);
				}
			}
		}
		return font;
	}

	@Override
	public FontFile loadFace(String family, int style, String defaultFamily) {
		FontFile font = this.findFont(family, style);
		if (font == null && Strings.isNotEmpty(defaultFamily)) {
			font = this.findFont(defaultFamily, style);
		}
		if (font == null) {
			font = this.getDefaultFont(style);
		}
		if (font == null) {
			font = this.getFallbackFont();
		}
		if (font == null) {
			throw new IllegalStateException("Cannot find any fonts installed on the system.");
		}
		return font;
	}

	public void reset() {
		// Restores a single SystemFontLister source and the Times New Roman default; the bundled
		// font stays cached.
		NameListSource[] sources = new NameListSource[]{new SystemFontLister()};
		this.setSources(sources);
		this.defaultFamily = "Times New Roman";
	}

	public void setSources(NameListSource[] sources) {
		if (sources == null) {
			throw new IllegalArgumentException("sources");
		}
		synchronized (this.lock) {
			// The array is copied, so later edits by the caller do not change the sources.
			// Clearing the entries and the family cache under the same lock makes the next lookup
			// rebuild both from the new sources.
			System.arraycopy(sources, 0, this.sources = new NameListSource[sources.length], 0, sources.length);
			this.fontEntries = null;
			this.familyCache.clear();
		}
	}

	public FontFile getFallbackFont() {
		// Holds lock for the whole scan; the nested getCachedFont calls take the same monitor
		// again, which Java's reentrant synchronized allows. Each entry's PostScript name is tried
		// as a family with style 0, and the first that resolves wins.
		synchronized (this.lock) {
			for (FontRegistryEntry fontEntry : (ArrayList<FontRegistryEntry>) this.getFontEntries()) {
				FontFile font = this.getCachedFont(fontEntry.getPostScriptName(), 0);
				if (font != null) {
					return font;
				}
			}
		}
		return this.getBuiltinFont();
	}

	/**
	 * Caches families by the exact string asked for, so aliases and trimmed names get separate
	 * entries. A failed load returns null without caching, so the next call for that name tries
	 * again. A family that loads but has no font for the style is still cached, and getFont
	 * decides the result.
	 */
	protected FontFile getCachedFont(String family, int style) {
		if (!Strings.isNotEmpty(family)) {
			return null;
		}

		FontFamily fontFamily = (FontFamily) this.familyCache.get(family);
		if (fontFamily == null) {
			synchronized (this.lock) {
				fontFamily = (FontFamily) this.familyCache.get(family);
				if (fontFamily == null) {
					try {
						fontFamily = this.loadFamily(family);
						this.familyCache.put(family, fontFamily);
					} catch (Exception ex) {
						return null;
					}
				}
			}
		}
		return fontFamily.getFont(style, false);
	}

	public String getDefaultFamily() {
		return this.defaultFamily;
	}
}
