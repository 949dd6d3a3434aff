/*
 * Maps small integer codes to PDF name tokens for page boxes, page modes, page layouts, form field
 * types and destination types. Each method is a plain switch that throws IllegalArgumentException
 * for any code outside its range, so callers must pass codes from the matching set.
 */
package app.chart;

class PdfNames
{
    /**
     * Codes 0 to 4 give MediaBox, CropBox, BleedBox, TrimBox and ArtBox in that order; for
     * example, 2 gives /BleedBox.
     */
    static String getBoxName(int value)
    {
        String name;

        switch (value)
        {
            case 0:
                name = "/MediaBox";
                break;
            case 1:
                name = "/CropBox";
                break;
            case 2:
                name = "/BleedBox";
                break;
            case 3:
                name = "/TrimBox";
                break;
            case 4:
                name = "/ArtBox";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        return name;
    }

    /**
     * Takes codes 0 to 4; for example, 3 gives /FullScreen and 4 gives /UseOC.
     */
    static String getPageMode(int value)
    {
        String name;

        switch (value)
        {
            case 0:
                name = "/UseNone";
                break;
            case 1:
                name = "/UseOutlines";
                break;
            case 2:
                name = "/UseThumbs";
                break;
            case 3:
                name = "/FullScreen";
                break;
            case 4:
                name = "/UseOC";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        return name;
    }

    /**
     * Takes codes 0 to 5, from /SinglePage to /TwoPageRight; 6 or a negative code throws.
     */
    static String getPageLayout(int value)
    {
        String name;

        switch (value)
        {
            case 0:
                name = "/SinglePage";
                break;
            case 1:
                name = "/OneColumn";
                break;
            case 2:
                name = "/TwoColumnLeft";
                break;
            case 3:
                name = "/TwoColumnRight";
                break;
            case 4:
                name = "/TwoPageLeft";
                break;
            case 5:
                name = "/TwoPageRight";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        return name;
    }

    /**
     * Codes 0 to 3 give the button, text, choice and signature field types; for example, 0 gives
     * /Btn.
     */
    static String getFieldType(int value)
    {
        String name;

        switch (value)
        {
            case 0:
                name = "/Btn";
                break;
            case 1:
                name = "/Tx";
                break;
            case 2:
                name = "/Ch";
                break;
            case 3:
                name = "/Sig";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        return name;
    }

    /**
     * Takes codes 0 to 7; for example, 0 gives /XYZ and 4 gives /FitR, while 8 throws.
     */
    static String getDestType(int value)
    {
        String name;

        switch (value)
        {
            case 0:
                name = "/XYZ";
                break;
            case 1:
                name = "/Fit";
                break;
            case 2:
                name = "/FitH";
                break;
            case 3:
                name = "/FitV";
                break;
            case 4:
                name = "/FitR";
                break;
            case 5:
                name = "/FitB";
                break;
            case 6:
                name = "/FitBH";
                break;
            case 7:
                name = "/FitBV";
                break;
            default:
                throw new IllegalArgumentException("Parameter name: value");
        }

        return name;
    }
}
