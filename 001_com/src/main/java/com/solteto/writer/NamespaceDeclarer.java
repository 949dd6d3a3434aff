/*
 * For position i, looks up a smart-tag index pair table and does nothing when there is none.
 * Otherwise it creates a smart tag on the text builder and names it with the tag and URI of the
 * pair the table's flags select. It then adds one attribute per key/value pair, with both resolved
 * through the string table.
 */
package com.solteto.writer;

class NamespaceDeclarer extends PositionedIterator
{

    @Override
    protected void process(WordDocumentConverter converter, int i)
    {
        DocumentTables tables = converter.getPictureTable();
        IndexPairTable pairTable = tables.getSmartTag(i);
        if(pairTable != null)
        {
            ElementLink smarttag = converter.getTextBuilder().createSmartTag();
            ExternalResourceRef resource = tables.getPair(pairTable.flags);
            String tag = resource.tag;
            String uri = resource.uri;
            smarttag.setElement(tag);
            smarttag.setUri(uri);
            int keys[] = pairTable.keys;
            int values[] = pairTable.values;
            // keys and values are parallel arrays indexed together, so values must be at least as
            // long as keys; each attribute gets an empty namespace.
            for(int j = 0; j < keys.length; j++)
            {
                String name = tables.getString(keys[j]);
                String value = tables.getString(values[j]);
                XmlAttribute attribute = new XmlAttribute(name, "", value);
                smarttag.getSettings().addAttribute(attribute);
            }

        }
    }
}
