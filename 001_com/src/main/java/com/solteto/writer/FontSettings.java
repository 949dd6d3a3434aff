/*
 * Configures the shared font registry that both font lookup and the default family name come from.
 * The static setters turn each font source spec into a NameListSource and hand the whole array to
 * the registry. setFolders builds one NamedStyleSource per folder, all with the same single-pass
 * flag.
 */
package com.solteto.writer;

import app.chart.FontRegistry;
import app.chart.NameListSource;

public class FontSettings {
    /**
     * The font sources live in the shared registry, so a document's copy is a new handle on the
     * same registry.
     */
    FontSettings copy() {
        return new FontSettings();
    }

	/**
	 * Asks the registry at call time, so the answer follows whatever sources were set last.
	 */
	public static String getDefaultFontName() {
        return FontRegistry.getInstance().getDefaultFamily();
    }

    /**
     * A null array is rejected before any source is built. Each spec's createSource runs once, in
     * array order, and the resulting array is passed to the registry in one call.
     */
    public static void setSources(FontSourceSpec[] sources) {
        if (sources == null) throw new IllegalArgumentException("sources");
        NameListSource[] list = new NameListSource[sources.length];
        for (int i = 0; i < sources.length; i++) {
            FontSourceSpec source = sources[i];
            list[i] = source.createSource();
        }
        FontRegistry.getInstance().setSources(list);
    }

    public static void setFolders(String[] folders, boolean singlePass) {
        if (folders == null) throw new IllegalArgumentException("fontsFolders");
        FontSourceSpec[] sources = new FontSourceSpec[folders.length];
        for (int i = 0; i < folders.length; i++) {
            // Every folder gets the same singlePass flag; there is no per-folder setting.
            sources[i] = new NamedStyleSource(folders[i], singlePass);
        }
        setSources(sources);
    }
}
