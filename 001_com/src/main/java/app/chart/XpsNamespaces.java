/*
 * Returns XPS namespace URIs, choosing the OpenXPS form when openXps is set and the 2005/06 form
 * otherwise. xpsStorageNamespace, xpsNamespace and xpsCoreNamespace give the same base URI; the
 * other two add a document-structure or resource-dictionary-key path.
 */
package app.chart;

class XpsNamespaces {
   /**
    * Fixed at construction, so one instance always yields namespaces from a single family.
    */
   private boolean openXps;

   XpsNamespaces(boolean openXps) {
      this.openXps = openXps;
   }

   public String xpsStorageNamespace() {
      return this.openXps?"http://schemas.openxps.org/oxps/v1.0":"http://schemas.microsoft.com/xps/2005/06";
   }

   public String documentStructureNamespace() {
      return this.openXps?"http://schemas.openxps.org/oxps/v1.0/documentstructure":"http://schemas.microsoft.com/xps/2005/06/documentstructure";
   }

   public String xpsNamespace() {
      return this.openXps?"http://schemas.openxps.org/oxps/v1.0":"http://schemas.microsoft.com/xps/2005/06";
   }

   public String resourceDictionaryKeyNamespace() {
      return this.openXps?"http://schemas.openxps.org/oxps/v1.0/resourcedictionary-key":"http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
   }

   public String xpsCoreNamespace() {
      return this.openXps?"http://schemas.openxps.org/oxps/v1.0":"http://schemas.microsoft.com/xps/2005/06";
   }
}
