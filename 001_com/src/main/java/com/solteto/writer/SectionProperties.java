/*
 * Keeps a section's settings as numbered keys in an AttributeSet, with one static table of
 * defaults that getPropertyTable hands back to every instance. The typed getters read through
 * getValueOrDefault and the setters write through setValue, so a getter and a setter match only
 * where they use the same key. putProperty adds one dependency between keys, and validateColumns
 * repairs the column list (2380) against the count (2350) and the continuous flag (2360).
 */
package com.solteto.writer;

class SectionProperties extends AttributeSet implements WritingModeTarget
{
    /**
     * Built once in the static block and shared by all instances through getPropertyTable and
     * getSectionDefault.
     */
    private static SectionProperties defaults;

    static
    {
        defaults = new SectionProperties();
        defaults.putValue(2030, Integer.valueOf((int)2));
        defaults.putValue(2040, Boolean.valueOf((boolean)false));
        defaults.putValue(2100, Boolean.valueOf((boolean)false));
        defaults.putValue(2340, Integer.valueOf((int)0));
        defaults.putValue(2440, Integer.valueOf((int)0));
        defaults.putValue(2450, Boolean.valueOf((boolean)false));
        defaults.putValue(2260, Integer.valueOf((int)12240));
        defaults.putValue(2270, Integer.valueOf((int)15840));
        defaults.putValue(2210, Integer.valueOf((int)1));
        defaults.putValue(2090, Integer.valueOf((int)0));
        // applyPageDefaults writes into defaults, so it must run after the assignment above; if
        // called earlier it would hit a null field.
        applyPageDefaults();
        defaults.putValue(2320, Integer.valueOf((int)720));
        defaults.putValue(2330, Integer.valueOf((int)720));
        defaults.putValue(2312, Integer.valueOf((int)0));
        defaults.putValue(2070, Integer.valueOf((int)0));
        defaults.putValue(2080, Integer.valueOf((int)0));
        defaults.putValue(2020, Integer.valueOf((int)0));
        defaults.putValue(2190, Integer.valueOf((int)0));
        defaults.putValue(2010, Integer.valueOf((int)0));
        defaults.putValue(2050, Boolean.valueOf((boolean)false));
        defaults.putValue(2200, Integer.valueOf((int)1));
        defaults.putValue(2110, Integer.valueOf((int)0));
        defaults.putValue(2120, Integer.valueOf((int)0));
        defaults.putValue(2400, Integer.valueOf((int)0));
        defaults.putValue(2180, Integer.valueOf((int)1));
        defaults.putValue(2360, Boolean.valueOf((boolean)true));
        defaults.putValue(2370, Integer.valueOf((int)720));
        defaults.putValue(2350, Integer.valueOf((int)1));
        defaults.putValue(2060, Boolean.valueOf((boolean)false));
        defaults.putValue(2380, new ElementList());
        defaults.putValue(2410, Boolean.valueOf((boolean)false));
        defaults.putValue(2390, Boolean.valueOf((boolean)false));
        defaults.putValue(2140, new BorderAttributes());
        defaults.putValue(2160, new BorderAttributes());
        defaults.putValue(2130, new BorderAttributes());
        defaults.putValue(2150, new BorderAttributes());
        defaults.putValue(2220, Integer.valueOf((int)0));
        defaults.putValue(2240, Integer.valueOf((int)0));
        defaults.putValue(2230, Boolean.valueOf((boolean)true));
        defaults.putValue(2420, Integer.valueOf((int)0));
        defaults.putValue(2170, Integer.valueOf((int)0));
        defaults.putValue(2430, Integer.valueOf((int)0));
        defaults.putValue(2500, Integer.valueOf((int)1));
        defaults.putValue(2530, Integer.valueOf((int)0));
        defaults.putValue(2520, Integer.valueOf((int)1));
        defaults.putValue(2510, Integer.valueOf((int)0));
        defaults.putValue(2600, Integer.valueOf((int)3));
        defaults.putValue(2630, Integer.valueOf((int)2));
        defaults.putValue(2620, Integer.valueOf((int)1));
        defaults.putValue(2610, Integer.valueOf((int)0));
    }

    /**
     * Does nothing when sink is null. Otherwise it wraps the message in a WarningSource built with
     * the fixed arguments 16777216 and 0.
     */
    private static void addWarning(ElementHandler sink, String message)
    {
        if (sink != null)
            sink.handle(new WarningSource(16777216, 0, message));
    }

    private static void applyPageDefaults()
    {
        defaults.putValue(2280, Integer.valueOf((int)1800));
        defaults.putValue(2290, Integer.valueOf((int)1800));
        defaults.putValue(2300, Integer.valueOf((int)1440));
        defaults.putValue(2310, Integer.valueOf((int)1440));
    }

