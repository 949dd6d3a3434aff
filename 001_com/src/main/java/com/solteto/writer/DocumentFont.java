/*
 * Holds one font record of a document's font table: its names, the charset, weight, family and
 * pitch numbers, a 10-byte panose array, a 24-byte signature, and an optional table of embedded
 * font data keyed by charset. DocumentFontTable stores copies of these records. When a name
 * repeats, it merges the newcomer into the stored record, and fields still at zero, empty or null
 * are filled from the newcomer. Embedded data goes in through addData and comes back through
 * getBlocks or getBlock.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

public class DocumentFont implements Cloneable {
	/**
	 * Starts true. fillMissing leaves it true only when both records are true.
	 */
	private boolean enabled = true;
    private String name = "";
    private String altName = "";
    private int charset;
    private int weight;
    private int family;
    private int pitch;
    /**
     * Either null or exactly 10 bytes, as setPanose enforces.
     */
    private byte[] panose;
    /**
     * Either null or exactly 24 bytes, as setSignature enforces.
     */
    private byte[] signature;
    /**
     * Created lazily by addData or merge, so it stays null for a font that carries no embedded
     * data.
     */
    private EmbeddedFontTable blocks;
    

    DocumentFont() {
    }
    DocumentFont(String name) {

        setName(name);
    }



    /**
     * Treats zero, the empty string and null as unset: each unset field takes the source's value,
     * and fields already set keep their own. Name and blocks are not touched here.
     */
    private void fillMissing(DocumentFont src) {
        if (charset == 0) charset = src.charset;
        if ("".equals(altName)) altName = src.altName;
        if (weight == 0) weight = src.weight;
        if (family == 0) family = src.family;
        // A true flag takes the source's value, but a false flag stays false.
        if (enabled) enabled = src.enabled;
        if (pitch == 0) pitch = src.pitch;
        if (panose == null) panose = src.panose;
        if (signature == null) signature = src.signature;
    }

    /**
     * The clone is shallow, so panose and signature refer to the same arrays as this record. Only
     * blocks gets its own copy, so adding data to the copy leaves this record's table alone.
     */
    DocumentFont copy() {
        DocumentFont entry = (DocumentFont) cloneObject();
        if (blocks != null) {
            entry.blocks = blocks.copy();
        }
        return entry;
    }

    /**
     * Fills unset scalar fields first, then folds the incoming embedded data into this record's
     * table, creating the table if this record had none.
     */
    void merge(DocumentFont incoming) {
        fillMissing(incoming);
        if (incoming.blocks != null) {
            if (blocks == null) {
                blocks = new EmbeddedFontTable();
            }
            blocks.mergeFrom(incoming.blocks);
        }
    }

    /**
     * Rejects null but accepts the empty string; DocumentFontTable.add stores no entry for an
     * empty name.
     */
    void setName(String v) {
        if (v == null) throw new IllegalArgumentException("name");
        name = v;
    }

    public void setEnabled(boolean v) {
        enabled = v;
    }



    public void setPanose(byte[] array) {
        if (array != null && array.length != 10) {
            throw new IllegalArgumentException("Incorrect array length.");
        }
        panose = array;
    }
    /**
     * Adds one embedded data entry, creating the table on first use. How entries for the same
     * charset combine is decided by EmbeddedFontTable.put.
     */
    void addData(byte[] data, int ansiCharset, int fontCharset,  boolean seen) {
        if (blocks == null) {
            blocks = new EmbeddedFontTable();
        }
        blocks.put(new EmbeddedFontEntry(data, ansiCharset, fontCharset, seen));
    }
    /**
     * Returns null, not an empty array, when the font has no embedded data at all.
     */
    EmbeddedFontEntry[] getBlocks(int fontAnsiCharset) {
        return (blocks == null) ? null : blocks.getRow(fontAnsiCharset);
    }
    /**
     * Looks up slot 1 for the charset first and falls back to slot 0. A slot counts only when it
     * holds non-null data, so the result is null when neither slot has data.
     */
    EmbeddedFontEntry getBlock(int ansiCharset) {
        EmbeddedFontEntry result = null;
        if (blocks != null) {
            EmbeddedFontEntry block = blocks.getSlot(1, ansiCharset);
            if (block != null && block.getData() != null) {
                result = block;
            } else {

                block = blocks.getSlot(0, ansiCharset);
                if (block != null && block.getData() != null) {
                    result = block;
                }
            }
        }
        return result;
    }
    /**
     * Splits altName on commas, trims spaces and drops empty pieces. For example, "Arial, ,
     * Helvetica " gives [Arial, Helvetica], and an empty altName gives an empty list.
     */
    ArrayList getFamilyNames() {
        ArrayList list = new ArrayList();
        String[] split = StringUtils.split(altName, ',');
        for (String s : split) {
            String trimmed =StringUtils.trimChar(s, ' ');
            if (Strings.isNotEmpty(trimmed)) {
                ListUtils.add(list, trimmed);
            }
        }
        return list;
    }

    public void setAltName(String v) {
        if (v == null) throw new IllegalArgumentException("value");
        altName = v;
    }

    void setSignature(byte[] array) {
        if (array != null && array.length != 24) {
            throw new IllegalArgumentException("Incorrect array length.");
        }
        signature = array;
    }


    public int getCharset() {
        return charset;
    }

    public void setCharset(int v) {
        charset = v;
    }
    public void setWeight(int v) {
        weight = v;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public int getWeight() {
        return weight;
    }

    void setFamily(int v) {
        family = v;
    }
    int getFamily() {
        return family;
    }

    public void setPitch(int v) {
        pitch = v;
    }

    /**
     * Splits a pitch-and-family byte as DocFontTableCodec splits the binary record's first flags
     * byte: bits 0-1 into charset, bits 4-6 into weight.
     */
    void setPitchFamily(int v) {
        // For example, 82 (0x52) gives charset 82 & 3 = 2 and weight (82 & 112) >> 4 = 80 >> 4 =
        // 5. Bits 2-3 and bit 7 are dropped.
        charset = v & 3;
        weight = (v & 112) >> 4;
    }

    public int getPitch() {
        return pitch;
    }



    public byte[] getPanose() {
        return panose;
    }


    byte[] getSignature() {
        return signature;
    }



    public String getName() {
        return name;
    }
    public String getAltName() {
        return altName;
    }

    /**
     * The class implements Cloneable, so Object.clone does not throw here. The wrap only satisfies
     * the checked exception.
     */
    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
