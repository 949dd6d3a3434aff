/*
 * Defines the abstract CSS value that the property classes compare and read. Each instance carries
 * an integer type code and a payload object, and subclasses write their CSS text through appendTo.
 * The many static instances are shared keywords and constants that property code tests incoming
 * values against with matches. Matching checks reference identity first, then the type code, then
 * payload equality, so a separately built value with the same code and an equal payload matches a
 * shared constant. equals and hashCode follow the same rule, so values can serve as map keys.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;

abstract class CssValue {
    /**
     * The first two shared constants are not keywords but instances of two other subclasses; like
     * every constant here they are created once when the class loads and are compared through
     * matches.
     */
    static CssValue automatic = new CommaSeparator();
    static CssValue nullValue = new SlashToken();
    static CssValue transparent = new NamedKeyword("transparent");
    static CssValue none = new NamedKeyword("none");
    static CssValue inherit = new NamedKeyword("inherit");
    static CssValue initial = new NamedKeyword("initial");

    static CssValue ltr = new NamedKeyword("ltr");
    static CssValue rtl = new NamedKeyword("rtl");

    /**
     * A numeric zero, distinct from zeroPercent below: numbers and percentages carry different
     * type codes (3 and 5 as read elsewhere in this package), so matches never treats one as the
     * other.
     */
    static CssValue zeroDouble = new CssNumber(0.0);


    static CssValue auto = new NamedKeyword("auto");


    static CssValue avoid = new NamedKeyword("avoid");

    static CssValue capitalize = new NamedKeyword("capitalize");
    static CssValue lowercase = new NamedKeyword("lowercase");
    static CssValue uppercase = new NamedKeyword("uppercase");
    static CssValue normal = new NamedKeyword("normal");

    static CssValue underline = new NamedKeyword("underline");
    static CssValue overline = new NamedKeyword("overline");
    static CssValue lineThrough = new NamedKeyword("line-through");
    static CssValue blink = new NamedKeyword("blink");

    static CssValue smallCaps = new NamedKeyword("small-caps");

    static CssValue italic = new NamedKeyword("italic");
    static CssValue oblique = new NamedKeyword("oblique");

    static CssValue bold = new NamedKeyword("bold");
    static CssValue bolder = new NamedKeyword("bolder");
    static CssValue lighter = new NamedKeyword("lighter");

    static CssValue charKeyword = new NamedKeyword("char");

    static CssValue always = new NamedKeyword("always");
    static CssValue top2 = new NamedKeyword("top");
    static CssValue bottom = new NamedKeyword("bottom");

    static CssValue middle = new NamedKeyword("middle");
    static CssValue baseline = new NamedKeyword("baseline");
    static CssValue sub = new NamedKeyword("sub");
    static CssValue superScript = new NamedKeyword("super");
    static CssValue textBottom = new NamedKeyword("text-bottom");

    static CssValue zeroPercent = new PercentValue(0.0);

    static CssValue repeat = new NamedKeyword("repeat");
    static CssValue repeatX = new NamedKeyword("repeat-x");
    static CssValue repeatY = new NamedKeyword("repeat-y");
    static CssValue noRepeat = new NamedKeyword("no-repeat");

    static CssValue scroll = new NamedKeyword("scroll");
    static CssValue fixed = new NamedKeyword("fixed");

    static CssValue embed = new NamedKeyword("embed");
    static CssValue bidiOverride = new NamedKeyword("bidi-override");


    static CssValue left = new NamedKeyword("left");
    static CssValue right = new NamedKeyword("right");
    static CssValue center = new NamedKeyword("center");
    static CssValue justify = new NamedKeyword("justify");
    static CssValue awStart = new NamedKeyword("-aw-start");
    static CssValue awLeft = new NamedKeyword("-aw-left");
    static CssValue awRight = new NamedKeyword("-aw-right");
    static CssValue awCenter = new NamedKeyword("-aw-center");


    static CssValue inline = new NamedKeyword("inline");
    static CssValue inlineBlock = new NamedKeyword("inline-block");
    static CssValue block = new NamedKeyword("block");
    static CssValue listItem = new NamedKeyword("list-item");
    static CssValue runIn = new NamedKeyword("run-in");
    static CssValue inlineTable = new NamedKeyword("inline-table");
    static CssValue table = new NamedKeyword("table");


    static CssValue tableRowGroup = new NamedKeyword("table-row-group");
    static CssValue tableHeaderGroup = new NamedKeyword("table-header-group");
    static CssValue tableFooterGroup = new NamedKeyword("table-footer-group");
    static CssValue tableRow = new NamedKeyword("table-row");
    static CssValue tableColumnGroup = new NamedKeyword("table-column-group");
    static CssValue tableColumn = new NamedKeyword("table-column");
    static CssValue tableCell = new NamedKeyword("table-cell");
    static CssValue tableCaption = new NamedKeyword("table-caption");


    static CssValue decimal = new NamedKeyword("decimal");

    static CssValue decimalLeadingZero = new NamedKeyword("decimal-leading-zero");

    static CssValue lowerAlpha = new NamedKeyword("lower-alpha");

    static CssValue upperAlpha = new NamedKeyword("upper-alpha");

    static CssValue lowerRoman = new NamedKeyword("lower-roman");

    static CssValue upperRoman = new NamedKeyword("upper-roman");

    static CssValue lowerGreek = new NamedKeyword("lower-greek");

    static CssValue lowerLatin = new NamedKeyword("lower-latin");

    static CssValue upperLatin = new NamedKeyword("upper-latin");

    static CssValue armenian = new NamedKeyword("armenian");

    static CssValue georgian = new NamedKeyword("georgian");

    static CssValue disc = new NamedKeyword("disc");

    static CssValue circle = new NamedKeyword("circle");

    static CssValue square = new NamedKeyword("square");


    static CssValue collapse = new NamedKeyword("collapse");
    static CssValue separate = new NamedKeyword("separate");


    static CssValue noWrap = new NamedKeyword("nowrap");
    static CssValue prewrap = new NamedKeyword("pre-wrap");
    static CssValue preLine = new NamedKeyword("pre-line");


    static CssValue xxSmall = new NamedKeyword("xx-small");
    static CssValue xSmall = new NamedKeyword("x-small");
    static CssValue small = new NamedKeyword("small");
    static CssValue large = new NamedKeyword("large");
    static CssValue xLarge = new NamedKeyword("x-large");
    static CssValue xxLarge = new NamedKeyword("xx-large");
    static CssValue xxxLarge = new NamedKeyword("xxx-large");


    static CssValue both = new NamedKeyword("both");

    static CssValue textTop = new NamedKeyword("text-top");

    static CssValue pre = new NamedKeyword("pre");

    static CssValue smaller = new NamedKeyword("smaller");
    static CssValue larger = new NamedKeyword("larger");


    static CssValue lrTb = new NamedKeyword("lr-tb");
    static CssValue rlTb = new NamedKeyword("rl-tb");
    static CssValue tbRl = new NamedKeyword("tb-rl");
    static CssValue btRl = new NamedKeyword("bt-rl");
    static CssValue tbLr = new NamedKeyword("tb-lr");
    static CssValue btLr = new NamedKeyword("bt-lr");
    static CssValue horizontalTb = new NamedKeyword("horizontal-tb");
    static CssValue verticalRl = new NamedKeyword("vertical-rl");
    static CssValue verticalLr = new NamedKeyword("vertical-lr");


    static CssValue medium = new NamedKeyword("medium");
    static CssValue thin = new NamedKeyword("thin");
    static CssValue thick = new NamedKeyword("thick");


    static CssValue hidden = new NamedKeyword("hidden");
    static CssValue dotted = new NamedKeyword("dotted");
    static CssValue dashed = new NamedKeyword("dashed");
    static CssValue solid = new NamedKeyword("solid");
    static CssValue doubleStyle = new NamedKeyword("double");
    static CssValue groove = new NamedKeyword("groove");
    static CssValue ridge = new NamedKeyword("ridge");
    static CssValue inset = new NamedKeyword("inset");
    static CssValue outset = new NamedKeyword("outset");


    static CssValue caption = new NamedKeyword("caption");
    static CssValue icon = new NamedKeyword("icon");
    static CssValue menu = new NamedKeyword("menu");
    static CssValue messageBox = new NamedKeyword("message-box");
    static CssValue smallCaption = new NamedKeyword("small-caption");
    static CssValue statusBar = new NamedKeyword("status-bar");


    static CssValue contentBox = new NamedKeyword("content-box");
    static CssValue paddingBox = new NamedKeyword("padding-box");
    static CssValue borderBox = new NamedKeyword("border-box");


    static CssValue monospace = new NamedKeyword("monospace");


    static CssValue inside = new NamedKeyword("inside");


    static CssValue absolute = new NamedKeyword("absolute");
    /**
     * Integer kind code, read through getText despite that method's name. Code in this package
     * treats 0 as a keyword cast to NamedKeyword, 3 as a number cast to CssNumber and 5 as a
     * percentage cast to PercentValue; matches never compares payloads across different codes.
     */
    private int type;
    /**
     * Payload compared by valueEquals and mixed into hashCode; hashCode maps a null payload to 0.
     */
    private Object value;

    /**
     * Only subclasses construct values; the type code and payload are set here and this class has
     * no setters for them.
     */
    protected CssValue(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the type code, not any text; property classes switch on it before casting to a
     * subclass.
     */
    int getText() {
        return type;
    }

    /**
     * Each subclass writes its own CSS form into the caller's builder, so serialization appends
     * rather than returning a string.
     */
    abstract void appendTo(StringBuilder sb);

    /**
     * False for null, true for the very same object, otherwise true only when both type codes
     * agree and valueEquals accepts the payloads. A keyword built while parsing can therefore
     * match the shared CssValue.bold without being that object, provided the codes and payloads
     * agree.
     */
    boolean matches(CssValue other) {
        boolean result = false;
        // The null test has to come first, because the type-code branch calls other.getText().
        if (!ObjectUtils.isSameRef(null, other)) {
            if (ObjectUtils.isSameRef(this, other)) {
                result = true;
            } else if (getText() == other.getText()) {
                result = valueEquals(other);
            }
        }
        return result;
    }

    /**
     * Default payload comparison through the payload's own equals; it is protected so a subclass
     * can compare differently, and matches calls it only after the type codes agree.
     */
    protected boolean valueEquals(CssValue other) {
        return value.equals(other.value);
    }

    /**
     * Objects of other classes are never equal; any CssValue is compared through matches, keeping
     * equals consistent with the matching the property classes use.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (!ObjectUtils.isSameRef(null, other)) {
            if (ObjectUtils.isSameRef(this, other)) {
                result = true;
            } else if (other instanceof CssValue) {
                result = matches((CssValue) other);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so this is (payloadHash * 397) ^ type; a payload hash
        // of 1 with type 3 gives 397 ^ 3 = 398. Values that match under the default valueEquals
        // hash alike as long as the payload's equals and hashCode agree.
        return (value != null ? value.hashCode() : 0) * 397 ^ type;
    }
}
