/*
 * Converts a CellStyle's key/value attributes into package-visible fields for
 * TablePropertiesWriter in one pass over the style, formatting integers as strings and mapping
 * codes to keyword names. Alongside the values it keeps two counters that decide which blocks the
 * writer emits. elementCount gates the box properties of w:tblPr and the whole w:tblPrEx block,
 * while boxPropCount gates w:trPr and row change records. strictMode is taken from
 * context.trackChanges() and selects keyword spellings both here and in the writer.
 */
package com.solteto.writer;

import app.chart.Formats;

class TablePropertyValues {
    /**
     * These defaults mean w:tblOverlap and w:cantSplit are written only when a key sets the value
     * to false.
     */
    boolean allowOverlap = true;
    boolean rowCanSplit = true;
    String revisionRsid = null;

    boolean strictMode;
    // Element
    String tableStyle;
    // Element
    String divId;
    /** Number of row properties. */
    int boxPropCount;
    // Element
    String rowBandSize;
    // Element
    String colBandSize;
    // Element - Constructor
    String topFromText;
    // Element - Constructor
    String leftFromText;
    // Element - Constructor
    String bottomFromText;
    // Element - Constructor
    String rightFromText;

    // Constructor - Element
    String horzAnchor;
    // Constructor - Element
    String vertAnchor;
    // Constructor - Element
    String tblpXSpec;
    // Constructor - Element
    String tblpYSpec;
    // Constructor - Element
    String tblpX;
    // Constructor - Element
    String tblpY;

    boolean bidiVisual;
    // Element
    WidthValue tableWidth;
    /** Number of box properties */
    int elementCount;
    // Element
    String justification;
    // Element
    String cellSpacing;
    // Element
    String indent;

    /**
     * Each border is stored as the BorderAttributes object from the style and counted in
     * elementCount, not boxPropCount.
     */
    BorderAttributes borderTop, borderLeft, borderBottom, borderRight, borderInsideH, borderInsideV;

    // Element
    Object layoutFixed;
    // Element
    String cellMarTop;
    // Element
    String cellMarLeft;
    // Element
    String cellMarBottom;
    // Element
    String cellMarRight;
    // Element
    Style shading;
    // Element
    String lookValue;

    // Row
    String trHeightVal;
    // Row
    String trHeightRule;

    // Row element
    boolean tblHeader;
    // Row attribute - revision session id.
    String rowRsid;
    // Table intentional description
    String caption;
    // Table intentional description
    String description;
    // Row
    boolean hidden;

    // Row
    int gridBefore;
    /**
     * Left at 0 when the key is absent; the writer omits zero grid and width values.
     */
    int gridAfter;
    int wBefore;
    int wAfter;


