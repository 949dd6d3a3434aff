/*
 * Specialises WordmlElementReader with a fixed table of namespace prefixes and URIs, plus two
 * overrides that read the current element through it.
 */
package com.solteto.writer;

import java.util.HashMap;

import app.chart.DataStream;
import app.chart.StringUtils;

class WmlNamespaceElement extends WordmlElementReader
{
    // Known WordML namespace prefixes and their URIs.
    private static HashMap NAMESPACE_URIS;
    
    static {
        (WmlNamespaceElement.NAMESPACE_URIS = new HashMap()).put("aml", "http://schemas.microsoft.com/aml/2001/core");
        WmlNamespaceElement.NAMESPACE_URIS.put("wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
        WmlNamespaceElement.NAMESPACE_URIS.put("dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
        WmlNamespaceElement.NAMESPACE_URIS.put("sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
        WmlNamespaceElement.NAMESPACE_URIS.put("w", "http://schemas.microsoft.com/office/word/2003/wordml");
        WmlNamespaceElement.NAMESPACE_URIS.put("wsp", "http://schemas.microsoft.com/office/word/2003/wordml/sp2");
        WmlNamespaceElement.NAMESPACE_URIS.put("o", "urn:schemas-microsoft-com:office:office");
        WmlNamespaceElement.NAMESPACE_URIS.put("v", "urn:schemas-microsoft-com:vml");
        WmlNamespaceElement.NAMESPACE_URIS.put("w10", "urn:schemas-microsoft-com:office:word");
    }
    
    WmlNamespaceElement(final DataStream dataSource, final ElementHandler elementHandler, final int n) {
        super(dataSource, elementHandler, n);
    }
    
    /**
     * Returns the current attribute value converted by FormatEnums.parseBorderStyle.
     */
    @Override
    protected int isAtEnd() {
        return FormatEnums.parseBorderStyle(this.getAttributeValue());
    }
    
    /**
     * True when the URI registered for the current prefix equals the element's namespace URI; a
     * prefix outside the table looks up null.
     */
    @Override
    boolean readUnsupported() {
        return StringUtils.equal((String)WmlNamespaceElement.NAMESPACE_URIS.get(this.getPrefix()), this.getNamespaceUri());
    }
}
