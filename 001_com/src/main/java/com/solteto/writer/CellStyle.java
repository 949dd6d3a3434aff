/*
 * Stores style properties under integer keys and reads them through typed accessors that fall back
 * to one shared defaults instance built in the static initializer. Setters write the same keys;
 * the has* tests check whether a key was set explicitly, while plain getters and isEmpty also see
 * defaults for unset keys. sameAs, isEmpty, clearBorders and normalizeFlags act together on the
 * border style, width, padding and margin group. computeOffset and getAvailableWidth derive
 * horizontal offsets from margins, spacing and the border width reached through a CellProperties,
 * and getRoot and detachCell follow the revision link.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.SortedParallelMap;
import app.chart.Units;

/**
 * Every instance shares the same defaults object through defaultStore, so the static initializer
 * must finish before any accessor reads a default.
 */
class CellStyle extends AttributeSet implements PropertySource {


   /**
    * The single fallback store for every instance; a write here would change the result of every
    * getter on any instance that leaves that key unset.
    */
   static private CellStyle defaults;
    /**
     * Pairs each of the six border properties, 4050 to 4100, with a number from 0 to 5;
     * createDefault walks its key collection.
     */
    static SortedParallelMap propertyOrder;

    static { 

        // propertyOrder is created before defaults is filled, and createDefault relies on both
        // being complete.
        propertyOrder = new SortedParallelMap();
        defaults = new CellStyle();
        // Each border property gets its own BorderAttributes instance, so the six defaults are
        // separate objects.
        defaults.setValue(4050, new BorderAttributes());
        defaults.setValue(4060, new BorderAttributes());
        defaults.setValue(4070, new BorderAttributes());
        defaults.setValue(4080, new BorderAttributes());
        defaults.setValue(4090, new BorderAttributes());
        defaults.setValue(4100, new BorderAttributes());
        defaults.setValue(4330, new Style());
        defaults.setValue(4005, 11);
        defaults.setValue(4140, 672);
        defaults.setValue(4230, WidthValue.AUTO);
        defaults.setValue(4240, false);
        defaults.setValue(4340, 0);
        defaults.setValue(4250, 0);
        defaults.setValue(4260, 0);
        defaults.setValue(4010, 0);
        defaults.setValue(4380, false);
        defaults.setValue(4300, 0);
        defaults.setValue(4310, 0);
        defaults.setValue(4020, 0);
        defaults.setValue(4320, 0);
        defaults.setValue(4290, 0);
        defaults.setValue(4110, 2);
        defaults.setValue(4120, 0);
        defaults.setValue(4360, true);
        defaults.setValue(4040, false);
        defaults.setValue(4350, true);
        defaults.setValue(4220, 0);
        defaults.setValue(4280, 0);
        defaults.setValue(4210, 0);
        defaults.setValue(4270, 0);
        // Default border style 2 is the value that hasBorderStyle and isEmpty treat as no style.
        defaults.setValue(4150, 2);
        defaults.setValue(4160, 0);
        defaults.setValue(4170, 0);
        defaults.setValue(4190, 0);
        defaults.setValue(4180, 0);
        defaults.setValue(4200, 0);
        defaults.setValue(4500, 0);
        defaults.setValue(4510, 0);
        defaults.setValue(5000, "");
        defaults.setValue(5010, "");
        defaults.setValue(4520, false);
        defaults.setValue(5015, 0);
        defaults.setValue(5104, 0);
        defaults.setValue(5105, 0);
        // The first argument runs 0 to 5 across the six border keys, in a different order from the
        // keys themselves.
        propertyOrder.add(3, 4050);
        propertyOrder.add(1, 4060);
        propertyOrder.add(0, 4070);
        propertyOrder.add(2, 4080);
        propertyOrder.add(4, 4090);
        propertyOrder.add(5, 4100);
    }

    /**
     * Reads the shared defaults, so it ignores anything a particular instance has set.
     */
    static Object defaultValue(int property) {
        return defaults.getValueOrDefault(property);
    }

    /**
     * Takes the top border of current, falling back to this style's rightBorder when current has
     * none, and passes its width index through Units.twoPointFiveRounded; gives 0 when neither
     * exists.
     */
    private int computeWidth(CellProperties current) {
        BorderAttributes line = current.getBorderTopValue();
        if(line == null) {
            line = rightBorder();
        }
        return (line != null) ? Units.twoPointFiveRounded(line.getWidthIndex()) : 0;
    }

