/*
 * Moves values from older property keys to their current keys on a property set; two targets swap
 * when property 1560 of the set is true. migrateStyles applies this to every style of type 1, and
 * migrateStyleAttrs makes a similar move on a CellStyle. Property 1560 is read at most once per
 * migrator, and only when some old key holds a value.
 */
package com.solteto.writer;

import java.io.IOException;

class PropertyMigrator
{
    private boolean valueLoaded;
    private boolean cachedValue;
    private SpacingWriter properties;
    
    private PropertyMigrator(final SpacingWriter properties) {
        this.properties = properties;
    }
    
    /**
     * The value of 1610 goes to 1020 and is passed through flipSide when reversed; 1610 is cleared
     * afterwards.
     */
    private void moveSideProperty() throws IOException {
        final Object value = this.properties.getLocalProperty(1610);
        if (value != null) {
            Object newValue = value;
            if (this.isReversed()) {
                newValue = ParagraphProperties.flipSide((int)value);
            }
            this.properties.setProperty(1020, newValue);
            this.properties.clearProperty(1610);
        }
    }
    
    /**
     * Moves the value from fromKey to toKey, or to reversedKey when reversed. The source key is removed only
     * when it had a value.
     */
    private void moveProperty(final int fromKey, final int toKey, final int reversedKey) throws IOException {
        final Object value = this.properties.getLocalProperty(fromKey);
        if (value != null) {
            final boolean reversed = this.isReversed();
            int targetKey = toKey;
            if (reversed) {
                targetKey = reversedKey;
            }
            this.properties.setProperty(targetKey, value);
            this.properties.clearProperty(fromKey);
        }
    }
    
    /**
     * Only styles of type 1 are migrated; all others are left unchanged.
     */
    static void migrateStyles(final StyleCollection styleCollection, final boolean flag) throws IOException {
        for (final DocumentStyle style : (Iterable<DocumentStyle>)styleCollection) {
            if (style.getStyleType() == 1) {
                migrate(style.getParagraphProps());
            }
        }
    }
    
    /**
     * 5101 is copied to 4010 only when 4010 has no value, and is flipped when the style is
     * selectable. 5101 is removed whenever it had a value, so an existing 4010 is kept.
     */
    static void migrateStyleAttrs(final CellStyle cellStyle) {
        final Object value = cellStyle.getRawValue(5101);
        if (value != null) {
            if (cellStyle.getRawValue(4010) == null) {
                Object newValue;
                if (cellStyle.isSelectable()) {
                    newValue = Integer.valueOf(CellStyle.flipSide((int)value));
                }
                else {
                    newValue = value;
                }
                cellStyle.setValue(4010, newValue);
            }
            cellStyle.remove(5101);
        }
    }
    
    /**
     * 1620 and 1630 map to 1160 and 1150 in crossed order, so a reversed set swaps them; 1640 goes
     * to 1170 in both cases.
     */
    static void migrate(final SpacingWriter spacingWriter) throws IOException {
        final PropertyMigrator propertyMigrator = new PropertyMigrator(spacingWriter);
        propertyMigrator.moveProperty(1620, 1160, 1150);
        propertyMigrator.moveProperty(1630, 1150, 1160);
        propertyMigrator.moveProperty(1640, 1170, 1170);
        propertyMigrator.moveSideProperty();
    }
    
    /**
     * The property is read lazily and cached, so sets without any old keys never read it.
     */
    private boolean isReversed() throws IOException {
        if (!this.valueLoaded) {
            this.cachedValue = (boolean)this.properties.getProperty(1560);
            this.valueLoaded = true;
        }
        return this.cachedValue;
    }
}
