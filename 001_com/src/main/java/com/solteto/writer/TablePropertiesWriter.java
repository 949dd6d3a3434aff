/*
 * Writes the table-related properties of a CellStyle as WordprocessingML elements through the
 * context's ElementWriter. writeTableLevel reads a normalized copy of the style into a
 * TablePropertyValues and derives a revision node from the original. It then emits either a
 * w:tblPr block or, for a row, a w:tblPrEx block followed by w:trPr. Each block can end with a
 * change record. writeChangeRecord builds that record from the revision node's own attributes and
 * writes it by re-entering the same block writers with a null revision, so change records never
 * nest. The order of writer calls fixes the order of child elements in the output.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Formats;
import app.chart.StringUtils;
import java.io.IOException;

/**
 * Writes the table, table exception and row properties of a WordprocessingML document.
 *
 * Each helper returns void; the elements are written to writer and
 * contextual settings come from context.
 */
class TablePropertiesWriter {
    
    /**
     * The position of each tag is the index that writeChangeRecord switches on (0 table, 1 table
     * exception, 2 row), so reordering these names requires reordering its cases.
     */
    private static final AttributeIndex changeTags
            = new AttributeIndex("w:tblPrChange","w:tblPrExChange","w:trPrChange");
    
    /**
     * Works on the attributes returned by copyAttributes with inherited values cleared, so the
     * written properties come only from the style's own attributes. normalize is never called
     * on table itself.
     */
    private static CellStyle copyOf(CellStyle table) throws IOException
    {
        CellStyle copy = (CellStyle) table.copyAttributes();
        copy.normalize();
        return copy;
    }
    
    /**
     * Writes the table properties at level 0.
     */
    static void writeTable(
            CellStyle table
            , boolean tableOnly
            , boolean exception
            , WriteContext context
            ) throws IOException
    {
        writeTableLevel(table, tableOnly, exception, context, 0);
    }
    
    /** Writes either &lt;w:tblPr&gt; or the row level properties; caption and description need a non-zero level. */
    static void writeTableLevel(
            CellStyle table
            , boolean tableOnly
            , boolean exception
            , WriteContext context
            , int level
    ) throws IOException {
        if (table != null) {
            ElementWriter writer = context.getWriter();
            // Values come from the normalized copy, while buildRevisionNode below is given the
            // original style so it can compare the two.
            TablePropertyValues props = new TablePropertyValues(copyOf(table), exception, context);

            CellStyle revision = buildRevisionNode(table);
            // layoutFixed is left null when exception is true, so the null check guards the
            // unboxing. When buildRevisionNode returned the style itself, setCollapsed marks the
            // caller's own object.
            if( null != revision && null != props.layoutFixed && (Boolean) props.layoutFixed) {
                revision.setCollapsed(true);
            }

            if (tableOnly) {
                writeTableProperties(props, revision, writer, exception, context, level, true);
            } else {
                // In strict mode the two rsid attributes are written before the w:tblPrEx and
                // w:trPr children are started.
                if (props.strictMode) {
                    writer.writeOptionalString("w:rsidR", props.revisionRsid);
                    writer.writeOptionalString("w:rsidTr", props.rowRsid);
                }

                // Row output is the table exception block first and the row properties second;
                // each writes nothing when its own counter is zero.
                writeRowExceptionProps(props, revision, writer, exception, context, level, true);
                writeRowProperties(props, revision, writer, exception, context, level, true);
            }
        }
    }

    private static void writeTableProperties(
            TablePropertyValues props
            , CellStyle revision
            , ElementWriter writer
            , boolean exception
            , WriteContext context
            , int level
            , boolean wrap
    ) throws IOException {
        // wrap is false only for a change record written while context.trackChanges() is false;
        // the inner properties then go straight into the change element.
        if(wrap) writer.startElement("w:tblPr");
        
        writeTableStyleAndPosition(props, writer, level);
        if(props.elementCount>0) writeTableBoxProps(props, writer, exception);
        
        writeChangeRecord("w:tblPrChange",revision, writer, exception, context, level, context.trackChanges());
        
        if(wrap) writer.endElement();
    }

