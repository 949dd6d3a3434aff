/*
 * Names the integer keys of the math parameter properties, fills one static table with their
 * default values when the class initializes, and decides which tree nodes a property set accepts.
 * Subclasses supply getKind and may override the two hooks at the end. accepts reads isLimitsFlag
 * to choose its branch, and isLeafNode, used on the other branch, reads isStretchable from a
 * type-35 run's own props. The codes that getKind returns are what MathGridLayout switches on to
 * pick its spacing and alignment rules.
 */
package com.solteto.writer;

/**
 * Base of the parameter property sets. Values sit in the AttributeSet under the PROP_ keys, and
 * defaults() hands it the one shared map below.
 */
abstract class MathProperties extends AttributeSet {
    /**
     * Keys are plain ints in the 15000s, mostly ten apart and not declared in numeric order; each
     * must differ from every other, or two names would read and write the same value.
     */
    static final int PROP_JUSTIFICATION = 15300;

    static final int PROP_CHAR_COUNT = 15290;

    static final int PROP_COUNT = 15030;

    static final int PROP_ACCENT_CHAR = 15040;

    static final int PROP_ITALIC = 15050;

    static final int PROP_BOLD = 15060;

    static final int PROP_UNDERLINE = 15070;

    static final int PROP_OVERLINE = 15080;

    static final int PROP_DBLSTRUCK = 15090;

    static final int PROP_FRACTUR = 15100;

    static final int PROP_SANSSERIF = 15110;

    static final int PROP_SCRIPTFLAG = 15120;

    static final int PROP_BORDER = 15130;

    static final int PROP_FRAME = 15140;

    static final int PROP_STRIKE = 15160;

    static final int PROP_ROUNDED = 15170;

    static final int PROP_OPEN_CHAR = 15180;

    static final int PROP_CLOSE_CHAR = 15190;

    static final int PROP_SEPARATOR_CHAR = 15200;

    static final int PROP_IS_SYM = 15210;

    static final int PROP_PART_COUNT = 15220;

    /**
     * PROP_BACKGROUND is the only named key that the static block below gives no default.
     */
    static final int PROP_BACKGROUND = 15150;

    static final int PROP_ALIGNMENT = 15230;

    static final int PROP_LEADING_SPACE = 15240;

    static final int PROP_TRAILING_SPACE = 15250;

    static final int PROP_RIGHT_SPACE = 15260;

    static final int PROP_LEFT_SPACE = 15270;

    static final int PROP_BASELINE = 15310;

    static final int PROP_SCALE = 15010;

    static final int PROP_COLUMN_COUNT = 15460;

    static final int PROP_OPERATOR = 15280;

    static final int PROP_DEPTH = 15320;

    static final int PROP_HEIGHT = 15330;

    static final int PROP_COLUMN_SUB_COUNT = 15480;

    static final int PROP_COLUMN_INDEX = 15490;

    static final int PROP_OPERATOR_EMU_SIZE = 15470;

    static final int PROP_COLUMN_SPAN = 15510;

    static final int PROP_GAP_RULE = 15520;

    static final int PROP_COLUMN_ALIGNMENT = 15530;

    static final int PROP_ROW_SPACING_RULE = 15540;

    static final int PROP_COLUMN_SPACING_RULE = 15550;

    static final int PROP_COLUMN_SHIFT = 15045;

    /**
     * One static map is shared by every subclass, so changing it changes the default for all
     * instances. Value types matter: getters cast to Integer or Character, so a default of another
     * type fails with a ClassCastException.
     */
    private static AttributeSet defaults = new EmptyElement();

