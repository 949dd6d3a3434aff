package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

/**
 * Reads a sectPr element into the page setup of a section: page size and orientation, margins,
 * section start, title page, columns, page numbering, vertical alignment and the header and
 * footer parts it references. Measures are in
 * twips, as the section properties keep them.
 */
class SectionParser
{
    private static final AttributeIndex TAGS = new AttributeIndex("pgSz", "pgMar", "type", "titlePg", "cols", "pgNumType", "vAlign",
            "headerReference", "footerReference", "footnotePr", "endnotePr");
    /** Section start codes 0 to 4. */
    private static final AttributeIndex START_TYPES = new AttributeIndex("continuous", "nextColumn", "nextPage", "evenPage", "oddPage");
    /** Page number formats 0 to 4. */
    private static final AttributeIndex NUMBER_FORMATS = new AttributeIndex("decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter");
    /** Vertical alignments 0 to 3. */
    private static final AttributeIndex VERTICAL_ALIGNMENTS = new AttributeIndex("top", "center", "both", "bottom");

    private SectionParser()
    {
    }

    /**
     * The reader stands on the sectPr start tag; it is left on its end tag. A header or footer
     * reference reads its part into the current section.
     */
    static void readSection(AbstractDocumentConverter converter, Group section)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParserConfigurationException, SAXException
    {
        WordmlElementReader reader = converter.getReader();
        while (reader.findElement("sectPr"))
        {
            switch (TAGS.indexOf(reader.getLocalName()))
            {
                case 0:
                    putInt(reader, section, "w", 2260, false);
                    putInt(reader, section, "h", 2270, false);
                    String orient = reader.getAttribute("orient", (String)null);
                    if (orient != null)
                        section.putProperty(2210, Integer.valueOf("landscape".equals(orient) ? 2 : 1));
                    break;
                case 1:
                    // A negative top or bottom margin only keeps the text from moving with the
                    // header or footer; the distance is what counts for layout.
                    putInt(reader, section, "top", 2300, true);
                    putInt(reader, section, "bottom", 2310, true);
                    putInt(reader, section, "left", 2280, false);
                    putInt(reader, section, "right", 2290, false);
                    putInt(reader, section, "header", 2320, false);
                    putInt(reader, section, "footer", 2330, false);
                    putInt(reader, section, "gutter", 2312, false);
                    break;
                case 2:
                    putIndex(section, 2030, START_TYPES, reader.getValAttribute());
                    break;
                case 3:
                    String on = reader.getValAttribute();
                    section.putProperty(2040, Boolean.valueOf(on == null || reader.isTrue(on)));
                    break;
                case 4:
                    putInt(reader, section, "num", 2350, false);
                    putInt(reader, section, "space", 2370, false);
                    String equal = reader.getAttribute("equalWidth", (String)null);
                    if (equal != null)
                        section.putProperty(2360, Boolean.valueOf(reader.isTrue(equal)));
                    break;
                case 5:
                    putIndex(section, 2010, NUMBER_FORMATS, reader.getAttribute("fmt", (String)null));
                    if (reader.getAttribute("start", (String)null) != null)
                    {
                        putInt(reader, section, "start", 2200, false);
                        section.putProperty(2050, Boolean.TRUE);
                    }
                    break;
                case 6:
                    putIndex(section, 2340, VERTICAL_ALIGNMENTS, reader.getValAttribute());
                    break;
                case 7:
                case 8:
                    HeaderReferenceParser.parseHeaderReference(converter);
                    break;
                case 9:
                case 10:
                    // The section's note settings (keys 2500-2630), which SectionPropertiesWriter writes back.
                    DocxSettingsReader.readNotePr(reader, reader.getLocalName(), section.getState());
                    break;
                default:
                    break;
            }
        }
    }

    private static void putInt(WordmlElementReader reader, Group section, String attribute, int key, boolean absolute)
    {
        if (reader.getAttribute(attribute, (String)null) == null)
            return;
        int value = reader.getIntAttribute(attribute, 0);
        section.putProperty(key, Integer.valueOf(absolute ? Math.abs(value) : value));
    }

    private static void putIndex(Group section, int key, AttributeIndex names, String value)
    {
        int index = value == null ? -1 : names.indexOf(value);
        if (index >= 0)
            section.putProperty(key, Integer.valueOf(index));
    }
}
