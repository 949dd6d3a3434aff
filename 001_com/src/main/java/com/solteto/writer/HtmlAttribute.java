/*
 * Holds one parsed attribute's name and value, both starting as empty strings.
 */
package com.solteto.writer;

class HtmlAttribute
{
    final HtmlDocumentParser parser;
    String name;
    String value;
    
    HtmlAttribute(final HtmlDocumentParser parser) {
        this.parser = parser;
        this.name = "";
        this.value = "";
    }
}
