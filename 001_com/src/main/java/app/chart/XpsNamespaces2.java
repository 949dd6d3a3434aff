/*
 * Returns the namespace URIs for the parts of a package, using either the OpenXPS family or the
 * older XPS family depending on the flag given at construction. The core properties namespace is
 * the same in both cases, while each of the other methods switches on that flag.
 */
package app.chart;

public class XpsNamespaces2 {

    private boolean useOpenXps;

    public XpsNamespaces2(boolean useOpenXps) {
        this.useOpenXps = useOpenXps;
    }

    /**
     * This namespace ignores the flag and is identical for both families.
     */
    public String getCorePropertiesNamespace() {
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }

    public String getDocumentStructureNamespace()
    {
        // True selects the OpenXPS namespace and false the older one, and the other getters below
        // follow the same rule.
        return useOpenXps ?
            "http://schemas.openxps.org/oxps/v1.0/documentstructure" :
            "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    }

    public String getPrintTicketNamespace()
    {
        return useOpenXps ?
            "http://schemas.openxps.org/oxps/v1.0/printticket" :
            "http://schemas.microsoft.com/xps/2005/06/printticket";
    }

    public String getRequiredResourceNamespace()
    {
        return useOpenXps ?
            "http://schemas.openxps.org/oxps/v1.0/required-resource" :
            "http://schemas.microsoft.com/xps/2005/06/required-resource";
    }

    public String getRestrictedFontNamespace()
    {
        return useOpenXps ?
            "http://schemas.openxps.org/oxps/v1.0/restricted-font" :
            "http://schemas.microsoft.com/xps/2005/06/restricted-font";
    }

    public String getFixedRepresentationNamespace()
    {
        return useOpenXps ?
            "http://schemas.openxps.org/oxps/v1.0/fixedrepresentation" :
            "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";
    }
}
