package app.chart;

//=====================================================
// An XML stream reader over a given input
//=====================================================

public class ParsedElement extends XmlStreamReader
{
    /**
     * Package-private, so only this package creates instances.
     */
    ParsedElement(DataStream info)
    {
        super(info);
    }
}