    /**
     * Reads from the static table, not from any instance, so per-section values never affect the
     * result.
     */
    static Object getSectionDefault(int key)
	{
        return defaults.getValueOrDefault(key);
    }

    /**
     * Each typed getter casts and unboxes the result, so a value of the wrong type under the key
     * fails with ClassCastException.
     */
    int getBorderStyle()
	{
        return (int)(getValueOrDefault(2220));
    }

    boolean isBorderShown()
	{
        return (boolean)(getValueOrDefault(2230));
    }

    int getBorderSpacing()
	{
        return (int)(getValueOrDefault(2240));
    }

    int getPageWidth()
	{
        return (int)(getValueOrDefault(2260));
    }

    int getPageHeight()
	{
        return (int)(getValueOrDefault(2270));
    }

    int getLeftMargin()
	{
        return (int)(getValueOrDefault(2280));
    }

    int getRightMargin()
	{
        return (int)(getValueOrDefault(2290));
    }

    int getTopMargin()
	{
        return (int)(getValueOrDefault(2300));
    }

    int getBottomMargin()
	{
        return (int)(getValueOrDefault(2310));
    }

    int getGutter()
	{
        return (int)(getValueOrDefault(2312));
    }

    int getHeaderMargin()
	{
        return (int)(getValueOrDefault(2320));
    }

    int getFooterMargin()
	{
        return (int)(getValueOrDefault(2330));
    }

    void setColumns(ElementList columns)
    {
        setValue(2380, columns);
    }

    /**
     * Leaves continuous sections (2360, default true) untouched. Otherwise it trims extra columns,
     * fills in missing widths, and brings the count and the continuous flag in line with the
     * entries that remain.
     */
    void validateColumns(ElementHandler sink)
    {
        if (!isContinuousSection())
        {
            // Removes entries from the end until the list is no longer than 2350, with one warning
            // per removed entry. For example, a count of 2 with 4 entries removes two and warns
            // twice.
            while (getColumns().size() > getColumnCount() && getColumns().size() > 0)
            {
                getColumns().removeAt(getColumns().size() - 1);
                addWarning(sink, "Extra column definitions found, removed.");
            }

            for (int i = 0; i < getColumns().size(); i++)
            {
                // A zero start is replaced by 9690 and reported with a warning.
                if (getColumns().get(i).getStart() == 0)
                {
                    getColumns().get(i).setStart(9690);
                    addWarning(sink, "Column width is missed, used default value 17.09 cm.");
                }
            }

            int columnDefCount = getColumns().size();
            // With no entries left the section is marked continuous, so later calls skip it.
            if (columnDefCount == 0)
                setContinuousSection(true);

            // After the trim, this fires only when there are fewer entries than the count; for
            // example, a count of 3 with 2 entries becomes 2.
            if (getColumnCount() > columnDefCount)
                setColumnCount(columnDefCount);
        }
    }

    void setTitlePage(boolean value)
	{
        setValue(2040, value);
    }
    
    int getLineNumberStart()
   	{
           return (int)(getValueOrDefault(2340));
       }
    
    int getColumnCount()
   	{
           return (int)(getValueOrDefault(2350));
       }

    boolean isContinuousSection()
    {
        return (boolean)(getValueOrDefault(2360));
    }
    
    int getTextOffset()
   	{
           return (int)(getValueOrDefault(2370));
       }
    
    ElementList getColumns() 
	{
           return (ElementList)(getValueOrDefault(2380));
       }

    boolean isRightToLeft()
	{
        return (boolean)(getValueOrDefault(2390));
    }

    int getVerticalAlignment()
    {
        return (int)(getValueOrDefault(2400));
    }

    boolean hasTitlePage()
	{
        return (boolean)(getValueOrDefault(2410));
    }

    int getPageNumberStart()
    {
        return (int)(getValueOrDefault(2430));
    }

    boolean isLineNumbered()
	{
        return (boolean)(getValueOrDefault(2450));
    }

    /**
     * getHeaderDistance reads 2500 and getFooterDistance reads 2510, while getHeaderMargin and
     * getFooterMargin read 2320 and 2330.
     */
    int getHeaderDistance()
	{
        return (int)(getValueOrDefault(2500));
    }

    int getFooterDistance()
	{
        return (int)(getValueOrDefault(2510));
    }

    int getColumnSpacing()
	{
        return (int)(getValueOrDefault(2530));
    }

    int getColumnWidthSetting()
	{
        return (int)(getValueOrDefault(2520));
    }

    void setSuppressEndnotes(boolean value)
	{
        setValue(2050, value);
    }