    private static void writeTableStyleAndPosition(
            TablePropertyValues props
            , ElementWriter writer
            , int level) {
        
        writer.writeStringIfNotEmpty("w:tblStyle", props.tableStyle);
        writer.writeStringIfNotEmpty("w:tblStyleRowBandSize", props.rowBandSize);
        writer.writeStringIfNotEmpty("w:tblStyleColBandSize", props.colBandSize);

        // Caption and description are written only in strict mode and only at a non-zero level, so
        // writeTable never emits them.
        if(props.strictMode && level!=0) {
            writer.writeStringIfNotEmpty("w:tblCaption", props.caption);
            writer.writeStringIfNotEmpty("w:tblDescription", props.description);
        }

        writer.writeElementIfAny("w:tblpPr"
                , "w:leftFromText", props.leftFromText
                , "w:rightFromText", props.rightFromText
                , "w:topFromText", props.topFromText
                , "w:bottomFromText", props.bottomFromText
                , "w:vertAnchor", props.vertAnchor
                , "w:horzAnchor", props.horzAnchor
                , "w:tblpXSpec", props.tblpXSpec
                , "w:tblpX", props.tblpX
                , "w:tblpYSpec", props.tblpYSpec
                , "w:tblpY", props.tblpY
        );
        
        // Overlap defaults to allowed, so the element appears only when key 4350 set it false; the
        // keyword spelling depends on strict mode.
        if(!props.allowOverlap) {
            writer.writeStringIfNotEmpty("w:tblOverlap", props.strictMode ? "never" : "Never");
        }
        
        if(props.bidiVisual) {
            writer.writeEmptyFlag("w:bidiVisual");
        }
    }

    private static void writeTableBoxProps(
            TablePropertyValues props
            , ElementWriter writer
            , boolean exception
    ) throws IOException {
        writer.writeDimension("w:tblW",props.tableWidth);
        
        writer.writeStringIfNotEmpty("w:jc", props.justification);
        writer.writeDxa("w:tblCellSpacing", props.cellSpacing);
        writer.writeDxa("w:tblInd", props.indent);
        writer.writeChildren("w:tblBorders", "w:top", props.borderTop
                , "w:left", props.borderLeft
                , "w:bottom", props.borderBottom
                , "w:right", props.borderRight
                , "w:insideH", props.borderInsideH
                , "w:insideV", props.borderInsideV
        );
        writer.writeEmptyContent(props.shading);

        // The exception test also keeps the unboxing away from layoutFixed, which the constructor
        // leaves null for exceptions.
        if (!exception && !(Boolean) props.layoutFixed) {
            writer.writeElementIfAny("w:tblLayout",
                    new Object[]{"w:type", props.strictMode ? "fixed" : "Fixed"});
        }
        writer.writeMargins("w:tblCellMar"
                , props.cellMarTop, props.cellMarLeft, props.cellMarBottom, props.cellMarRight);
        
        // Strict mode and exception blocks write the stored look value unchanged and skip the
        // defaulting below.
        if( props.strictMode || exception) {
            writer.writeStringIfNotEmpty("w:tblLook", props.lookValue);
            return;
        }
        // Otherwise a missing look value is replaced by a standard one built from mask 0x2a0, a
        // value equal to the one built from 0x600 is omitted, and any other value is written as
        // stored.
        if(props.lookValue == null) {
            String standardValue = Formats.formatIntFourDigits(BitMask.maskForward(0x2a0));
            writer.writeStringIfNotEmpty("w:tblLook", standardValue);
        } else if (!StringUtils.equal(props.lookValue, Formats.formatIntFourDigits(BitMask.maskForward(0x600)))) {
            writer.writeStringIfNotEmpty("w:tblLook", props.lookValue);
        }
    }

    
    
    /**
     * table here is the revision node, read without copyOf. The nested writers get a null
     * revision, so their own writeChangeRecord calls return at once. Each case writes the item
     * header, the properties, then writeBody, only when its counter is positive.
     */
    private static void writeChangeRecord(
            String tag
            , CellStyle table
            , ElementWriter writer
            , boolean exception
            , WriteContext context
            , int level
            , boolean wrap
    ) throws IOException {
        if(table != null && table.hasRevision()) {
            TablePropertyValues props = new TablePropertyValues(table, exception, context);
            switch(changeTags.indexOf(tag)) {
                case 0:
                    if(props.elementCount>0) {
                        writer.writeItem(table.getRevision(), tag, context.revisionAuthor());
                        writeTableProperties(props, null, writer, exception, context, level, wrap);
                        writer.writeBody();
                    }
                    break; 

                case 1:
                    if(props.elementCount>0){
                        writer.writeItem(table.getRevision(), tag, context.revisionAuthor());
                        writeRowExceptionProps(props, null, writer, exception, context, level, wrap);
                        writer.writeBody();
                    }
                    break; 

                case 2:
                    if(props.boxPropCount>0) {
                        writer.writeItem(table.getRevision(), tag, context.revisionAuthor());
                        writeRowProperties(props, null, writer, exception, context, level, wrap);
                        writer.writeBody();
                    }
                    break; 

                default:
                    throw new IllegalArgumentException("Unexpected tag name.");
            } // end switch 
        }
    }

