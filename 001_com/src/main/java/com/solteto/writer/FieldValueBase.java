package com.solteto.writer;

/**
 * What a mail merge hands to the caller's callback for one merge field: the document, the data
 * table and record, the field and its names, and the value from the data source.
 */
public abstract class FieldValueBase {
    private Document2 document;
    private String tableName;
    private int recordIndex;
    private Field field;
    private String fieldName;
    private String documentFieldName;
    private Object fieldValue;

    FieldValueBase(Document2 document, String tableName, int recordIndex, Field field, String fieldName,
            String documentFieldName, Object fieldValue) {
        this.document = document;
        this.tableName = tableName;
        this.recordIndex = recordIndex;
        this.field = field;
        this.fieldName = fieldName;
        this.documentFieldName = documentFieldName;
        this.fieldValue = fieldValue;
    }

    public Document2 getDocument() {
        return document;
    }

    public String getTableName() {
        return tableName;
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public Field getField() {
        return field;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getDocumentFieldName() {
        return documentFieldName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }
}
