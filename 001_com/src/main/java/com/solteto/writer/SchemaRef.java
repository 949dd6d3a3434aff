/*
 * Pairs a schema URI with its location; the constructor checks neither, so both may be null.
 */
package com.solteto.writer;

class SchemaRef implements Cloneable {

    private String uri;
    private String location;

    SchemaRef(String uri, String location) {
        this.uri = uri;
        this.location = location;
    }

    String getUri() {
        return this.uri;
    }

    String getLocation() {
        return this.location;
    }
}