    /**
     * Unlike new CellStyle, these values are set explicitly: margins of 108 on both sides,
     * collapsed, border 100 percent, and BorderAttributes(1, 4, transparent) under every key in
     * propertyOrder's key collection.
     */
    static CellStyle createDefault() {
        CellStyle r = new CellStyle();
        r.setMarginLeft(108);
        r.setMarginRight(108);
        r.setCollapsed(true);
        r.setBorder(WidthValue.ofPercent(100.));
        for(Integer side : (Iterable<Integer>) propertyOrder.keyCollection()) {
            r.setValue(side, new BorderAttributes(1, 4, ArgbColor.TRANSPARENT));
        }
        return r;
    }

    CellStyle() { }
    
    /**
     * Swaps 0 and 2 and returns any other value unchanged: flipSide(0) is 2, flipSide(2) is 0, and
     * flipSide(1) is 1.
     */
    static int flipSide(int side) { 
        switch(side) {
         case 0: 
            side = 2;
            break;
         case 2: 
            side = 0;
            break;
         default:
            break;
        }
        return side;
    }

    /**
     * Accessors cast the stored value, so storing another type under a key makes its getter throw
     * ClassCastException.
     */
    int innerLeft() {
        return (Integer)getValueOrDefault(4300);
    }
    
    void setOffset(int offset) {
        setValue(5015, offset);
    }

    int innerTop() {
        return (Integer)getValueOrDefault(4310);
    }

    /**
     * Drops every explicitly set value, after which the getters return the shared defaults; update
     * does the same.
     */
    @Override
    public void resetValues() {
        super.clearAttributes(); 
    }

    int marginLeft()  { 
        return (Integer)getValueOrDefault(4020); 
    }

    int marginRight() { 
        return (Integer)getValueOrDefault(4320); 
    }

    int spacing() { 
        return (Integer)getValueOrDefault(4290); 
    }

    int colSpan() { 
        return (Integer)getValueOrDefault(4110);
    }

    @Override
    public void update() { 
        resetValues(); 
    }

    int rowSpan() { 
       return (Integer)getValueOrDefault(4120); 
    }

    boolean isWrapped() {
        return (Boolean)getValueOrDefault(4360);
    }

    boolean isHidden() {
        return (Boolean)getValueOrDefault(4040);
    }

    boolean isEnabled() {
        return (Boolean)getValueOrDefault(4350);
    }

    /**
     * Prefers the raw value under 3090 in current, which must be an Integer; otherwise uses
     * marginLeft, which is 0 unless set (createDefault sets 108).
     */
    int getSpecifiedWidth(CellProperties current) {
        Object specified = current.getRawValue(3090);
        return (specified != null) ?    
            (Integer)specified : marginLeft();
    }

    /**
     * Example: extraWidth 500 and a computeOffset of 138 give 362.
     */
    int getAvailableWidth(CellProperties current, boolean linear) {
        return extraWidth() - computeOffset(current, linear);
    }

    void setBorder(WidthValue width) {
        setValue(4230, width);
    }

    void setBackground(Style bgr) {
        setValue(4330, bgr);
    }

    void setName(String name) {
        setValue(5000, name);
    }

    void setCollapsed(boolean state) {
        setValue(4240, state);
    }

    /**
     * Two styles that both lack any border count as equal even if their other values differ.
     * Otherwise both must have a border, and isEnabled, the style, widths, padding and the four
     * margins must match; the first difference returns false.
     */
    boolean sameAs(CellStyle cur) {
        boolean r = true;
        boolean left = hasAnyBorder();
        boolean right = cur.hasAnyBorder();
  
        if(left || right) { 
            if(left != right) {
                r = false;
            } else if(isEnabled() != cur.isEnabled()) {
                r = false;
            } else if(borderStyle() != cur.borderStyle()) {
                r = false;
            } else if(borderWidth() != cur.borderWidth()) {
                r = false;
            } else if(topWidth() != cur.topWidth()) {
                r = false;
            } else if(padding() != cur.padding()) {
                r = false;
            } else if(bottomWidth() != cur.bottomWidth()) {
                r = false;
            } else if(leftWidth() != cur.leftWidth()) {
                r = false;
            } else if(rightMargin() != cur.rightMargin()) {
                r = false;
            } else if(topMargin() != cur.topMargin()) {
                r = false;
            } else if(leftMargin() != cur.leftMargin()) {
                r = false;
            } else if(bottomMargin() != cur.bottomMargin()) {
                r = false;
            }
        }
        return r;
    }

    int topMargin() { 
        return (Integer)getValueOrDefault(4220); 
    }

    int bottomMargin() { 
        return (Integer)getValueOrDefault(4280); 
    }

