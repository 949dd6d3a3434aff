package app.chart;

/**
 * Maps lower camel case color names to Color2 constants. Many entries are alternate spellings of a
 * single color and deliberately share one constant.
 */
public class NamedColors {
    private static StringKeyMap colorsByName = new StringKeyMap(false);

    static {
        colorsByName.add("aliceBlue", Color2.ALICE_BLUE);
        colorsByName.add("antiqueWhite", Color2.ANTIQUE_WHITE);
        // aqua is bound to CYAN, while cyan below is bound to AQUA. Each name keeps its own
        // constant.
        colorsByName.add("aqua", Color2.CYAN);
        colorsByName.add("aquamarine", Color2.AQUAMARINE);
        colorsByName.add("azure", Color2.AZURE);
        colorsByName.add("beige", Color2.BEIGE);
        colorsByName.add("bisque", Color2.BISQUE);
        colorsByName.add("black", Color2.BLACK);
        colorsByName.add("blanchedAlmond", Color2.BLANCHED_ALMOND);
        colorsByName.add("blue", Color2.BLUE);
        colorsByName.add("blueViolet", Color2.BLUE_VIOLET);
        colorsByName.add("brown", Color2.BROWN);
        colorsByName.add("burlyWood", Color2.BURLY_WOOD);
        colorsByName.add("cadetBlue", Color2.CADET_BLUE);
        colorsByName.add("chartreuse", Color2.OLIVE);
        colorsByName.add("chocolate", Color2.CHOCOLATE);
        colorsByName.add("coral", Color2.CORAL);
        colorsByName.add("cornflowerBlue", Color2.CORNFLOWER_BLUE);
        colorsByName.add("cornsilk", Color2.CORNSILK);
        colorsByName.add("crimson", Color2.CRIMSON);
        colorsByName.add("cyan", Color2.AQUA);
        colorsByName.add("darkBlue", Color2.DARK_BLUE);
        colorsByName.add("darkCyan", Color2.DARK_CYAN);
        colorsByName.add("darkGoldenrod", Color2.DARK_GOLDENROD);
        colorsByName.add("darkGray", Color2.DARK_GRAY);
        colorsByName.add("darkGreen", Color2.DARK_GREEN);
        // Both the Gray and Grey spellings are registered for every gray shade, and each pair
        // points at the same constant. Lookups therefore accept either spelling.
        colorsByName.add("darkGrey", Color2.DARK_GRAY);
        colorsByName.add("darkKhaki", Color2.DARK_KHAKI);
        colorsByName.add("darkMagenta", Color2.DARK_MAGENTA);
        colorsByName.add("darkOliveGreen", Color2.DARK_OLIVE_GREEN);
        colorsByName.add("darkOrange", Color2.DARK_ORANGE);
        colorsByName.add("darkOrchid", Color2.DARK_ORCHID);
        colorsByName.add("darkRed", Color2.DARK_RED);
        colorsByName.add("darkSalmon", Color2.DARK_SALMON);
        colorsByName.add("darkSeaGreen", Color2.DARK_SEA_GREEN);
        colorsByName.add("darkSlateBlue", Color2.DARK_SLATE_BLUE);
        colorsByName.add("darkSlateGray", Color2.DARK_SLATE_GRAY);
        colorsByName.add("darkSlateGrey", Color2.DARK_SLATE_GRAY);
        colorsByName.add("darkTurquoise", Color2.DARK_TURQUOISE);
        colorsByName.add("darkViolet", Color2.DARK_VIOLET);
        colorsByName.add("deepPink", Color2.DEEP_PINK);
        colorsByName.add("deepSkyBlue", Color2.DEEP_SKY_BLUE);
        colorsByName.add("dimGray", Color2.DIM_GRAY);
        colorsByName.add("dimGrey", Color2.DIM_GRAY);
        // The dk-prefixed names repeat the dark entries above in short form and map to the same
        // constants. Any change to a dark entry must be mirrored here, or the two spellings will
        // drift apart.
        colorsByName.add("dkBlue", Color2.DARK_BLUE);
        colorsByName.add("dkCyan", Color2.DARK_CYAN);
        colorsByName.add("dkGoldenrod", Color2.DARK_GOLDENROD);
        colorsByName.add("dkGray", Color2.DARK_GRAY);
        colorsByName.add("dkGreen", Color2.DARK_GREEN);
        colorsByName.add("dkGrey", Color2.DARK_GRAY);
        colorsByName.add("dkKhaki", Color2.DARK_KHAKI);
        colorsByName.add("dkMagenta", Color2.DARK_MAGENTA);
        colorsByName.add("dkOliveGreen", Color2.DARK_OLIVE_GREEN);
        colorsByName.add("dkOrange", Color2.DARK_ORANGE);
        colorsByName.add("dkOrchid", Color2.DARK_ORCHID);
        colorsByName.add("dkRed", Color2.DARK_RED);
        colorsByName.add("dkSalmon", Color2.DARK_SALMON);
        colorsByName.add("dkSeaGreen", Color2.DARK_SEA_GREEN);
        colorsByName.add("dkSlateBlue", Color2.DARK_SLATE_BLUE);
        colorsByName.add("dkSlateGray", Color2.DARK_SLATE_GRAY);
        colorsByName.add("dkSlateGrey", Color2.DARK_SLATE_GRAY);
        colorsByName.add("dkTurquoise", Color2.DARK_TURQUOISE);
        colorsByName.add("dkViolet", Color2.DARK_VIOLET);
        colorsByName.add("dodgerBlue", Color2.DODGER_BLUE);
        colorsByName.add("firebrick", Color2.FIREBRICK);
        colorsByName.add("floralWhite", Color2.FLORAL_WHITE);
        colorsByName.add("forestGreen", Color2.FOREST_GREEN);
        // fuchsia uses MAGENTA, while magenta further down uses MAGENTA_2. The two names are not
        // bound to one constant.
        colorsByName.add("fuchsia", Color2.MAGENTA);
        colorsByName.add("gainsboro", Color2.GAINSBORO);
        colorsByName.add("ghostWhite", Color2.GHOST_WHITE);
        colorsByName.add("gold", Color2.GOLD);
        colorsByName.add("goldenrod", Color2.GOLDENROD);
        colorsByName.add("gray", Color2.GRAY);
        colorsByName.add("green", Color2.GREEN);
        colorsByName.add("greenYellow", Color2.GREEN_YELLOW);
        colorsByName.add("grey", Color2.GRAY);
        colorsByName.add("honeydew", Color2.HONEYDEW);
        colorsByName.add("hotPink", Color2.HOT_PINK);
        colorsByName.add("indianRed", Color2.INDIAN_RED);
        colorsByName.add("indigo", Color2.INDIGO);
        colorsByName.add("ivory", Color2.IVORY);
        colorsByName.add("khaki", Color2.KHAKI);
        colorsByName.add("lavender", Color2.LAVENDER);
        colorsByName.add("lavenderBlush", Color2.LAVENDER_BLUSH);
        colorsByName.add("lawnGreen", Color2.LAWN_GREEN);
        colorsByName.add("lemonChiffon", Color2.LEMON_CHIFFON);
        colorsByName.add("lightBlue", Color2.LIGHT_BLUE);
        colorsByName.add("lightCoral", Color2.LIGHT_CORAL);
        colorsByName.add("lightCyan", Color2.LIGHT_CYAN);
        colorsByName.add("lightGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW);
        colorsByName.add("lightGray", Color2.LIGHT_GRAY);
        colorsByName.add("lightGreen", Color2.LIGHT_GREEN);
        colorsByName.add("lightGrey", Color2.LIGHT_GRAY);
        colorsByName.add("lightPink", Color2.LIGHT_PINK);
        colorsByName.add("lightSalmon", Color2.LIGHT_SALMON);
        colorsByName.add("lightSeaGreen", Color2.LIGHT_SEA_GREEN);
        colorsByName.add("lightSkyBlue", Color2.LIGHT_SKY_BLUE);
        colorsByName.add("lightSlateGray", Color2.LIGHT_SLATE_GRAY);
        colorsByName.add("lightSlateGrey", Color2.LIGHT_SLATE_GRAY);
        colorsByName.add("lightSteelBlue", Color2.LIGHT_STEEL_BLUE);
        colorsByName.add("lightYellow", Color2.LIGHT_YELLOW);
        colorsByName.add("lime", Color2.LIME);
        colorsByName.add("limeGreen", Color2.LIME_GREEN);
        colorsByName.add("linen", Color2.LINEN);
        // The lt-prefixed names repeat the light entries above and map to the same constants. Keep
        // both sets in step when editing either.
        colorsByName.add("ltBlue", Color2.LIGHT_BLUE);
        colorsByName.add("ltCoral", Color2.LIGHT_CORAL);
        colorsByName.add("ltCyan", Color2.LIGHT_CYAN);
        colorsByName.add("ltGoldenrodYellow", Color2.LIGHT_GOLDENROD_YELLOW);
        colorsByName.add("ltGray", Color2.LIGHT_GRAY);
        colorsByName.add("ltGreen", Color2.LIGHT_GREEN);
        colorsByName.add("ltGrey", Color2.LIGHT_GRAY);
        colorsByName.add("ltPink", Color2.LIGHT_PINK);
        colorsByName.add("ltSalmon", Color2.LIGHT_SALMON);
        colorsByName.add("ltSeaGreen", Color2.LIGHT_SEA_GREEN);
        colorsByName.add("ltSkyBlue", Color2.LIGHT_SKY_BLUE);
        colorsByName.add("ltSlateGray", Color2.LIGHT_SLATE_GRAY);
        colorsByName.add("ltSlateGrey", Color2.LIGHT_SLATE_GRAY);
        colorsByName.add("ltSteelBlue", Color2.LIGHT_STEEL_BLUE);
        colorsByName.add("ltYellow", Color2.LIGHT_YELLOW);
        colorsByName.add("magenta", Color2.MAGENTA_2);
        colorsByName.add("maroon", Color2.MAROON);
        // The med-prefixed short forms are interleaved with the medium names and share their
        // constants. Each medium color is reachable under both spellings.
        colorsByName.add("medAquamarine", Color2.MEDIUM_AQUAMARINE);
        colorsByName.add("medBlue", Color2.MEDIUM_BLUE);
        colorsByName.add("mediumAquamarine", Color2.MEDIUM_AQUAMARINE);
        colorsByName.add("mediumBlue", Color2.MEDIUM_BLUE);
        colorsByName.add("mediumOrchid", Color2.MEDIUM_ORCHID);
        colorsByName.add("mediumPurple", Color2.MEDIUM_PURPLE);
        colorsByName.add("mediumSeaGreen", Color2.MEDIUM_SEA_GREEN);
        colorsByName.add("mediumSlateBlue", Color2.MEDIUM_SLATE_BLUE);
        colorsByName.add("mediumSpringGreen", Color2.MEDIUM_SPRING_GREEN);
        colorsByName.add("mediumTurquoise", Color2.MEDIUM_TURQUOISE);
        colorsByName.add("mediumVioletRed", Color2.MEDIUM_VIOLET_RED);
        colorsByName.add("medOrchid", Color2.MEDIUM_ORCHID);
        colorsByName.add("medPurple", Color2.MEDIUM_PURPLE);
        colorsByName.add("medSeaGreen", Color2.MEDIUM_SEA_GREEN);
        colorsByName.add("medSlateBlue", Color2.MEDIUM_SLATE_BLUE);
        colorsByName.add("medSpringGreen", Color2.MEDIUM_SPRING_GREEN);
        colorsByName.add("medTurquoise", Color2.MEDIUM_TURQUOISE);
        colorsByName.add("medVioletRed", Color2.MEDIUM_VIOLET_RED);
        colorsByName.add("midnightBlue", Color2.MIDNIGHT_BLUE);
        colorsByName.add("mintCream", Color2.MINT_CREAM);
        colorsByName.add("mistyRose", Color2.MISTY_ROSE);
        colorsByName.add("moccasin", Color2.MOCCASIN);
        colorsByName.add("navajoWhite", Color2.NAVAJO_WHITE);
        colorsByName.add("navy", Color2.NAVY);
        colorsByName.add("oldLace", Color2.OLD_LACE);
        // olive is bound to OLIVE_2.
        colorsByName.add("olive", Color2.OLIVE_2);
        colorsByName.add("oliveDrab", Color2.OLIVE_DRAB);
        colorsByName.add("orange", Color2.ORANGE);
        colorsByName.add("orangeRed", Color2.ORANGE_RED);
        colorsByName.add("orchid", Color2.ORCHID);
        colorsByName.add("paleGoldenrod", Color2.PALE_GOLDENROD);
        colorsByName.add("paleGreen", Color2.PALE_GREEN);
        colorsByName.add("paleTurquoise", Color2.PALE_TURQUOISE);
        colorsByName.add("paleVioletRed", Color2.PALE_VIOLET_RED);
        colorsByName.add("papayaWhip", Color2.PAPAYA_WHIP);
        colorsByName.add("peachPuff", Color2.PEACH_PUFF);
        colorsByName.add("peru", Color2.PERU);
        colorsByName.add("pink", Color2.PINK);
        colorsByName.add("plum", Color2.PLUM);
        colorsByName.add("powderBlue", Color2.POWDER_BLUE);
        colorsByName.add("purple", Color2.PURPLE);
        colorsByName.add("red", Color2.RED);
        colorsByName.add("rosyBrown", Color2.ROSY_BROWN);
        colorsByName.add("royalBlue", Color2.ROYAL_BLUE);
        colorsByName.add("saddleBrown", Color2.SADDLE_BROWN);
        colorsByName.add("salmon", Color2.SALMON);
        colorsByName.add("sandyBrown", Color2.SANDY_BROWN);
        colorsByName.add("seaGreen", Color2.SEA_GREEN);
        colorsByName.add("seaShell", Color2.SEA_SHELL);
        colorsByName.add("sienna", Color2.SIENNA);
        colorsByName.add("silver", Color2.SILVER);
        colorsByName.add("skyBlue", Color2.SKY_BLUE);
        colorsByName.add("slateBlue", Color2.SLATE_BLUE);
        colorsByName.add("slateGray", Color2.SLATE_GRAY);
        colorsByName.add("slateGrey", Color2.SLATE_GRAY);
        colorsByName.add("snow", Color2.SNOW);
        colorsByName.add("springGreen", Color2.SPRING_GREEN);
        colorsByName.add("steelBlue", Color2.STEEL_BLUE);
        colorsByName.add("tan", Color2.TAN);
        colorsByName.add("teal", Color2.TEAL);
        colorsByName.add("thistle", Color2.THISTLE);
        colorsByName.add("tomato", Color2.TOMATO);
        colorsByName.add("turquoise", Color2.TURQUOISE);
        colorsByName.add("violet", Color2.VIOLET);
        colorsByName.add("wheat", Color2.WHEAT);
        colorsByName.add("white", Color2.WHITE);
        colorsByName.add("whiteSmoke", Color2.WHITE_SMOKE);
        colorsByName.add("yellow", Color2.YELLOW);
        colorsByName.add("yellowGreen", Color2.YELLOW_GREEN);
    }

    /**
     * Any name missing from the table yields TRANSPARENT instead of null. No entry above maps to
     * TRANSPARENT, so that result marks an unmatched name.
     */
    public static Color2 forName(String name) {
        // The cast relies on every stored value being a Color2, which holds for all the entries
        // added in the static block.
        Color2 color = (Color2)colorsByName.get(name);
        return color == null ? Color2.TRANSPARENT : color;
    }
}
