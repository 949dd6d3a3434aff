/*
 * Walks the package's own relationships, skips those whose type ends in a known suffix, and adds
 * each remaining one to kept as a PreservedPart. An external target keeps only the target as its
 * name and is marked loaded; an internal one copies the matched part's name, content type and full
 * bytes.
 */
package com.solteto.writer;

import app.chart.OpcPackage;
import app.chart.OpcPart;
import app.chart.PartSet;
import app.chart.Relationship;

/**
 * After a load, keeps the parts that the package itself points at with a relationship type that
 * no reader handles, so that they are saved again.
 */
class PackagePostProcessor {
    /**
     * Matched by suffix, so any type ending in "/core-properties" counts as known, whatever its
     * prefix.
     */
    private static final String[] KNOWN = { "/officeDocument", "/core-properties", "/extended-properties",
            "/custom-properties", "/extendedProperties", "/customProperties", "/metadata/thumbnail",
            "/digital-signature/origin" };

    static void process(PartSet parts, OpcPackage pkg, CompatOptions kept) {
        for (Relationship r : pkg.getRelationships()) {
            if (isKnown(r.getType()))
                continue;
            PreservedPart part = new PreservedPart();
            part.setRelationshipType(r.getType());
            if (r.isExternal()) {
                part.setName(r.getTarget());
                part.setLoaded(true);
            } else {
                // A relative target such as "docProps/a.xml" is looked up as "/docProps/a.xml",
                // and a target with no matching part is dropped without a record.
                OpcPart source = parts.findByName(r.getTarget().startsWith("/") ? r.getTarget() : "/" + r.getTarget());
                if (source == null)
                    continue;
                part.setName(source.getName());
                part.setContentType(source.getContentType());
                part.setData(OpcPackage.readAll(source.getStream()));
            }
            kept.add(part);
        }
    }

    private static boolean isKnown(String type) {
        for (String k : KNOWN)
            if (type.endsWith(k))
                return true;
        return false;
    }
}