    int leftMargin() { 
        return (Integer)getValueOrDefault(4270); 
    }
  
    int rightMargin() { 
        return (Integer)getValueOrDefault(4210); 
    }

    /**
     * An unset style and an explicitly set 2 both count as no style.
     */
    boolean hasBorderStyle() { 
        return (isSet(4150)) && (borderStyle() != 2); 
    }

    int borderStyle() { 
        return (Integer)getValueOrDefault(4150); 
    }

    boolean hasBorderWidth() { 
        return isSet(4160) && (borderWidth() != 0); 
    }

    int borderWidth() { 
        return (Integer)getValueOrDefault(4160);
    }
    
    /**
     * Unlike hasBorderWidth, an explicitly set 0 counts here, so hasAnyBorder can be true while
     * isEmpty is also true.
     */
    boolean hasPadding() { 
        return isSet(4190);
    }

    int padding() { 
        return (Integer)getValueOrDefault(4190); 
    }

    boolean hasLeftWidth() { 
        return isSet(4200) && (leftWidth() != 0); 
    }

    int leftWidth() { 
        return (Integer)getValueOrDefault(4200); 
    }

    /**
     * Like hasPadding, this tests only isSet and not the value.
     */
    boolean hasTopWidth() {
        return isSet(4170); 
    }
    
    int topWidth() { 
        return (Integer)getValueOrDefault(4170); 
    }

    boolean hasBottomWidth() { 
        return isSet(4180) && (bottomWidth() != 0); 
    }
    
    int bottomWidth() {
        return (Integer)getValueOrDefault(4180); 
    }

    boolean hasAnyBorder() {
        return hasBorderStyle() || hasBorderWidth() || hasBottomWidth() || 
            hasLeftWidth() || hasTopWidth() || hasPadding(); 
    }
           
    /**
     * Reads through the defaults, so a new CellStyle is empty; the four margins are not checked.
     */
    boolean isEmpty() {

        return
          (topWidth() == 0) && (padding() == 0) && 
          (borderStyle() == 2) && 
          (borderWidth() == 0) && (bottomWidth() == 0) && 
          (leftWidth() == 0);
    }

    int extraWidth() { 
        return (Integer)getValueOrDefault(4340); 
    }
    
    int rightInset() { 
        return (Integer)getValueOrDefault(4250); 
    }

    int bottomInset() { 
        return (Integer)getValueOrDefault(4260); 
    }

    boolean isFixed() { 
        return (Boolean)getValueOrDefault(4520); 
    }

    /**
     * Null when nothing is stored under 5100; getCellCount turns that into 0.
     */
    CellPropertiesList getCell() {
        return (CellPropertiesList)getRawValue(5100);
    }
    
    /**
     * Removes the cell list from this style and, when a revision exists, from the revision's
     * properties as well.
     */
    void detachCell() {
        remove(5100);
        Revision full = getRevision();
        if(full != null) {
            full.getRevisionProperties().remove(5100);
        }
    }

    /**
     * The revision's properties must be a CellStyle, or this cast throws ClassCastException.
     */
    CellStyle getRoot() { 
    	return hasRevision() ? (CellStyle)getRevision().getRevisionProperties() :
                this; 
    }

    void setCaption(String caption) {
        setValue(5010, caption);
    }

    int computeOffset(CellProperties current, boolean tryToCenter) {
        int r;
        if(tryToCenter) {
            // Centred case: minus half of computeWidth, truncated toward zero, so a width of 15
            // gives -7.
            r = -computeWidth(current) / 2;
        } else {
            int specified = getSpecifiedWidth(current);
            int split = spacing() * 2;
            int width;
            // the border width only counts when no width is specified or spacing is present
            if((specified != 0) && (split <= 0)) {
                width = 0;
            } else {
                width = computeWidth(current);
            }
            // Worked: spacing 0, specified 0 and width 20 give 10; spacing 5, specified 108 and
            // width 20 give 20 + 108 + 10 = 138; spacing 0 and specified 108 skip the width and
            // give 108.
            r = ((split == 0) ? width / 2 : width) + (specified + split);
        }
        return r;
    }

    /**
     * PropertySource access goes straight to the stored attributes, without the casts that the
     * typed accessors apply.
     */
    @Override
    public void putValue(int key, Object value) {
        super.setValue(key, value);
    }

    @Override
    public Object getValue(int key) {
        return super.getRawValue(key);
    }

    @Override
    public Object lookupDefault(int key) {
        return super.getDefaultValue(key);
    }
    
    @Override
    protected AttributeSet defaultStore() {
        return defaults;
    }