    static {
        // The block runs once, at class initialization, so the table is filled before any instance
        // can reach it through defaults().
        MathProperties.defaults.putValue(MathProperties.PROP_SCALE, Integer.valueOf(1));
        MathProperties.defaults.putValue(MathProperties.PROP_COUNT, Integer.valueOf(1));
        MathProperties.defaults.putValue(MathProperties.PROP_ACCENT_CHAR, Character.valueOf('\u0302'));
        // The style flags from italic through scriptflag all default to false.
        MathProperties.defaults.putValue(MathProperties.PROP_ITALIC, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_BOLD, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_UNDERLINE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_OVERLINE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_DBLSTRUCK, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_FRACTUR, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_SANSSERIF, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_SCRIPTFLAG, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_BORDER, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_FRAME, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_ROUNDED, Boolean.valueOf(false));
        // Unlike the other box flags, strike defaults to true.
        MathProperties.defaults.putValue(MathProperties.PROP_STRIKE, Boolean.valueOf(true));
        MathProperties.defaults.putValue(MathProperties.PROP_OPEN_CHAR, Character.valueOf('('));
        MathProperties.defaults.putValue(MathProperties.PROP_CLOSE_CHAR, Character.valueOf(')'));
        MathProperties.defaults.putValue(MathProperties.PROP_SEPARATOR_CHAR, Character.valueOf('\u2502'));
        MathProperties.defaults.putValue(MathProperties.PROP_IS_SYM, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_PART_COUNT, Integer.valueOf(0));
        MathProperties.defaults.putValue(MathProperties.PROP_LEFT_SPACE, Integer.valueOf(0));
        MathProperties.defaults.putValue(MathProperties.PROP_RIGHT_SPACE, Integer.valueOf(0));
        // Alignment 2 is neither 0 nor 1, so MathGridLayout.applyAlignment keeps the current axis
        // for a kind 19 or 9 grid that sets no alignment of its own.
        MathProperties.defaults.putValue(MathProperties.PROP_ALIGNMENT, Integer.valueOf(2));
        MathProperties.defaults.putValue(MathProperties.PROP_LEADING_SPACE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_TRAILING_SPACE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_CHAR_COUNT, Integer.valueOf(1));
        MathProperties.defaults.putValue(MathProperties.PROP_JUSTIFICATION, Integer.valueOf(0));
        MathProperties.defaults.putValue(MathProperties.PROP_OPERATOR, Character.valueOf('\u23df'));
        // Baseline defaults to true, while depth and height default to false.
        MathProperties.defaults.putValue(MathProperties.PROP_BASELINE, Boolean.valueOf(true));
        MathProperties.defaults.putValue(MathProperties.PROP_DEPTH, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_HEIGHT, Boolean.valueOf(false));
        // Keys 15450, 15340 and 15500 have defaults but no named constant.
        MathProperties.defaults.putValue(15450, Boolean.valueOf(false));
        MathProperties.defaults.putValue(15340, Boolean.valueOf(false));
        // The column count, sub count and index all default to 0.
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_COUNT, Integer.valueOf(0));
        MathProperties.defaults.putValue(MathProperties.PROP_OPERATOR_EMU_SIZE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_SUB_COUNT, Integer.valueOf(0));
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_INDEX, Integer.valueOf(0));
        MathProperties.defaults.putValue(15500, Integer.valueOf(0));
        // Column span defaults to -1, not 0.
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_SPAN, Integer.valueOf(-1));
        MathProperties.defaults.putValue(MathProperties.PROP_GAP_RULE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_ALIGNMENT, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_SHIFT, Character.valueOf('\u222b'));
        MathProperties.defaults.putValue(MathProperties.PROP_ROW_SPACING_RULE, Boolean.valueOf(false));
        MathProperties.defaults.putValue(MathProperties.PROP_COLUMN_SPACING_RULE, Boolean.valueOf(false));
    }

    /**
     * The node type alone decides, except for type 35, where the node's own props decide through
     * isStretchable. The target must be non-null, and a type-35 target must be a RunElement.
     */
    static boolean isLeafNode(AbstractNode target) {
        boolean isLeafNode;

        // Thirteen node types are leaves whatever their props; a type missing from this list, such
        // as 8 or 20, falls to default and is not a leaf.
        switch (target.getNodeType()) {
            case 9:
            case 10:
            case 11:
            case 12:
            case 18:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
            case 27:
            case 32:
            case 33:
                isLeafNode = true;
                break;
            case 35:
                // The answer comes from the run's own props subclass, so two type-35 nodes can
                // differ: one is a leaf and the other is not.
                isLeafNode = ((RunElement) target).getParamProps().isStretchable();
                break;
            default:
                isLeafNode = false;
                break;
        }
        return isLeafNode;
    }

    /**
     * With both base hooks left at true, a type-35 run of kind 3 is refused even when isLeafNode
     * would call it a leaf; only a subclass that returns false from isLimitsFlag reaches the
     * node-type list.
     */
    boolean accepts(AbstractNode target) {
        // With the limits flag set (the default here), only a type-35 node whose props report kind
        // 8 is accepted. Subclasses that return false fall back to isLeafNode.
        if (isLimitsFlag()) {
            // The node type is tested first, so the RunElement cast is reached only for type-35
            // nodes, and any other type returns false without a cast.
            return target.getNodeType() == 35 && ((RunElement) target).getParamProps().getKind() == 8;
        } else
            return isLeafNode(target);
    }

    @Override
    protected AttributeSet defaults() {
        return MathProperties.defaults;
    }

    /**
     * MathGridLayout treats kinds 19 and 9 as carrying an alignment and reads spacing rules for
     * kinds 1, 9, 10 and 19, while accepts looks for kind 8.
     */
    abstract int getKind();

    /**
     * Subclasses override these defaults; ShiftProps returns false for both.
     */
    boolean isStretchable() {
        // Left at true, a type-35 run whose props keep this default counts as a leaf in
        // isLeafNode.
        return true;
    }

    boolean isLimitsFlag() {
        return true;
    }
}
