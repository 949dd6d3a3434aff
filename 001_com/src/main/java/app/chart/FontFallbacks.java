/*
 * Singleton font registry that answers a family name with its cached face or, failing that, with a
 * substitute from a fixed table of fallback lists. The static initializer fills the table once.
 * findFont tries the family itself, then the trimmed name's fallbacks in order, and returns the
 * first cached fallback as a separate font carrying that entry's size factor. These scaled fonts
 * are memoized per face and factor, so repeated lookups return the same object.
 */
package app.chart;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FontFallbacks extends FontRegistry {

    /**
     * These lists are shared: one array object is registered under many families, so changing an
     * element here changes every family that uses it.
     */
    private static final FallbackFont[] sansFonts = new FallbackFont[] {
        new FallbackFont("Roboto Regular", 0.95F),
        new FallbackFont("Droid Sans Fallback", 0.95F)
    };
    private static final FallbackFont[] serifFonts = new FallbackFont[] {
        new FallbackFont("Droid Serif", 0.95F)
    };
    private static final FallbackFont[] sansFallbackFonts = new FallbackFont[] {
        new FallbackFont("Droid Sans Fallback", 0.95F)
    };
    private static final FallbackFont[] serifCourierFonts = new FallbackFont[] {
        new FallbackFont("Droid Serif", 0.95F)
    };
    private static final FallbackFont[] arabicFonts = new FallbackFont[] {
        new FallbackFont("Droid Naskh Shift Alt", 0.81F),
        new FallbackFont("Droid Arabic Naskh", 0.81F)
    };
    private static final FallbackFont[] hebrewFonts = new FallbackFont[] {
        new FallbackFont("Droid Sans Hebrew", 0.95F)
    };
    /**
     * The static block runs after these fields, so fontTable exists when registerFont is called.
     * Placing that block above fontTable's declaration would leave fontTable null during
     * registration.
     */
    private static FontFallbacks instance = new FontFallbacks();
    private static StringKeyMap fontTable = new StringKeyMap(false);
    /**
     * The fallback faces handed out with a size factor, one copy per cached face and factor: the
     * cached face is shared by every family and lookup that reaches it, so it keeps no factor.
     */
    private static final HashMap scaledFonts = new HashMap();

    static {
        // FallbackFont.scaled replaces each factor: Arial gets Roboto Regular and Droid Sans
        // Fallback both at 0.991, not 0.95*0.991.
        registerFont("Arial", FallbackFont.scaled(sansFonts, 0.991F));
        registerFont("Arial Unicode MS", sansFallbackFonts);
        registerFont("Arial Unicode MS Arabic", arabicFonts);
        registerFont("Arial Unicode MS Hebrew", hebrewFonts);
        registerFont("Arial Baltic", sansFonts);
        registerFont("Arial CE", sansFonts);
        registerFont("Arial Cyr", sansFonts);
        registerFont("Arial Greek", sansFonts);
        registerFont("Arial TUR", sansFonts);
        registerFont("Arial Black", FallbackFont.scaled(sansFonts, 1.22F));
        registerFont("Charcoal", serifFonts);
        registerFont("Comic Sans MS", sansFonts);
        registerFont("Georgia", sansFonts);
        registerFont("Helvetica", sansFonts);
        registerFont("Lucida Grande", sansFonts);
        registerFont("Lucida Sans Unicode", sansFonts);
        registerFont("Lucida Console", sansFonts);
        registerFont("New York", serifFonts);
        registerFont("Tahoma", sansFonts);
        registerFont("Palatino Linotype", serifFonts);
        registerFont("Trebuchet MS", sansFonts);
        registerFont("Impact", new FallbackFont[] {
            new FallbackFont("Droid Sans Bold", 0.95F)
        });
        registerFont("Arabic Transparent", sansFonts);
        registerFont("Courier New", serifCourierFonts);
        registerFont("Courier New Baltic", serifCourierFonts);
        registerFont("Courier New CE", serifCourierFonts);
        registerFont("Courier New Cyr", serifCourierFonts);
        registerFont("Courier New Greek", serifCourierFonts);
        registerFont("Courier New TUR", serifCourierFonts);
        registerFont("Courier", serifCourierFonts);
        registerFont("Tahoma Armenian", new FallbackFont[] {
            new FallbackFont("Droid Sans Armenian", 0.95F)
        });
        registerFont("Verdana", FallbackFont.scaled(sansFonts, 1.14F));
        registerFont("Microsoft Sans Serif", FallbackFont.scaled(sansFonts, 0.987F));
        registerFont("Times New Roman", FallbackFont.scaled(serifFonts, 0.85F));
        registerFont("Times", serifFonts);
        registerFont("Times New Roman Baltic", serifFonts);
        registerFont("Times New Roman CE", serifFonts);
        registerFont("Times New Roman Cyr", serifFonts);
        registerFont("Times New Roman Greek", serifFonts);
        registerFont("Times New Roman TUR", serifFonts);
        registerFont("PMingLiU-ExtB", serifFonts);
        registerFont("Calibri", new FallbackFont[] {
            new FallbackFont("Droid Serif", 0.865F)
        });
        registerFont("MS Gothic", FallbackFont.scaled(sansFallbackFonts, 1.07F));
        registerFont("MS PGothic", FallbackFont.scaled(sansFallbackFonts, 0.934F));
        registerFont("MS UI Gothic", FallbackFont.scaled(sansFallbackFonts, 0.934F));
        registerFont("Cambria", FallbackFont.scaled(serifFonts, 0.892F));
        registerFont("Cambria Math", FallbackFont.scaled(serifFonts, 0.892F));
        registerFont("MS Mincho", FallbackFont.scaled(serifFonts, 1.0F));
        registerFont("MS PMincho", FallbackFont.scaled(serifFonts, 0.86F));
        registerFont("Symbol", new FallbackFont[] {
            new FallbackFont("Droid Sans Fallback", 1.0F)
        });
        registerFont("Wingdings", new FallbackFont[] {
            new FallbackFont("Droid Sans Fallback", 1.0F)
        });
        registerFont("Wingdings 3", new FallbackFont[] {
            new FallbackFont("Droid Sans Fallback", 1.0F)
        });
    }

    private FontFallbacks() {
    }

    private static void registerFont(String str, FallbackFont... fallbacks) {
        fontTable.add(str, fallbacks);
    }

    /**
     * The constructor is private, so this is the only instance.
     */
    public static FontRegistry getFontEntries() {
        return instance;
    }

    @Override
    public FontFile findFont(String family, int attributes) {
        FallbackFont[] list;
        FontFile result = null;
        // A family that fails Strings.isNotEmpty skips every lookup and returns null.
        if (Strings.isNotEmpty(family)) {
            // The direct lookup uses the name as given, and a hit here is returned without any
            // scale; only the table lookup below uses the trimmed name.
            result = getCachedFont(family, attributes);
            if (result == null) {
                family = StringUtils.trim(family);
                if (fontTable.containsKey(family)) {
                    list = (FallbackFont[]) fontTable.get(family);
                    // Fallbacks are tried in their listed order and the first with a cached face
                    // wins; if none is cached, result stays null.
                    for (FallbackFont nextFont : list) {
                        FontFile entry = getCachedFont(nextFont.getName(), attributes);
                        if (entry != null) {
                            // The face is returned carrying this fallback's size factor, e.g. 1.14
                            // for Verdana, on a copy of its own made once per face and factor.
                            synchronized (scaledFonts) {
                                // The key pairs the face with the boxed factor, so Droid Serif
                                // reached as Times New Roman (0.85) and as Cambria (0.892) gives
                                // two distinct entries.
                                List key = Arrays.asList(entry, nextFont.getScale());
                                FontFile scaled = (FontFile) scaledFonts.get(key);
                                if (scaled == null) {
                                    scaled = new SubsetWriter().createFont(entry.getStyleSource(), entry.getPostScriptName());
                                    scaled.setScale(nextFont.getScale());
                                    scaledFonts.put(key, scaled);
                                }
                                return scaled;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