    int scale() {
       return (Integer)getValueOrDefault(4005); 
    }

    int minLength() {
       return (Integer)getValueOrDefault(4500); 
    }

    int maxLength() {
       return (Integer)getValueOrDefault(4510); 
    }

    /**
     * Acts only when isEmpty holds, then removes the ten border, padding and margin keys so that
     * the isSet-based has* tests report false again.
     */
    void clearBorders() {
        if(isEmpty()) {
            remove(4170);
            remove(4190);
            remove(4210);
            remove(4220);
            remove(4270);
            remove(4280);
            remove(4150);
            remove(4160);
            remove(4180);
            remove(4200);
        }
    }

    void setScale(int value) {
       setValue(4005, value); 
    }

    /**
     * Only for border style 0 with zero width, zero padding and no left width: sets width 2 and an
     * explicit padding of 0 and returns true, after which hasBorderWidth and hasPadding both
     * report true; otherwise nothing changes.
     */
    boolean normalizeFlags() {
        boolean r = false;
        if(borderStyle() == 0) {
            if(
                !((borderWidth() != 0) || (padding() != 0) || hasLeftWidth())
            ) {
                setBorderWidth(2);
                setPadding(0);
                r = true;
            }
        }
        return r;
    }

    /**
     * Counts explicit settings only; the defaults stored for these keys do not count.
     */
    boolean hasAnyBorderCells() {
        return
            isSet(4050) || isSet(4060) || isSet(4070) || isSet(4080) ||
            isSet(4090) || isSet(4100);
    }

    BorderAttributes topBorder() {
        return (BorderAttributes)getRawValue(4050);
    }

    void setIndent(int value) {
       setValue(4010, value); 
    }
    
    BorderAttributes rightBorder() {
        return (BorderAttributes)getRawValue(4060);
    }

    void setInnerLeft(int position) {
        setValue(4300, position);
    }

    BorderAttributes bottomBorder() {
        return (BorderAttributes)getRawValue(4070);
    }
        
    void setInnerTop(int position) {
        setValue(4310, position);
    }

    BorderAttributes leftBorder() {
        return (BorderAttributes)getRawValue(4080);
    }

    void setMarginLeft(int position) {
        setValue(4020, position);
    }

    BorderAttributes horizontalBorder() {
        return (BorderAttributes)getRawValue(4090);
    }

    void setMarginRight(int position) {
        setValue(4320, position);
    }

    BorderAttributes verticalBorder() {
        return (BorderAttributes)getRawValue(4100);
    }

    void setColSpan(int colSpan) {
        setValue(4110, colSpan);
    }

    Style getBackground() {
        return (Style)getRawValue(4330);
    }

    void setRowSpan(int rowSpan) {
        setValue(4120, rowSpan);
    }

    // The row's table nesting level (RTF \itap depth: 1 top-level, 2 and up nested), set when the
    // RTF reader finishes a row.
    void setNestingLevel(int level) {
        setValue(4390, level);
    }

    int maxWidth() {
        return (Integer)getValueOrDefault(4140); 
    }

    void setBorderWidth(int width) {
        setValue(4160, width);
    }

    WidthValue getBorder() {
        return (WidthValue)getValueOrDefault(4230);
    }

    void setPadding(int tentativePadding) {
        setValue(4190, tentativePadding);
    }

    boolean isCollapsed() { 
        return (Boolean)getValueOrDefault(4240); 
    }

    void setExtraWidth(int newValue) {
        setValue(4340, newValue); }

    int indent() { 
        return (Integer)getValueOrDefault(4010); 
    }

    void setRightInset(int inset) {
        setValue(4250, inset);
    }

    boolean isSelectable() { 
       return (Boolean)getValueOrDefault(4380); 
    }

    void setBottomInset(int inset) {
        setValue(4260, inset);
    }

    int getCellCount() {
        CellPropertiesList cells = getCell();
        return cells == null ? 0 : cells.size();
    }

    // The properties as they were before layout or a tracked change replaced them; null if none.
    private CellStyle original;

    /**
     * original is a plain field, not an attribute, so resetValues leaves it in place.
     */
    CellStyle getOriginal() { return original; }
    void setOriginal(CellStyle value) { original = value; }
    void discardOriginal() { original = null; }

    // A tracked row insertion (14) or deletion (12); hasBaseStyle and hasNextStyle test them.
    void setInsertion(TrackedChange change) { setValue(INSERTION_KEY, change); }
    void setDeletion(TrackedChange change) { setValue(DELETION_KEY, change); }
}