    /**
     * Keys are read in the style's own order, so cases that look at earlier fields, like the
     * height default, depend on that order. Keys not listed fall to default and are ignored.
     */
    TablePropertyValues(CellStyle style, boolean exception, WriteContext context) {
        this.strictMode = context.trackChanges();

        for (int index = 0; index < style.size(); index++) {
            int key = style.keyAt(index);
            Object value = style.valueAt(index);
            switch (key) {
                case 4090:
                    borderInsideH = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4100:
                    borderInsideV = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4005:                    
                    // A style id of 0 leaves tableStyle null, so no w:tblStyle is written.
                    if (((Integer) value) != 0) {
                        tableStyle = context.styleNameById((Integer) value);
                    }
                    break;

                case 4010:
                    // Justification counts toward both counters because the writer emits w:jc in
                    // the box properties and again in w:trPr; cell spacing at 4290 is handled the
                    // same way.
                    justification = AlignmentKeywords.justificationName(((Integer) value));
                    boxPropCount++;
                    elementCount++;
                    break;

                case 4300:
                    cellMarTop = Formats.formatInt(((Integer) value));
                    elementCount++;
                    break;

                case 4020:
                    cellMarLeft = Formats.formatInt(((Integer) value));
                    elementCount++;
                    break;

                case 4040:
                    // Only a true value is stored and counted; false leaves the default.
                    if (((Boolean) value)) {
                        this.tblHeader = (Boolean) value;
                        boxPropCount++;
                    }
                    break;

                case 4050:
                    borderTop = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4060:
                    borderLeft = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4070:
                    borderBottom = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4080:
                    borderRight = (BorderAttributes) value;
                    elementCount++;
                    break;

                case 4110:
                    // code declared here stays in scope for the later cases of this switch block,
                    // which assign it before reading.
                    int code = (Integer) value;
                    if (code != 0) {
                        this.trHeightRule = AlignmentKeywords.heightRuleName(code, strictMode);
                        boxPropCount++;
                    }
                    // Example in strict mode: key 4110 with 2 arriving before key 4120 gives
                    // trHeightVal "0", which a later 4120 of 240 replaces with "240"; if 4120 came
                    // first, its value is kept.
                    if (strictMode && code == 2
                            && trHeightVal == null) {
                        // Default the height for this rule when none is given.
                        trHeightVal = "0";
                    }
                    break;

                case 4310:
                    cellMarBottom = Formats.formatInt(((Integer) value));
                    elementCount++;
                    break;

                case 4320:
                    cellMarRight = Formats.formatInt(((Integer) value));
                    elementCount++;
                    break;

                case 4330:
                    shading = (Style) value;
                    elementCount++;
                    break;

                case 4290:
                    cellSpacing = Formats.formatInt(((Integer) value));
                    boxPropCount++;
                    elementCount++;
                    break;

                case 4340:
                    indent = Formats.formatInt(((Integer) value));
                    elementCount++;
                    break;

                case 4140:
                    lookValue = Formats.formatIntFourDigits(BitMask.maskForward(((Integer) value)));
                    elementCount++;
                    break;

                case 4160:
                    code = (Integer) value;
                    if (code != 0) {
                        this.vertAnchor = WordValueMapper.verticalOffsetRefName(code);
                    }
                    break;

                case 4150:
                    code = (Integer) value;
                    // Horizontal anchor uses 2 as its skip value, unlike the vertical anchor and
                    // alignment codes, which skip 0.
                    if (code != 2) {
                        this.horzAnchor = WordValueMapper.horizontalOffsetRefName(code);
                    }
                    break;

                case 4200:
                    code = (Integer) value;
                    if (code != 0) {
                        this.tblpYSpec = WordValueMapper.verticalAlignmentName(code);
                    }
                    break;

                case 4180:
                    code = (Integer) value;
                    if (code != 0) {
                        this.tblpXSpec = WordValueMapper.horizontalAlignmentName(code);
                    }
                    break;

                case 4170:
                    // The stored coordinate is one more than the raw value: 99 becomes "100". The
                    // same holds for tblpY.
                    tblpX = Formats.formatInt(((Integer) value) + 1);
                    break;

                case 4190:
                    tblpY = Formats.formatInt(((Integer) value) + 1);
                    break;

                case 4230:
                    tableWidth = (WidthValue) value;
                    // Width counts as an element only in strict mode; outside it, a width alone
                    // does not open the box properties.
                    if (strictMode) {
                        elementCount++;
                    }
                    break;

                case 4120:
                    this.trHeightVal = Formats.formatInt(((Integer) value));
                    boxPropCount++;
                    break;

                case 5104:
                    // Grid counts add nothing to boxPropCount, so alone they cannot open w:trPr.
                    this.gridBefore = (Integer) value;
                    break;

                case 5105:
                    this.gridAfter = (Integer) value;
                    break;

                case 4250:
                    wBefore = (Integer) value;
                    // Widths count only when positive, matching the writer's own positive test.
                    if( wBefore>0 ) boxPropCount++;
                    break;

                case 4260:
                    wAfter = (Integer) value;
                    if( wAfter>0 ) boxPropCount++;
                    break;

                case 5000:
                    caption = (String)value;
                    break;

                case 5010:
                    description = (String)value;
                    break;

                case 4270:
                    // The four distances from text and the band sizes are stored without counting,
                    // since writeTableStyleAndPosition writes them whatever the counters hold.
                    this.rightFromText = Formats.formatInt(((Integer) value));
                    break;

                case 4280:
                    this.bottomFromText = Formats.formatInt(((Integer) value));
                    break;

                case 4210:
                    this.leftFromText = Formats.formatInt(((Integer) value));
                    break;

                case 4220:
                    this.topFromText = Formats.formatInt(((Integer) value));
                    break;

                case 4350:
                    allowOverlap = (Boolean) value;
                    break;

                case 4380:
                    bidiVisual = (Boolean) value;
                    break;

                case 5015:
                    // divId counts as a row property.
                    divId = Formats.formatInt(((Integer) value));
                    boxPropCount++;
                    break;

                case 4500:
                    rowBandSize = Formats.formatInt(((Integer) value));
                    break;

                case 4510:
                    colBandSize = Formats.formatInt(((Integer) value));
                    break;

                case 4400:
                    // rowRsid is written as the w:rsidTr attribute only for rows in strict mode
                    // and is not counted.
                    this.rowRsid = ValueConverter.formatIntegerObject((Integer) value);
                    break;

                case 4360:
                    // Only false is stored and counted; true matches the default.
                    if (!(Boolean) value) {
                        this.rowCanSplit = (Boolean) value;
                        boxPropCount++;
                    }
                    break;

                case 4520:
                    // The value itself is ignored: hidden is set and counted whenever the key is
                    // present and change tracking is on.
                    if(context.trackChanges()) {
                        this.hidden = true;
                        boxPropCount++;
                    }
                    break;

                case 4240:
                    // For exceptions the layout key is dropped, leaving layoutFixed null for the
                    // rest of the object's life.
                    if (!exception) {
                        layoutFixed = value;
                        elementCount++;
                    }
                    break;

                default:
                    break;
            } // end switch
        }
        
        // Without an explicit layout key, a non-exception falls back to the style's collapsed
        // flag, counted as one element; a true layout is then uncounted again. Trace: collapsed
        // gives +1 −1 = 0, not collapsed gives +1, and a 4240 key of true also nets 0. So a true
        // layout never opens the box properties on its own.
        if( !exception ) {
            if( layoutFixed == null ) {
                layoutFixed = style.isCollapsed();
                elementCount++;
            }
            // The cast requires the value read from key 4240 to be a Boolean.
            if((Boolean) layoutFixed ) {
                // Subtract the collapsed element.
                elementCount--;
            }
        }
    }
    
    
}
