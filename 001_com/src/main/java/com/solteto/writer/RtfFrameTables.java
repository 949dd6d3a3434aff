/*
 * Static two-way lookups between RTF control words for table-row alignment and positioned tables
 * and their integer codes, all filled once in the static initializer. Each get method maps a word
 * to its code with findValue, and each Name method maps a code back with findKey. The horizontal
 * and vertical frame lookups use findKeyOr instead, so an unlisted code still produces a word. The
 * codes are not in put order; for example, \trql is 0 although \trqc is added first.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

class RtfFrameTables
{
    private static StringIntBiMap rowAlignments;
    private static StringIntBiMap horizontalFrameTypes;
    private static StringIntBiMap verticalFrameTypes;
    private static StringIntBiMap horizontalPositions;
    private static StringIntBiMap verticalPositions;
    
    static int getRowAlignment(final String s) {
        return RtfFrameTables.rowAlignments.findValue(s);
    }
    
    static String getRowAlignmentName(final int value) {
        return RtfFrameTables.rowAlignments.findKey(value);
    }
    
    static int getHorizontalFrame(final String s) {
        return RtfFrameTables.horizontalFrameTypes.findValue(s);
    }
    
    static String getHorizontalFrameName(final int n) {
        // An unlisted code falls back to \tphcol, whose own code is 2, so writing and then reading
        // it back turns the value into 2.
        return RtfFrameTables.horizontalFrameTypes.findKeyOr(n, "\\tphcol");
    }
    
    static int getVerticalFrame(final String s) {
        return RtfFrameTables.verticalFrameTypes.findValue(s);
    }
    
    static String getVerticalFrameName(final int n) {
        // An unlisted code falls back to \tpvmrg, code 0, so it reads back as 0.
        return RtfFrameTables.verticalFrameTypes.findKeyOr(n, "\\tpvmrg");
    }
    
    static int getHorizontalPosition(final String s) {
        return RtfFrameTables.horizontalPositions.findValue(s);
    }
    
    static String getHorizontalPositionName(final int value) {
        return RtfFrameTables.horizontalPositions.findKey(value);
    }
    
    static int getVerticalPosition(final String s) {
        return RtfFrameTables.verticalPositions.findValue(s);
    }
    
    static String getVerticalPositionName(final int value) {
        return RtfFrameTables.verticalPositions.findKey(value);
    }
    
    static {
        (RtfFrameTables.rowAlignments = new StringIntBiMap()).put("\\trqc", 1);
        RtfFrameTables.rowAlignments.put("\\trql", 0);
        RtfFrameTables.rowAlignments.put("\\trqr", 2);
        (RtfFrameTables.horizontalFrameTypes = new StringIntBiMap()).put("\\tphcol", 2);
        RtfFrameTables.horizontalFrameTypes.put("\\tphmrg", 0);
        RtfFrameTables.horizontalFrameTypes.put("\\tphpg", 1);
        (RtfFrameTables.verticalFrameTypes = new StringIntBiMap()).put("\\tpvmrg", 0);
        RtfFrameTables.verticalFrameTypes.put("\\tpvpara", 2);
        RtfFrameTables.verticalFrameTypes.put("\\tpvpg", 1);
        (RtfFrameTables.horizontalPositions = new StringIntBiMap()).put("\\tposxc", 2);
        // Horizontal position codes run from 1 to 5, and vertical ones from 1 to 5 as well;
        // neither table has a word for 0, so findKey gets nothing from these maps for 0.
        RtfFrameTables.horizontalPositions.put("\\tposxi", 4);
        RtfFrameTables.horizontalPositions.put("\\tposxl", 1);
        RtfFrameTables.horizontalPositions.put("\\tposxo", 5);
        RtfFrameTables.horizontalPositions.put("\\tposxr", 3);
        (RtfFrameTables.verticalPositions = new StringIntBiMap()).put("\\tposyb", 3);
        RtfFrameTables.verticalPositions.put("\\tposyc", 2);
        RtfFrameTables.verticalPositions.put("\\tposyin", 4);
        RtfFrameTables.verticalPositions.put("\\tposyout", 5);
        RtfFrameTables.verticalPositions.put("\\tposyt", 1);
    }
}
