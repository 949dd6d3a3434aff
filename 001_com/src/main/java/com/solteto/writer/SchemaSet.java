/*
 * Stores schema references keyed by URI in a CaseAwareTreeMap and iterates them in the map's value
 * order. It rejects a null URI and any URI already present. copy builds a new set by adding each
 * reference again.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.Strings;
import java.util.Iterator;

class SchemaSet implements Iterable {

    private CaseAwareTreeMap schemas;

    public SchemaSet() {
        schemas = new CaseAwareTreeMap();
    }

    SchemaSet copy() {
        SchemaSet result = new SchemaSet();
        for (SchemaRef schemaRef : (Iterable<SchemaRef>) this) {
            result.addSchema(schemaRef.getUri(), schemaRef.getLocation());
        }
        return result;
    }

    void addSchema(String uri, String location) {
        Strings.checkNotNull(uri, "uri");
        // A repeated URI throws IllegalStateException rather than replacing the earlier location.
        if (schemas.containsKey(uri)) {
            throw new IllegalStateException("Document already has attached schema with such Uri.");
        } else {
            schemas.put(uri, new SchemaRef(uri, location));
        }
    }

    @Override
    public Iterator iterator() {
        return schemas.values().iterator();
    }
}
