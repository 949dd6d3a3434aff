/*
 * Maps a font family name to one of the five CSS generic families (serif, sans-serif, monospace,
 * cursive, fantasy) using a fixed lookup table. getGenericFamily first tries the lower-cased name
 * as an exact key. If that misses, it runs a pattern of well-known name stems over the name and
 * looks up the matched stem instead. Both tables are static and are filled once when the class
 * loads, so lookups only read them. The result is null when neither step finds an entry, and the
 * caller in FontStyleWriter then falls back to the family name itself.
 */
package com.solteto.writer;

import java.util.HashMap;
import app.chart.RegexMatch;
import app.chart.RegexPattern;

class FontFamilyAliases {
    /**
     * The alternatives are all lower case so they can match the lower-cased key. Every alternative
     * is also a key in FAMILY_BY_NAME, so any text this pattern matches resolves to a generic
     * family.
     */
    private static RegexPattern KNOWN_FONTS = new RegexPattern("arial|book|cambria|century gothic|copperplate gothic|courier|franklin gothic|garamond|gill sans|helv|microsoft sans serif|myriad|nimbus sans|palatino|script|tahoma|times|trebuchet|verdana|wingdings",
        0);
    /**
     * Raw map from a lower-case family name to a generic family keyword, and every value is one of
     * the five CSS generic names. Keys must be lower case because getGenericFamily lower-cases its
     * input before the lookup. A duplicate key would silently replace the earlier value.
     */
    private static HashMap FAMILY_BY_NAME = new HashMap();

