/*
 * Gathers text-path settings through setProperty and writes them as one v:textpath element, with
 * most of them folded into a style attribute built by StyleBuilder. setProperty must receive all
 * tags before writeTextPath runs, because the element is written from the stored fields and only
 * when at least one call has happened.
 */
package com.solteto.writer;

import app.chart.Strings;
import app.chart.StringUtils;

class VmlTextPath {
    /**
     * Counts every setProperty call, including false flags and unlisted tags, so any single call
     * causes writeTextPath to write the element.
     */
    private int propertyCount = 0;
    private Object onValue;
    private String text;
    private String textAlign;
    private String fontSize;
    private String textSpacing;
    private String fontFamily;
    private String textReverse;
    private String rotateLetters;
    private String textKern;
    private String spacingMode;
    private String fitShape;
    private String trim;
    private String fitPath;
    private String sameLetterHeights;
    private String xScale;
    private String fontWeight;
    private String fontStyle;
    private String textDecoration;
    private String textShadow;
    private String fontVariant;
    private ElementWriter writer;

    VmlTextPath(ElementWriter elementWriter) {
        this.writer = elementWriter;
    }

    void writeTextPath() {
        if (propertyCount > 0) {
            writer.beginElement("v:textpath");
            // on is passed with "t" as its default, as fitshape is below.
            writer.writeValueIfChanged("on", onValue, "t");
            StyleBuilder sb = new StyleBuilder();

            // An empty or null family is left out; otherwise it is wrapped in double quotes, so
            // Arial becomes "Arial".
            if (!Strings.isEmpty(fontFamily)) {
                sb.setString("font-family", StringUtils.format("\"{0}\"", fontFamily));
            }

            sb.setString("font-size", fontSize);
            sb.setString("font-weight", fontWeight);
            sb.setString("font-style", fontStyle);
            sb.setString("font-variant", fontVariant);
            sb.setString("v-text-align", textAlign);
            sb.setString("v-text-spacing", textSpacing);
            sb.setString("v-text-reverse", textReverse);
            sb.setString("v-rotate-letters", rotateLetters);
            sb.setString("v-text-kern", textKern);
            sb.setString("v-text-spacing-mode", spacingMode);
            sb.setString("v-same-letter-heights", sameLetterHeights);
            sb.setString("mso-text-shadow", textShadow);
            sb.setString("text-decoration", textDecoration);
            writer.writeOptionalString("style", VmlUtil.toStyleString(sb));
            writer.writeValueIfChanged("fitshape", (Object) fitShape, (Object) "t");
            // Unlike on and fitshape, these four attributes are passed to writeAttributeValue
            // without a default.
            writer.writeAttributeValue("trim", (Object) trim);
            writer.writeAttributeValue("fitpath", (Object) fitPath);
            writer.writeAttributeValue("xscale", (Object) xScale);
            writer.writeAttributeValue("string", (Object) text);
            writer.endElement();
        }
    }

    void setProperty(int tag, Object value) {
        ++this.propertyCount;
        switch (tag) {
            // CRLF pairs become a single LF, while lone CR characters are kept.
            case 192: this.text = ((String)value).replace("\r\n", "\n"); break;
            case 194: this.textAlign = VmlEnums.formatAlignment((Integer)value); break;
            // The size text is VmlUtil.formatEmu's result with "pt" appended, so the stored value
            // already includes its unit.
            case 195: this.fontSize = VmlUtil.formatEmu((Integer)value) + "pt"; break;
            case 196: this.textSpacing = VmlUtil.formatEmu((Integer)value); break;
            case 197: this.fontFamily = (String)value; break;
            case 240: this.textReverse = VmlUtil.toBoolString(value); break;
            case 241: this.onValue = VmlUtil.toBoolString(value); break;
            case 242: this.rotateLetters = VmlUtil.toBoolString(value); break;
            case 243: this.textKern = VmlUtil.toBoolString(value); break;
            // For this and the later boolean-to-keyword tags, a false value stores nothing and
            // leaves the style property unset, yet still counts in propertyCount.
            case 244:
                if ((Boolean)value) {
                    this.spacingMode = "tightening";
                }
                break;
            case 245: this.fitShape = VmlUtil.toBoolString(value); break;
            case 246: this.trim = VmlUtil.toBoolString(value); break;
            case 247: this.fitPath = VmlUtil.toBoolString(value); break;
            case 248: this.sameLetterHeights = VmlUtil.toBoolString(value); break;
            case 249: this.xScale = VmlUtil.toBoolString(value); break;
            case 250:
                if ((Boolean)value) {
                    this.fontWeight = "bold";
                }
                break;
            case 251:
                if ((Boolean)value) {
                    this.fontStyle = "italic";
                }
                break;
            // Tags 252 and 255 share textDecoration, so when both are true the one received last
            // wins.
            case 252:
                if ((Boolean)value) {
                    this.textDecoration = "underline";
                }
                break;
            case 253:
                if ((Boolean)value) {
                    this.textShadow = "auto";
                }
                break;
            case 254:
                if ((Boolean)value) {
                    this.fontVariant = "small-caps";
                }
                break;
            case 255:
                if ((Boolean)value) {
                    this.textDecoration = "line-through";
                }
        }
    }
}
