/*
 * Looks up a color by name in a static table that is filled once when the class is initialized.
 * forName is the only reader: it returns the stored constant, or TRANSPARENT when the map yields
 * null. Besides the full names, the table registers Grey spellings beside Gray ones and dk, lt and
 * med short forms of the dark, light and medium names.
 */
package app.chart;

/**
 * Maps lower camel case color names to ArgbColor constants. Many entries are alternate spellings of a
 * single color and deliberately share one constant.
 */
public class NamedColors {
    /**
     * Filled only by the static block below and read only by forName, and the false argument is
     * passed to StringKeyMap as is. Java runs static initializers in source order, so this map
     * exists by the time the block calls add.
     */
    private static StringKeyMap colorsByName = new StringKeyMap(false);

    static {
        // Keys are listed alphabetically ignoring case, and each short or alternate spelling sits
        // where it sorts rather than beside its full name. A new color's twin may therefore be far
        // away, so search the whole block before adding or changing an entry.
        colorsByName.add("aliceBlue", ArgbColor.ALICE_BLUE);
        colorsByName.add("antiqueWhite", ArgbColor.ANTIQUE_WHITE);
        // aqua is stored with the CYAN constant, while cyan further down is stored with AQUA. The
        // two names therefore return different constant objects, and a reference comparison
        // between their results compares CYAN with AQUA.
        colorsByName.add("aqua", ArgbColor.CYAN);
        colorsByName.add("aquamarine", ArgbColor.AQUAMARINE);
        colorsByName.add("azure", ArgbColor.AZURE);
        colorsByName.add("beige", ArgbColor.BEIGE);
        colorsByName.add("bisque", ArgbColor.BISQUE);
        colorsByName.add("black", ArgbColor.BLACK);
        colorsByName.add("blanchedAlmond", ArgbColor.BLANCHED_ALMOND);
        colorsByName.add("blue", ArgbColor.BLUE);
        colorsByName.add("blueViolet", ArgbColor.BLUE_VIOLET);
        colorsByName.add("brown", ArgbColor.BROWN);
        colorsByName.add("burlyWood", ArgbColor.BURLY_WOOD);
        colorsByName.add("cadetBlue", ArgbColor.CADET_BLUE);
        colorsByName.add("chartreuse", ArgbColor.OLIVE);
        colorsByName.add("chocolate", ArgbColor.CHOCOLATE);
        colorsByName.add("coral", ArgbColor.CORAL);
        colorsByName.add("cornflowerBlue", ArgbColor.CORNFLOWER_BLUE);
        colorsByName.add("cornsilk", ArgbColor.CORNSILK);
        colorsByName.add("crimson", ArgbColor.CRIMSON);
        // Paired with aqua above. Changing either entry alone changes which constant each of the
        // two names returns.
        colorsByName.add("cyan", ArgbColor.AQUA);
        colorsByName.add("darkBlue", ArgbColor.DARK_BLUE);
        colorsByName.add("darkCyan", ArgbColor.DARK_CYAN);
        colorsByName.add("darkGoldenrod", ArgbColor.DARK_GOLDENROD);
        // Gray and Grey spellings are separate keys holding one constant, here and for dim, slate,
        // dark slate, light, light slate and the dk and lt forms. A new gray shade needs both
        // spellings for either one to be found.
        colorsByName.add("darkGray", ArgbColor.DARK_GRAY);
        colorsByName.add("darkGreen", ArgbColor.DARK_GREEN);
        colorsByName.add("darkGrey", ArgbColor.DARK_GRAY);
        colorsByName.add("darkKhaki", ArgbColor.DARK_KHAKI);
        colorsByName.add("darkMagenta", ArgbColor.DARK_MAGENTA);
        colorsByName.add("darkOliveGreen", ArgbColor.DARK_OLIVE_GREEN);
        colorsByName.add("darkOrange", ArgbColor.DARK_ORANGE);
        colorsByName.add("darkOrchid", ArgbColor.DARK_ORCHID);
        colorsByName.add("darkRed", ArgbColor.DARK_RED);
        colorsByName.add("darkSalmon", ArgbColor.DARK_SALMON);
        colorsByName.add("darkSeaGreen", ArgbColor.DARK_SEA_GREEN);
        colorsByName.add("darkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
        colorsByName.add("darkSlateGray", ArgbColor.DARK_SLATE_GRAY);
        colorsByName.add("darkSlateGrey", ArgbColor.DARK_SLATE_GRAY);
        colorsByName.add("darkTurquoise", ArgbColor.DARK_TURQUOISE);
        colorsByName.add("darkViolet", ArgbColor.DARK_VIOLET);
        colorsByName.add("deepPink", ArgbColor.DEEP_PINK);
        colorsByName.add("deepSkyBlue", ArgbColor.DEEP_SKY_BLUE);
        // dimGray and dimGrey share DIM_GRAY, and unlike the dark, light and medium names, dim has
        // no abbreviated form in this table.
        colorsByName.add("dimGray", ArgbColor.DIM_GRAY);
        colorsByName.add("dimGrey", ArgbColor.DIM_GRAY);
        // The nineteen dk entries repeat all nineteen dark entries with the same constants, so
        // each darkX name has a dkX twin returning the identical object. Keep the two lists in
        // step when adding or changing a dark color.
        colorsByName.add("dkBlue", ArgbColor.DARK_BLUE);
        colorsByName.add("dkCyan", ArgbColor.DARK_CYAN);
        colorsByName.add("dkGoldenrod", ArgbColor.DARK_GOLDENROD);
        colorsByName.add("dkGray", ArgbColor.DARK_GRAY);
        colorsByName.add("dkGreen", ArgbColor.DARK_GREEN);
        colorsByName.add("dkGrey", ArgbColor.DARK_GRAY);
        colorsByName.add("dkKhaki", ArgbColor.DARK_KHAKI);
        colorsByName.add("dkMagenta", ArgbColor.DARK_MAGENTA);
        colorsByName.add("dkOliveGreen", ArgbColor.DARK_OLIVE_GREEN);
        colorsByName.add("dkOrange", ArgbColor.DARK_ORANGE);
        colorsByName.add("dkOrchid", ArgbColor.DARK_ORCHID);
        colorsByName.add("dkRed", ArgbColor.DARK_RED);
        colorsByName.add("dkSalmon", ArgbColor.DARK_SALMON);
        colorsByName.add("dkSeaGreen", ArgbColor.DARK_SEA_GREEN);
        colorsByName.add("dkSlateBlue", ArgbColor.DARK_SLATE_BLUE);
        colorsByName.add("dkSlateGray", ArgbColor.DARK_SLATE_GRAY);
        colorsByName.add("dkSlateGrey", ArgbColor.DARK_SLATE_GRAY);
        colorsByName.add("dkTurquoise", ArgbColor.DARK_TURQUOISE);
        colorsByName.add("dkViolet", ArgbColor.DARK_VIOLET);
        colorsByName.add("dodgerBlue", ArgbColor.DODGER_BLUE);
        colorsByName.add("firebrick", ArgbColor.FIREBRICK);
        colorsByName.add("floralWhite", ArgbColor.FLORAL_WHITE);
        colorsByName.add("forestGreen", ArgbColor.FOREST_GREEN);
        // fuchsia gets MAGENTA, while magenta further down gets MAGENTA_2.
        colorsByName.add("fuchsia", ArgbColor.MAGENTA);
        colorsByName.add("gainsboro", ArgbColor.GAINSBORO);
        colorsByName.add("ghostWhite", ArgbColor.GHOST_WHITE);
        colorsByName.add("gold", ArgbColor.GOLD);
        colorsByName.add("goldenrod", ArgbColor.GOLDENROD);
        colorsByName.add("gray", ArgbColor.GRAY);
        colorsByName.add("green", ArgbColor.GREEN);
        colorsByName.add("greenYellow", ArgbColor.GREEN_YELLOW);
        colorsByName.add("grey", ArgbColor.GRAY);
        colorsByName.add("honeydew", ArgbColor.HONEYDEW);
        colorsByName.add("hotPink", ArgbColor.HOT_PINK);
        colorsByName.add("indianRed", ArgbColor.INDIAN_RED);
        colorsByName.add("indigo", ArgbColor.INDIGO);
        colorsByName.add("ivory", ArgbColor.IVORY);
        colorsByName.add("khaki", ArgbColor.KHAKI);
        colorsByName.add("lavender", ArgbColor.LAVENDER);
        colorsByName.add("lavenderBlush", ArgbColor.LAVENDER_BLUSH);
        colorsByName.add("lawnGreen", ArgbColor.LAWN_GREEN);
        colorsByName.add("lemonChiffon", ArgbColor.LEMON_CHIFFON);
        colorsByName.add("lightBlue", ArgbColor.LIGHT_BLUE);
        colorsByName.add("lightCoral", ArgbColor.LIGHT_CORAL);
        colorsByName.add("lightCyan", ArgbColor.LIGHT_CYAN);
        colorsByName.add("lightGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD_YELLOW);
        colorsByName.add("lightGray", ArgbColor.LIGHT_GRAY);
        colorsByName.add("lightGreen", ArgbColor.LIGHT_GREEN);
        colorsByName.add("lightGrey", ArgbColor.LIGHT_GRAY);
        colorsByName.add("lightPink", ArgbColor.LIGHT_PINK);
        colorsByName.add("lightSalmon", ArgbColor.LIGHT_SALMON);
        colorsByName.add("lightSeaGreen", ArgbColor.LIGHT_SEA_GREEN);
        colorsByName.add("lightSkyBlue", ArgbColor.LIGHT_SKY_BLUE);
        colorsByName.add("lightSlateGray", ArgbColor.LIGHT_SLATE_GRAY);
        colorsByName.add("lightSlateGrey", ArgbColor.LIGHT_SLATE_GRAY);
        colorsByName.add("lightSteelBlue", ArgbColor.LIGHT_STEEL_BLUE);
        colorsByName.add("lightYellow", ArgbColor.LIGHT_YELLOW);
        colorsByName.add("lime", ArgbColor.LIME);
        colorsByName.add("limeGreen", ArgbColor.LIME_GREEN);
        colorsByName.add("linen", ArgbColor.LINEN);
        // The fifteen lt entries mirror the fifteen light entries one for one, each holding the
        // same constant as its light twin.
        colorsByName.add("ltBlue", ArgbColor.LIGHT_BLUE);
        colorsByName.add("ltCoral", ArgbColor.LIGHT_CORAL);
        colorsByName.add("ltCyan", ArgbColor.LIGHT_CYAN);
        colorsByName.add("ltGoldenrodYellow", ArgbColor.LIGHT_GOLDENROD_YELLOW);
        colorsByName.add("ltGray", ArgbColor.LIGHT_GRAY);
        colorsByName.add("ltGreen", ArgbColor.LIGHT_GREEN);
        colorsByName.add("ltGrey", ArgbColor.LIGHT_GRAY);
        colorsByName.add("ltPink", ArgbColor.LIGHT_PINK);
        colorsByName.add("ltSalmon", ArgbColor.LIGHT_SALMON);
        colorsByName.add("ltSeaGreen", ArgbColor.LIGHT_SEA_GREEN);
        colorsByName.add("ltSkyBlue", ArgbColor.LIGHT_SKY_BLUE);
        colorsByName.add("ltSlateGray", ArgbColor.LIGHT_SLATE_GRAY);
        colorsByName.add("ltSlateGrey", ArgbColor.LIGHT_SLATE_GRAY);
        colorsByName.add("ltSteelBlue", ArgbColor.LIGHT_STEEL_BLUE);
        colorsByName.add("ltYellow", ArgbColor.LIGHT_YELLOW);
        // Only fuchsia returns the MAGENTA constant, so forName("magenta") == ArgbColor.MAGENTA is
        // false while the same test for fuchsia is true.
        colorsByName.add("magenta", ArgbColor.MAGENTA_2);
        colorsByName.add("maroon", ArgbColor.MAROON);
        // The nine med entries mirror the nine medium names. Because keys sort ignoring case,
        // medAquamarine and medBlue come before the medium block and the other med names come
        // after it.
        colorsByName.add("medAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
        colorsByName.add("medBlue", ArgbColor.MEDIUM_BLUE);
        colorsByName.add("mediumAquamarine", ArgbColor.MEDIUM_AQUAMARINE);
        colorsByName.add("mediumBlue", ArgbColor.MEDIUM_BLUE);
        colorsByName.add("mediumOrchid", ArgbColor.MEDIUM_ORCHID);
        colorsByName.add("mediumPurple", ArgbColor.MEDIUM_PURPLE);
        colorsByName.add("mediumSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
        colorsByName.add("mediumSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
        colorsByName.add("mediumSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
        colorsByName.add("mediumTurquoise", ArgbColor.MEDIUM_TURQUOISE);
        colorsByName.add("mediumVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
        colorsByName.add("medOrchid", ArgbColor.MEDIUM_ORCHID);
        colorsByName.add("medPurple", ArgbColor.MEDIUM_PURPLE);
        colorsByName.add("medSeaGreen", ArgbColor.MEDIUM_SEA_GREEN);
        colorsByName.add("medSlateBlue", ArgbColor.MEDIUM_SLATE_BLUE);
        colorsByName.add("medSpringGreen", ArgbColor.MEDIUM_SPRING_GREEN);
        colorsByName.add("medTurquoise", ArgbColor.MEDIUM_TURQUOISE);
        colorsByName.add("medVioletRed", ArgbColor.MEDIUM_VIOLET_RED);
        colorsByName.add("midnightBlue", ArgbColor.MIDNIGHT_BLUE);
        colorsByName.add("mintCream", ArgbColor.MINT_CREAM);
        colorsByName.add("mistyRose", ArgbColor.MISTY_ROSE);
        colorsByName.add("moccasin", ArgbColor.MOCCASIN);
        colorsByName.add("navajoWhite", ArgbColor.NAVAJO_WHITE);
        colorsByName.add("navy", ArgbColor.NAVY);
        colorsByName.add("oldLace", ArgbColor.OLD_LACE);
        colorsByName.add("olive", ArgbColor.OLIVE_2);
        colorsByName.add("oliveDrab", ArgbColor.OLIVE_DRAB);
        colorsByName.add("orange", ArgbColor.ORANGE);
        colorsByName.add("orangeRed", ArgbColor.ORANGE_RED);
        colorsByName.add("orchid", ArgbColor.ORCHID);
        colorsByName.add("paleGoldenrod", ArgbColor.PALE_GOLDENROD);
        colorsByName.add("paleGreen", ArgbColor.PALE_GREEN);
        colorsByName.add("paleTurquoise", ArgbColor.PALE_TURQUOISE);
        colorsByName.add("paleVioletRed", ArgbColor.PALE_VIOLET_RED);
        colorsByName.add("papayaWhip", ArgbColor.PAPAYA_WHIP);
        colorsByName.add("peachPuff", ArgbColor.PEACH_PUFF);
        colorsByName.add("peru", ArgbColor.PERU);
        colorsByName.add("pink", ArgbColor.PINK);
        colorsByName.add("plum", ArgbColor.PLUM);
        colorsByName.add("powderBlue", ArgbColor.POWDER_BLUE);
        colorsByName.add("purple", ArgbColor.PURPLE);
        colorsByName.add("red", ArgbColor.RED);
        colorsByName.add("rosyBrown", ArgbColor.ROSY_BROWN);
        colorsByName.add("royalBlue", ArgbColor.ROYAL_BLUE);
        colorsByName.add("saddleBrown", ArgbColor.SADDLE_BROWN);
        colorsByName.add("salmon", ArgbColor.SALMON);
        colorsByName.add("sandyBrown", ArgbColor.SANDY_BROWN);
        colorsByName.add("seaGreen", ArgbColor.SEA_GREEN);
        colorsByName.add("seaShell", ArgbColor.SEA_SHELL);
        colorsByName.add("sienna", ArgbColor.SIENNA);
        colorsByName.add("silver", ArgbColor.SILVER);
        colorsByName.add("skyBlue", ArgbColor.SKY_BLUE);
        colorsByName.add("slateBlue", ArgbColor.SLATE_BLUE);
        colorsByName.add("slateGray", ArgbColor.SLATE_GRAY);
        colorsByName.add("slateGrey", ArgbColor.SLATE_GRAY);
        colorsByName.add("snow", ArgbColor.SNOW);
        colorsByName.add("springGreen", ArgbColor.SPRING_GREEN);
        colorsByName.add("steelBlue", ArgbColor.STEEL_BLUE);
        colorsByName.add("tan", ArgbColor.TAN);
        colorsByName.add("teal", ArgbColor.TEAL);
        colorsByName.add("thistle", ArgbColor.THISTLE);
        colorsByName.add("tomato", ArgbColor.TOMATO);
        colorsByName.add("turquoise", ArgbColor.TURQUOISE);
        colorsByName.add("violet", ArgbColor.VIOLET);
        colorsByName.add("wheat", ArgbColor.WHEAT);
        colorsByName.add("white", ArgbColor.WHITE);
        colorsByName.add("whiteSmoke", ArgbColor.WHITE_SMOKE);
        colorsByName.add("yellow", ArgbColor.YELLOW);
        colorsByName.add("yellowGreen", ArgbColor.YELLOW_GREEN);
    }

    /**
     * Any null from the map becomes TRANSPARENT, so forName("beige") gives BEIGE while an
     * unregistered name gives TRANSPARENT. With no "transparent" key in the table, that name also
     * reaches TRANSPARENT only through this default.
     */
    public static ArgbColor forName(String name) {
        // The cast relies on every stored value being a ArgbColor, which holds for all the entries
        // added in the static block.
        ArgbColor color = (ArgbColor)colorsByName.get(name);
        return color == null ? ArgbColor.TRANSPARENT : color;
    }
}
