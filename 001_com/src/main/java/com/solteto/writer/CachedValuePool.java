package com.solteto.writer;

import java.util.HashMap;

/**
 * The owner of interned CachedValue instances: one map per value type, each mapping a value to
 * the shared equal instance.
 */
class CachedValuePool {
    final HashMap borderEdges = new HashMap();
    final HashMap edgeSets = new HashMap();
    final HashMap floaterFormats = new HashMap();
    final HashMap frameStyles = new HashMap();
    final HashMap paragraphFormats = new HashMap();
    final HashMap paragraphStyles = new HashMap();
    final HashMap shadings = new HashMap();
    final HashMap textFormats = new HashMap();
    final HashMap styleCache = new HashMap();
    final HashMap textStyles = new HashMap();
}
