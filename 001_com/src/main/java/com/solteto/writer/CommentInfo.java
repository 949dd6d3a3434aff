/*
 * Holds the attributes of one annotation element read from a WordprocessingML reader. The
 * constructor walks every attribute once, maps its name to a case through a name index, and stores
 * the parsed value in a field; getters and two predicates expose the result. Fields keep their
 * defaults when an attribute is absent, so -1 for the id and the column bounds marks them as
 * unset.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeValue;
import app.chart.Formats;

class CommentInfo {

    /**
     * Positions in this list are the switch cases in the constructor. Pairs such as date and
     * createdate, or colFirst and col-first, share one case, so inserting or reordering names
     * shifts every later case.
     */
    private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex(
        "id",
        "date",
        "createdate",
        "name",
        "author",
        "initials",
        "original",
        "colFirst",
        "col-first",
        "colLast",
        "col-last",
        "type",
        "edGrp",
        "ed");

    private int annotationId = -1;
    private DateTimeValue date = DateTimeValue.DEFAULT_VALUE;
    private String name = "";
    private String author = "";
    private String initials = "";
    private String original = "";
    private int colFirst = -1;
    private int colLast = -1;
    private String type = "";
    private int edGroup = 0;
    private String editor = "";

    CommentInfo(WordmlElementReader reader) {
        // Attributes whose names match no case are passed over with no effect.
        while (reader.advance()) {
            switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
            case 0:
                int value = reader.getIntAttr();
                // A negative id is reported and replaced by its absolute value, so an id of -5 is
                // stored as 5 and hasId then holds.
                if (value < 0) {
                    reader.reportMessage(251658240, 15,
                        "Negative Ids are not supported by AW, Id was corrected to positive value");
                    value = Math.abs(value);
                }
                this.annotationId = value;
                break;
            case 1:
            case 2:
                this.date = Formats.parseDate(reader.getAttributeValue());
                break;
            case 3:
                this.name = reader.getAttributeValue();
                break;
            case 4:
                this.author = reader.getAttributeValue();
                break;
            case 5:
                this.initials = reader.getAttributeValue();
                break;
            case 6:
                this.original = reader.getAttributeValue();
                break;
            case 7:
            case 8:
                this.colFirst = reader.getIntAttr();
                break;
            case 9:
            case 10:
                this.colLast = reader.getIntAttr();
                break;
            case 11:
                this.type = reader.getAttributeValue();
                break;
            case 12:
                // The raw string is turned into an int by parsePermissionLevel rather than read as
                // a number.
                this.edGroup = ValueParsers.parsePermissionLevel(reader.getAttributeValue());
                break;
            case 13:
                this.editor = reader.getAttributeValue();
                break;
            }
        }
    }

    int getAnnotationId() {
        return annotationId;
    }

    DateTimeValue getDate() {
        return date;
    }

    String getName() {
        return name;
    }

    String getAuthor() {
        return author;
    }

    String getInitials() {
        return initials;
    }

    String getOriginal() {
        return original;
    }

    int getColFirst() {
        return colFirst;
    }

    int getColLast() {
        return colLast;
    }

    String getType() {
        return type;
    }

    String getEditor() {
        return editor;
    }

    int getEdGroup() {
        return edGroup;
    }

    boolean hasId() {
        return annotationId >= 0;
    }

    /**
     * A matching type is not enough on its own: without an id, isComment is false even for
     * Word.Comment.
     */
    boolean isComment() {
        return "Word.Comment".equals(type) && annotationId >= 0;
    }
}
