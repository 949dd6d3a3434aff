/*
 * Parses a style element into StyleProperties. Each child named effectRef, fillRef, fontRef or
 * lnRef is read into a reference object. That object holds an index from its idx attribute and any
 * color children, which a lazily created ColorParser parses.
 */
package app.chart;

class StyleRefReader extends TagValidator implements StyleReader
{
    private static final AttributeIndex ATTR_NAMES = new AttributeIndex("effectRef", "fillRef", "fontRef", "lnRef", "major", "minor", "none");
    private FillFactory styleSource;

    public StyleRefReader(DrawingContext context)
    {
        super(context);
    }

    private void readRefs(ContentHolder holder)
    {
        String elementName = this.tag.getElementName();

        // Each child found within the current element goes to the color parser, and each non-null
        // result is passed to setContent in document order.
        while (this.tag.findElement(elementName))
        {
            ColorResolver color = this.getStyleSource().parseColorElement(this.tag);
            if (color != null)
            {
                holder.setContent(color);
            }
        }
    }

    private IndexedStage readColorRef()
    {
        IndexedStage ref = new IndexedStage();
        // A missing idx reads as 0.
        int index = this.tag.getIntAttribute("idx", 0);
        ref.setIndex(index);
        this.readRefs(ref);
        return ref;
    }

    private ThemeColorRef readFillRef()
    {
        ThemeColorRef ref = new ThemeColorRef();
        int index = this.tag.getIntAttribute("idx", 0);
        ref.setIndex(index);
        this.readRefs(ref);
        return ref;
    }

    public FillFactory getStyleSource()
    {
        // Created once and reused for every color element this reader parses.
        if (this.styleSource == null)
        {
            this.styleSource = new ColorParser(this.getContext());
        }

        return this.styleSource;
    }

    private Offset readLineStyle()
    {
        Offset ref = new Offset();
        int index = this.tag.getIntAttribute("idx", 0);
        ref.setValue(index);
        this.readRefs(ref);
        return ref;
    }

    private Offset readFontScheme()
    {
        Offset ref = new Offset();
        String index = this.tag.getAttribute("idx", "");
        // Only "major", "minor" and "none" (ATTR_NAMES 4 to 6) set the value, to 0, 1 and 2. A
        // missing or any other idx leaves the new Offset's default.
        switch (ATTR_NAMES.indexOf(index))
        {
            case 4:
                ref.setValue(0);
                break;

            case 5:
                ref.setValue(1);
                break;

            case 6:
                ref.setValue(2);
        }

        this.readRefs(ref);
        return ref;
    }

    @Override
    public StyleProperties readStyle(XmlStreamReader reader)
    {
        this.setTag(reader);
        StyleProperties style = null;

        // Returns null when the reader is not on a style element.
        if ("style".equals(this.tag.getElementName()))
        {
            style = new StyleProperties();

            while (this.tag.findElement("style"))
            {
                switch (ATTR_NAMES.indexOf(this.tag.getElementName()))
                {
                    // effectRef is read with readLineStyle and stored as the line style, while
                    // lnRef below goes to the color reference.
                    case 0:
                        style.setLineStyle(this.readLineStyle());
                        break;

                    case 1:
                        style.setFillStyle(this.readFillRef());
                        break;

                    case 2:
                        // fontRef reads idx as a scheme name, not as a number.
                        style.setFontStyle(this.readFontScheme());
                        break;

                    case 3:
                        style.setColorRef(this.readColorRef());
                        break;

                    // Unrecognized children go to checkEnd, including major, minor and none, which
                    // also appear in ATTR_NAMES.
                    default:
                        this.checkEnd();
                }
            }
        }

        return style;
    }
}
