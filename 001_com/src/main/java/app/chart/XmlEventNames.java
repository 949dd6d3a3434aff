/*
 * Turns an integer XML event code into its constant name for diagnostic text, as used in
 * XmlTextReader.toString. Codes 1 through 15 each map to one name, and any other value gives the
 * string "Unknown constant!".
 */
package app.chart;

public final class XmlEventNames {
    public static String eventTypeName(int evt)
    {
        String constant;
        switch (evt)
        {
            case 1:  constant = "START_ELEMENT"; break;
            case 2:  constant = "END_ELEMENT"; break;
            case 3:  constant = "PROCESSING_INSTRUCTION"; break;
            case 4:  constant = "CHARACTERS"; break;
            case 5:  constant = "COMMENT"; break;
            case 6:  constant = "SPACE"; break;
            case 7:  constant = "START_DOCUMENT"; break;
            case 8:  constant = "END_DOCUMENT"; break;
            case 9:  constant = "ENTITY_REFERENCE"; break;
            case 10: constant = "ATTRIBUTE"; break;
            case 11: constant = "DTD"; break;
            case 12: constant = "CDATA"; break;
            case 13: constant = "NAMESPACE"; break;
            case 14: constant = "NOTATION_DECLARATION"; break;
            case 15: constant = "ENTITY_DECLARATION"; break;
            default: constant = "Unknown constant!";
        }
        return constant;
    }
}
