/*
 * Plain holder for a chart's text fields, three kind values and a flag map. The setters store
 * values without checks, and the string fields stay null until they are set.
 */
package app.chart;

//=====================================================
// Style sheet for a chart.
//=====================================================

public class StyleSheet {
    private String title;
    private String subtitle;
    private String label;
    private String caption;
    private String footer;
    private String header;
    private String tag;
    private String key;
    private String altText;
    private String url;
    /**
     * The three kinds default to DateTimeValue.NONE rather than null, so each getter returns NONE
     * until a setter replaces it.
     */
    private DateTimeValue fillKind = DateTimeValue.NONE;
    private DateTimeValue lineKind = DateTimeValue.NONE;
    private DateTimeValue effectKind = DateTimeValue.NONE;
    /**
     * The map is built once per sheet with the false argument; with no setter, callers change
     * flags through the map that getFlags returns.
     */
    private CaseAwareTreeMap flags = new CaseAwareTreeMap(false);

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any value is stored as given, including null, which replaces the NONE default.
     */
    public void setFillKind(DateTimeValue value) {
        this.fillKind = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLineKind(DateTimeValue value) {
        this.lineKind = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setEffectKind(DateTimeValue value) {
        this.effectKind = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DateTimeValue getFillKind() {
        return this.fillKind;
    }

    public DateTimeValue getLineKind() {
        return this.lineKind;
    }

    public DateTimeValue getEffectKind() {
        return this.effectKind;
    }

    /**
     * Returns the field itself, so a caller's changes to the map are seen by this sheet.
     */
    public CaseAwareTreeMap getFlags() {
        return this.flags;
    }
}