    void setRestartLineNumbering(boolean value)
	{
        setValue(2060, value);
    }

    void setContinuousSection(boolean value)
	{
        setValue(2360, value);
    }

    /**
     * Setting 2260 or 2270 first drops any stored 2090; every other key is stored as given.
     */
    @Override
    public void putProperty(int key, Object value)
    {
        if (key == 2260 || key == 2270)
            remove(2090);

        setValue(key, value);
    }

    /**
     * Goes through putProperty, so the same dependency on 2260 and 2270 applies.
     */
    void setPropertyValue(int key, Object value)
    {
        putProperty(key, value);
    }

    Object getPropertyValue(int key)
    {
        return getValue(key);
    }

    void setRightToLeft(boolean value)
	{
        setValue(2390, value);
    }
    
    @Override
    protected AttributeSet getPropertyTable()
	{
		return defaults;
    }

    int getBreakType()
	{
        return (int)(getValueOrDefault(2010));
    }

    int getSectionOrientation()
	{
        return (int)(getValueOrDefault(2020));
    }

    /**
     * Returns getRawValue, unlike the typed getters, which use getValueOrDefault.
     */
    @Override
    public Object getValue(int key)
	{
        return (Object)getRawValue(key);
    }

    int getPageFormat()
	{
        return (int)(getValueOrDefault(2030));
    }

    /**
     * Returns getDefaultValue for the key, not the stored value.
     */
    @Override
    public Object getValueByKey(int key)
	{
        return getDefaultValue(key);
    }

    boolean isTitlePage()
	{
        return (boolean)(getValueOrDefault(2040));
    }

    boolean isSuppressEndnotes()
	{
        return (boolean)(getValueOrDefault(2050));
    }

    // 2050 and 2200 are the keys the RTF writer puts out as \pgnrestart and \pgnstarts.
    boolean restartsPageNumbering()
    {
        return (boolean)(getValueOrDefault(2050));
    }

    /**
     * Reads 2200, the same key read by getLineNumberInterval and written by setVerticalBorder.
     */
    int getStartPageNumber()
    {
        return (int)(getValueOrDefault(2200));
    }

    boolean isRestartLineNumbering()
    {
        return (boolean)(getValueOrDefault(2060));
    }

    void setBreakType(int value)
    {
        setValue(2010, value);
    }

    int getHeaderTop()
	{
        return (int)(getValueOrDefault(2070));
    }

    void setSectionOrientation(int value)
	{
        setValue(2020, value);
    }

    int getFooterTop()
	{
        return (int)(getValueOrDefault(2080));
    }

    void setPageFormat(int value)
	{
        setValue(2030, value);
    }

    int getTextDirection()
    {
        return (int)(getValueOrDefault(2110));
    }

    /**
     * Writes 2190, the key read by getBreakPosition.
     */
    void setBookmarkFlag(int flag)
    {
        setValue(2190, flag);
    }

    int getVerticalBorder()
    {
        return (int)(getValueOrDefault(2120));
    }

    void setVerticalBorder(int value)
    {
        setValue(2200, value);
    }

    BorderAttributes getHeaderStories()
	{
        return (BorderAttributes)(getValueOrDefault(2130));
    }

    void setBorderSpacing(int value)
	{
        setValue(2240, value);
    }

    BorderAttributes getFooterStories()
	{
        return (BorderAttributes)(getValueOrDefault(2140));
    }

    /**
     * Writes 2300, the key read by getTopMargin.
     */
    void setHeaderOffset(int value)
    {
        setValue(2300, value);
    }

    BorderAttributes getEvenHeaderStories()
	{
        return (BorderAttributes)(getValueOrDefault(2150));
    }

    /**
     * Writes 2310, the key read by getBottomMargin.
     */
    void setFirstHeaderOffset(int value)
    {
        setValue(2310, value);
    }

    BorderAttributes getFirstFooterStories()
	{
        return (BorderAttributes)(getValueOrDefault(2160));
    }

    void setColumnCount(int value)
    {
        setValue(2350, value);
    }

    int getSectionStart()
	{
        return (int)(getValueOrDefault(2170));
    }

    /**
     * Writes 2370, the key read by getTextOffset; getSectionStart reads 2170.
     */
    void setSectionStart(int value)
    {
        setValue(2370, value);
    }

    int getTitlePageOffset()
	{
        return (int)(getValueOrDefault(2180));
    }

    int getBreakPosition()
    {
        return (int)(getValueOrDefault(2190));
    }

    int getLineNumberInterval()
    {
        return (int)(getValueOrDefault(2200));
    }

    int getSectionType()
	{
        return (int)(getValueOrDefault(2210));
    }
}
