/*
 * Maps list alignment, number suffix and list type names to integer codes and back, through three
 * two-way tables filled once when the class loads.
 */
package com.solteto.writer;

import app.chart.StringIntBiMap;

class ListConstants {
    private static StringIntBiMap ALIGNMENTS;
    private static StringIntBiMap SUFFIXES;
    private static StringIntBiMap LIST_TYPES;
    
    static {
        ALIGNMENTS = new StringIntBiMap();
        SUFFIXES = new StringIntBiMap();
        LIST_TYPES = new StringIntBiMap();
        LIST_TYPES.put("SingleLevel", 0);
        LIST_TYPES.put("Multilevel", 1);
        LIST_TYPES.put("HybridMultilevel", 2);
        SUFFIXES.put("Tab", 0);
        SUFFIXES.put("Space", 1);
        SUFFIXES.put("Nothing", 2);
        ALIGNMENTS.put("left", 0);
        ALIGNMENTS.put("center", 1);
        ALIGNMENTS.put("right", 2);
    }
    
    /**
     * An unknown name gives 0 (left); for example, alignmentCode("center") returns 1.
     */
    static int alignmentCode(String name) {
        return ALIGNMENTS.findValueOr(name, 0);
    }
    
    /**
     * An unknown code gives an empty string, so alignmentName(5) returns "".
     */
    static String alignmentName(int code) {
        return ALIGNMENTS.findKeyOr(code, "");
    }
    
    static int suffixCode(String name) {
        // An unknown name gives 0 (Tab).
        return SUFFIXES.findValueOr(name, 0);
    }
    
    static String suffixName(int code) {
        return SUFFIXES.findKeyOr(code, "");
    }
    
    static int listTypeCode(String name) {
        // An unknown name gives 2, the same code as HybridMultilevel.
        return LIST_TYPES.findValueOr(name, 2);
    }
    
    static String listTypeName(int code) {
        return LIST_TYPES.findKeyOr(code, "");
    }
}