    /**
     * Returns a copy holding only the attributes that change under normalization, the style itself
     * when it has no revision but has a base or next style, or null otherwise.
     */
    private static CellStyle buildRevisionNode(CellStyle table) throws IOException {
        if ( table.hasRevision() ) {
            AttributeSet result = (AttributeSet) table.copyAttributes();
            AttributeSet copy = copyOf(table);
            for (int index = 0; index < copy.size(); index++) {
                int key = copy.keyAt(index);
                // Comparison is by reference: a key whose raw value in the normalized copy is the
                // same object as in result is dropped. Keys in result but absent from copy are
                // kept, except 10010.
                if (result.getRawValue(key) == copy.getRawValue(key)) {
                    result.remove(key);
                }
            }

            // Key 10010 is never part of the revision node.
            result.remove(10010);

             // An empty difference yields null even though the style has a revision, so no change
             // record is written.
             if( result.size()>0) {
                 result.setRevision(table.getRevision());
                 return (CellStyle)result;
             }
        } else if ( table.hasBaseStyle() || table.hasNextStyle()) {
            return table;
        }
        return null;
    }

    private static void writeRowProperties(
            TablePropertyValues props
            , CellStyle revision
            , ElementWriter writer
            , boolean exception
            , WriteContext context
            , int level
            , boolean wrap
    ) throws IOException {
        // The revision node's base and next styles alone can force a w:trPr element even when no
        // row property was counted.
        if (props.boxPropCount > 0
                || (revision != null && (revision.hasBaseStyle() || revision.hasNextStyle()))) {
            if (wrap) {
                writer.startElement("w:trPr");
            }
            
            writer.writeStringIfNotEmpty("w:divId", props.divId);
            
            // gridBefore is written for any non-zero value, whereas gridAfter, wBefore and wAfter
            // need a positive value.
            if(props.gridBefore !=0) writer.writeStringIfNotEmpty("w:gridBefore", Formats.formatInt(props.gridBefore));
            if(props.gridAfter>0) writer.writeStringIfNotEmpty("w:gridAfter", Formats.formatInt(props.gridAfter));
            if(props.wBefore>0) writer.writeDxa("w:wBefore", Formats.formatInt(props.wBefore));
            if(props.wAfter>0) writer.writeDxa("w:wAfter", Formats.formatInt(props.wAfter));
            if(props.hidden) writer.writeEmptyFlag("w:hidden");
            if(!props.rowCanSplit) writer.writeEmptyFlag("w:cantSplit");
            // The height rule attribute name differs between strict and non-strict mode.
            writer.writeElementIfAny("w:trHeight"
                    , new Object[]{props.strictMode ? "w:hRule" : "w:h-rule", props.trHeightRule
                    , "w:val", props.trHeightVal});
            if(props.tblHeader) writer.writeEmptyFlag("w:tblHeader");
            
            writer.writeDxa("w:tblCellSpacing", props.cellSpacing);
            writer.writeStringIfNotEmpty("w:jc", props.justification);
            writeChangeRecord("w:trPrChange",revision, writer, exception, context, level, context.trackChanges());
            
            // Each of the base and next styles is written as a TrackedChange item with the
            // revision author, then writeBody.
            if(null!=revision) {
                if(revision.hasBaseStyle()) { 
                    writer.writeItem((TrackedChange) revision.getBaseStyle(), context.revisionAuthor());
                    writer.writeBody();
                }
                if(revision.hasNextStyle()) { 
                    writer.writeItem((TrackedChange) revision.getNextStyle(), context.revisionAuthor());
                    writer.writeBody();
                }
            }
            
            if (wrap) {
                writer.endElement();
            }
        }
    }
    
    
    /**
     * Writes w:tblPrEx with the same box properties as w:tblPr, but none of the style or
     * positioning children, then its own change record.
     */
    private static void writeRowExceptionProps(
            TablePropertyValues props
            , CellStyle revision
            , ElementWriter writer
            , boolean exception
            , WriteContext context
            , int level
            , boolean wrap
    ) throws IOException {
        if (props.elementCount > 0) {
            if (wrap) {
                writer.startElement("w:tblPrEx");
            }
            writeTableBoxProps(props, writer, exception);
            writeChangeRecord("w:tblPrExChange", revision, writer, exception, context, level, context.trackChanges());
            if (wrap) {
                writer.endElement();
            }
        }
    }

    
}