    static {
        // Insertion order has no effect on lookups because a HashMap is unordered. Multi-word
        // names keep their spaces, so a name must match exactly after lower-casing: "Times New
        // Roman" becomes the key "times new roman".
        FAMILY_BY_NAME.put("adobe caslon pro", "serif");
        FAMILY_BY_NAME.put("adobe minion cyrillic", "serif");
        FAMILY_BY_NAME.put("adobe poetica", "cursive");
        FAMILY_BY_NAME.put("adobecorpid minionpkg", "monospace");
        FAMILY_BY_NAME.put("akzidenz grotesk", "sans-serif");
        FAMILY_BY_NAME.put("akzidenzgroteskbq-ligcnd", "monospace");
        FAMILY_BY_NAME.put("akzidenzgroteskbq-reg", "monospace");
        FAMILY_BY_NAME.put("albany", "sans-serif");
        FAMILY_BY_NAME.put("albany amt", "sans-serif");
        FAMILY_BY_NAME.put("albertus", "sans-serif");
        FAMILY_BY_NAME.put("albertus medium", "sans-serif");
        FAMILY_BY_NAME.put("algerian", "fantasy");
        FAMILY_BY_NAME.put("alpha geometrique", "fantasy");
        FAMILY_BY_NAME.put("arial", "sans-serif");
        FAMILY_BY_NAME.put("attika", "sans-serif");
        FAMILY_BY_NAME.put("avantgarde", "sans-serif");
        FAMILY_BY_NAME.put("avenir 45", "sans-serif");
        FAMILY_BY_NAME.put("avenir 55", "sans-serif");
        FAMILY_BY_NAME.put("bastion", "sans-serif");
        FAMILY_BY_NAME.put("batang", "serif");
        FAMILY_BY_NAME.put("batangche", "monospace");
        FAMILY_BY_NAME.put("bauhaus 93", "fantasy");
        FAMILY_BY_NAME.put("bauhaus light", "sans-serif");
        FAMILY_BY_NAME.put("berlin sans fb", "sans-serif");
        FAMILY_BY_NAME.put("bernhardmod bt", "serif");
        FAMILY_BY_NAME.put("bitstream charter", "serif");
        FAMILY_BY_NAME.put("bitstream cyberbit", "serif");
        FAMILY_BY_NAME.put("bitstream vera sans", "sans-serif");
        FAMILY_BY_NAME.put("bitstream vera sans mono", "monospace");
        FAMILY_BY_NAME.put("bitstream vera sans oblique", "sans-serif");
        FAMILY_BY_NAME.put("bitstream vera serif", "serif");
        FAMILY_BY_NAME.put("blackadder itc", "fantasy");
        FAMILY_BY_NAME.put("blackoak std", "monospace");
        FAMILY_BY_NAME.put("bmo nesbitt burns pi", "sans-serif");
        FAMILY_BY_NAME.put("bodoni", "serif");
        // Short stems such as "book", "helv" and "script" are keys so that the pattern-based
        // fallback in getGenericFamily can resolve names that only contain them.
        FAMILY_BY_NAME.put("book", "serif");
        FAMILY_BY_NAME.put("broadway", "fantasy");
        FAMILY_BY_NAME.put("calibri", "sans-serif");
        FAMILY_BY_NAME.put("calisto mt", "serif");
        FAMILY_BY_NAME.put("cambria", "serif");
        FAMILY_BY_NAME.put("castellar", "serif");
        FAMILY_BY_NAME.put("century", "serif");
        FAMILY_BY_NAME.put("century gothic", "sans-serif");
        FAMILY_BY_NAME.put("cg omega", "sans-serif");
        FAMILY_BY_NAME.put("charlesworth", "fantasy");
        FAMILY_BY_NAME.put("charter bt", "serif");
        FAMILY_BY_NAME.put("chicago", "serif");
        FAMILY_BY_NAME.put("comic sans ms", "cursive");
        FAMILY_BY_NAME.put("consolas", "monospace");
        FAMILY_BY_NAME.put("cooper black", "serif");
        FAMILY_BY_NAME.put("copperplate gothic", "sans-serif");
        FAMILY_BY_NAME.put("corsiva", "cursive");
        FAMILY_BY_NAME.put("cottonwood", "fantasy");
        FAMILY_BY_NAME.put("courier", "monospace");
        FAMILY_BY_NAME.put("courier new", "monospace");
        FAMILY_BY_NAME.put("critter", "fantasy");
        FAMILY_BY_NAME.put("cumberland", "monospace");
        FAMILY_BY_NAME.put("cumberland amt", "monospace");
        FAMILY_BY_NAME.put("dauphin", "serif");
        FAMILY_BY_NAME.put("dejavu sans mono", "sans-serif");
        FAMILY_BY_NAME.put("din-light", "sans-serif");
        FAMILY_BY_NAME.put("din-medium", "sans-serif");
        FAMILY_BY_NAME.put("dinmittelschrift", "sans-serif");
        FAMILY_BY_NAME.put("din-regular", "sans-serif");
        FAMILY_BY_NAME.put("dotumche", "monospace");
        FAMILY_BY_NAME.put("er bukinst", "serif");
        FAMILY_BY_NAME.put("er kurier", "monospace");
        FAMILY_BY_NAME.put("er univers", "sans-serif");
        FAMILY_BY_NAME.put("eras demi itc", "sans-serif");
        FAMILY_BY_NAME.put("estrangelo edessa", "cursive");
        FAMILY_BY_NAME.put("everson mono", "monospace");
        FAMILY_BY_NAME.put("ex ponto", "cursive");
        FAMILY_BY_NAME.put("excelcior cyrillic upright", "serif");
        FAMILY_BY_NAME.put("fb reactor", "fantasy");
        FAMILY_BY_NAME.put("felix titling", "fantasy");
        FAMILY_BY_NAME.put("footlight mt light", "serif");
        FAMILY_BY_NAME.put("franklin gothic", "sans-serif");
        FAMILY_BY_NAME.put("freesans", "sans-serif");
        FAMILY_BY_NAME.put("friz quadrata", "serif");
        FAMILY_BY_NAME.put("frutiger 55 roman", "sans-serif");
        FAMILY_BY_NAME.put("futura", "serif");
        FAMILY_BY_NAME.put("galliard", "serif");
        FAMILY_BY_NAME.put("garamond", "serif");
        FAMILY_BY_NAME.put("ge inspira", "sans-serif");
        FAMILY_BY_NAME.put("geneva", "sans-serif");
        FAMILY_BY_NAME.put("georgia", "serif");
        FAMILY_BY_NAME.put("gill sans", "sans-serif");
        FAMILY_BY_NAME.put("goudy old style", "serif");
        FAMILY_BY_NAME.put("gulim", "sans-serif");
        FAMILY_BY_NAME.put("gulimche", "monospace");
        FAMILY_BY_NAME.put("haettenschweiler", "sans-serif");
        FAMILY_BY_NAME.put("helv", "sans-serif");
        FAMILY_BY_NAME.put("helvetica", "sans-serif");
        FAMILY_BY_NAME.put("impact", "sans-serif");
        FAMILY_BY_NAME.put("imprint mt shadow", "fantasy");
        FAMILY_BY_NAME.put("ipa p\u30b4\u30b7\u30c3\u30af1", "monospace");
        FAMILY_BY_NAME.put("iso-font", "serif");
        FAMILY_BY_NAME.put("itc avant garde gothic", "sans-serif");
        FAMILY_BY_NAME.put("itc stone sans", "sans-serif");
        FAMILY_BY_NAME.put("itc stone serif", "serif");
        FAMILY_BY_NAME.put("kix barcode", "sans-serif");
        FAMILY_BY_NAME.put("letter gothic", "monospace");
        FAMILY_BY_NAME.put("letter gothic mt", "monospace");
        FAMILY_BY_NAME.put("lucida bright", "serif");
        FAMILY_BY_NAME.put("lucida calligraphy", "cursive");
        FAMILY_BY_NAME.put("lucida console", "monospace");
        FAMILY_BY_NAME.put("lucida sans typewriter", "monospace");
        FAMILY_BY_NAME.put("lucida sans unicode", "sans-serif");
        FAMILY_BY_NAME.put("maiola-bolditalic", "monospace");
        FAMILY_BY_NAME.put("map symbols", "serif");
        FAMILY_BY_NAME.put("microsoft sans serif", "sans-serif");
        FAMILY_BY_NAME.put("microsoftlogo95", "serif");
        FAMILY_BY_NAME.put("minion web", "serif");
        FAMILY_BY_NAME.put("modern no. 20", "serif");
        FAMILY_BY_NAME.put("monaco", "monospace");
        FAMILY_BY_NAME.put("monotype albion 70", "serif");
        FAMILY_BY_NAME.put("monotype corsiva", "cursive");
        FAMILY_BY_NAME.put("ms georgia", "serif");
        FAMILY_BY_NAME.put("ms gothic", "monospace");
        FAMILY_BY_NAME.put("ms mincho", "serif");
        FAMILY_BY_NAME.put("ms pgothic", "sans-serif");
        FAMILY_BY_NAME.put("ms shell dlg", "sans-serif");
        FAMILY_BY_NAME.put("myriad", "sans-serif");
        FAMILY_BY_NAME.put("new york", "serif");
        FAMILY_BY_NAME.put("nimbus mono l", "monospace");
        FAMILY_BY_NAME.put("nimbus sans", "sans-serif");
        FAMILY_BY_NAME.put("old english text mt", "cursive");
        FAMILY_BY_NAME.put("optima", "sans-serif");
        FAMILY_BY_NAME.put("palatino", "serif");
        FAMILY_BY_NAME.put("playbill", "fantasy");
        FAMILY_BY_NAME.put("pmingliu", "serif");
        FAMILY_BY_NAME.put("prestige", "monospace");
        FAMILY_BY_NAME.put("rockwell", "serif");
        FAMILY_BY_NAME.put("roman", "serif");
        FAMILY_BY_NAME.put("sabon mt", "serif");
        FAMILY_BY_NAME.put("sanvito", "cursive");
        FAMILY_BY_NAME.put("sapdings", "monospace");
        FAMILY_BY_NAME.put("scalasans-regular", "sans-serif");
        FAMILY_BY_NAME.put("script", "cursive");
        FAMILY_BY_NAME.put("signet roundhand", "cursive");
        FAMILY_BY_NAME.put("signs", "sans-serif");
        FAMILY_BY_NAME.put("simsun", "serif");
        FAMILY_BY_NAME.put("snell roundhand", "cursive");
        FAMILY_BY_NAME.put("studz", "fantasy");
        FAMILY_BY_NAME.put("swis721 lt bt", "sans-serif");
        FAMILY_BY_NAME.put("swiss", "sans-serif");
        FAMILY_BY_NAME.put("sylfaen", "serif");
        FAMILY_BY_NAME.put("symbol", "serif");
        FAMILY_BY_NAME.put("tahoma", "sans-serif");
        FAMILY_BY_NAME.put("thorndale", "serif");
        FAMILY_BY_NAME.put("thorndale amt", "serif");
        FAMILY_BY_NAME.put("times", "serif");
        FAMILY_BY_NAME.put("times new roman", "serif");
        FAMILY_BY_NAME.put("tktypebold", "sans-serif");
        FAMILY_BY_NAME.put("tms rmn", "serif");
        FAMILY_BY_NAME.put("tpg kpn pensioen", "sans-serif");
        FAMILY_BY_NAME.put("tradegothic", "sans-serif");
        FAMILY_BY_NAME.put("trebuchet", "sans-serif");
        FAMILY_BY_NAME.put("tw cen mt", "sans-serif");
        FAMILY_BY_NAME.put("tw cen mt condensed", "sans-serif");
        FAMILY_BY_NAME.put("typiko new era", "sans-serif");
        FAMILY_BY_NAME.put("univers", "sans-serif");
        FAMILY_BY_NAME.put("univers (w1)", "sans-serif");
        FAMILY_BY_NAME.put("univers ce", "sans-serif");
        FAMILY_BY_NAME.put("universalmath1 bt", "serif");
        FAMILY_BY_NAME.put("utopia", "serif");
        FAMILY_BY_NAME.put("verdana", "sans-serif");
        FAMILY_BY_NAME.put("wachovia celeste", "serif");
        FAMILY_BY_NAME.put("water on the oil", "sans-serif");
        FAMILY_BY_NAME.put("webdings", "serif");
        FAMILY_BY_NAME.put("wingdings", "serif");
        FAMILY_BY_NAME.put("zapf-chancery", "cursive");
        FAMILY_BY_NAME.put("zapfdingbats", "fantasy");
        FAMILY_BY_NAME.put("zapfhumnst bt", "sans-serif");
        FAMILY_BY_NAME.put("\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w3", "serif");
        FAMILY_BY_NAME.put("\u30d2\u30e9\u30ae\u30ce\u89d2\u30b4 pro w6", "serif");
        FAMILY_BY_NAME.put("\u65b0\u7d30\u660e\u9ad4", "serif");
    }

    /**
     * Returns the generic family for a font name, or null when the name is unknown. A null
     * argument throws NullPointerException from toLowerCase. An exact key wins over a stem match,
     * so "courier new" is found directly as monospace without using the pattern.
     */
    static String getGenericFamily(String family) {
        // Lower-casing uses the default locale. It is needed because all keys and pattern
        // alternatives are lower case, so "Arial" and "ARIAL" both become "arial".
        String key = family.toLowerCase();
        Object generic = FAMILY_BY_NAME.get(key);

        // Only names that are not exact keys reach the pattern. For example, "Arial Narrow" lowers
        // to "arial narrow", which has no entry.
        if (generic == null) {
            // When the pattern matches, for example on the stem "arial" in "arial narrow", group()
            // gives the matched stem for a second lookup.
            RegexMatch match = KNOWN_FONTS.match(key);
            if (match.isMatched()) {
                // The matched text is lower case because the key is. Each alternative is a map
                // key, so this lookup succeeds whenever the match did, and "arial narrow" yields
                // "sans-serif".
                generic = FAMILY_BY_NAME.get(match.group());
            }
        }

        // The cast is needed because the raw map returns Object. Null passes through unchanged
        // when both lookups missed.
        return (String) generic;
    }
}
