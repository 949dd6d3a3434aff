/*
 * Holds named string attributes as StringPair values whose first part is the name, with a counter
 * that rises on each real add or rename so callers can detect edits through getVersion. Lookup,
 * int parsing with a fallback, serialization and equality all read the same map. Two instances are
 * equal when they hold the same names with matching pairs.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.Formats;
import app.chart.ObjectUtils;
import app.chart.StringBuilderUtil;
import java.util.Collection;
import java.util.Iterator;

/**
 * Named string attributes kept in a CaseAwareTreeMap. Iteration yields the StringPair values in
 * map order, and toAttributeString and hashCode rely on that order.
 */
class RtfAttributes implements Iterable
{
    private CaseAwareTreeMap attributes;
    /**
     * Raised only when addAttribute inserts a new name or renameAttribute finds the old name.
     */
    private long modCount;
    @Override
    public Iterator iterator() {
        return this.attributes.values().iterator();
    }
    
    RtfAttributes() {
        this.attributes = new CaseAwareTreeMap();
    }
    
    /**
     * Falls back to defaultValue when the name is missing, and also when Formats.parseIntSafe
     * returns Integer.MIN_VALUE, so a stored value that parses to that number can never be read
     * back.
     */
    int getIntAttribute(final String s, final int defaultValue) {
        int result = defaultValue;
        final StringPair attribute = this.getAttribute(s);
        if (attribute != null) {
            final int parsed = Formats.parseIntSafe(attribute.getSecond());
            if (parsed != Integer.MIN_VALUE) {
                result = parsed;
            }
        }
        return result;
    }
    
    StringPair getAttribute(final String s) {
        return (StringPair)this.attributes.get(s);
    }
    
    /**
     * Writes name="value" pairs joined by single spaces, with no leading or trailing space. Only
     * &, " and U+00A0 are escaped, so a="x&y" becomes a="x&amp;y".
     */
    String toAttributeString() {
        final StringBuilder sb = new StringBuilder();
        final Iterator<StringPair> iterator = this.attributes.values().iterator();
        // Set after the first pair, so spaces go only between pairs.
        boolean separatorNeeded = false;
        while (iterator.hasNext()) {
            final StringPair pair = iterator.next();
            if (separatorNeeded) {
                sb.append(' ');
            }
            separatorNeeded = true;
            // Names are written without escaping; only the value goes through the switch below.
            StringBuilderUtil.appendNonNull(StringBuilderUtil.appendNonNull(sb, pair.getFirst()), "=\"");
            for (int i = 0; i < pair.getSecond().length(); ++i) {
                final char ch = pair.getSecond().charAt(i);
                switch (ch) {
                    case '&': {
                        StringBuilderUtil.appendNonNull(sb, "&amp;");
                        break;
                    }
                    case '\"': {
                        StringBuilderUtil.appendNonNull(sb, "&quot;");
                        break;
                    }
                    case '\u00a0': {
                        StringBuilderUtil.appendNonNull(sb, "&#xa0;");
                        break;
                    }
                    default: {
                        sb.append(ch);
                        break;
                    }
                }
            }
            sb.append('\"');
        }
        return sb.toString();
    }
    
    /**
     * First add wins: a pair whose name is already present is dropped and the version stays the
     * same.
     */
    void addAttribute(final StringPair pair) {
        if (!this.attributes.containsKey(pair.getFirst())) {
            this.attributes.put(pair.getFirst(), pair);
            ++this.modCount;
        }
    }
    
    /**
     * Stores a new pair built from newName, so the pair's first part stays equal to its key. A
     * missing oldName leaves both the map and the version unchanged.
     */
    void renameAttribute(final String oldName, final String newName) {
        final StringPair pair = (StringPair)this.attributes.get(oldName);
        if (pair != null) {
            this.attributes.remove(oldName);
            this.attributes.put(newName, new StringPair(newName, pair.getSecond()));
            ++this.modCount;
        }
    }
    
    /**
     * Equal sizes plus every one of this object's names found in the other means both hold the
     * same names, so only the matches check on each pair decides the rest.
     */
    boolean sameAttributes(final RtfAttributes rtfAttributes) {
        boolean same = true;
        if (rtfAttributes == null) {
            same = false;
        }
        else if (rtfAttributes == this) {
            same = true;
        }
        else if (this.attributes.size() != rtfAttributes.size()) {
            same = false;
        }
        else {
            for (final StringPair pair : (Collection<StringPair>)this.attributes.values()) {
                final StringPair attribute = rtfAttributes.getAttribute(pair.getFirst());
                if (attribute == null || !attribute.matches(pair)) {
                    same = false;
                    break;
                }
            }
        }
        return same;
    }
    
    int size() {
        return this.attributes.size();
    }
    
    String getAttributeOrDefault(final String name, final String defaultValue) {
        final StringPair pair = (StringPair)this.attributes.get(name);
        return (pair != null) ? pair.getSecond() : defaultValue;
    }
    
    long getVersion() {
        return this.modCount;
    }
    
    @Override
    public boolean equals(final Object o) {
        boolean sameAttributes = false;
        // Only an object whose class is exactly RtfAttributes can be equal; a subclass instance
        // compares false.
        if (!ObjectUtils.isSameRef(o, null)) {
            if (ObjectUtils.isSameRef(o, this)) {
                sameAttributes = true;
            }
            else if (o.getClass() == RtfAttributes.class) {
                sameAttributes = this.sameAttributes((RtfAttributes)o);
            }
        }
        return sameAttributes;
    }
    
    @Override
    public int hashCode() {
        // Folds pair hashes in map order as (n * 397) ^ h; for example, hashes 1 then 2 give 1 and
        // then 397 ^ 2 = 399.
        int n = 0;
        final Iterator<StringPair> iterator = this.attributes.values().iterator();
        while (iterator.hasNext()) {
            n = (n * 397 ^ iterator.next().hashCode());
        }
        return n;
    }
}
