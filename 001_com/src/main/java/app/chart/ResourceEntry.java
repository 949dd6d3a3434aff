/*
 * Holds a resource's name, ResizeSpec source and bytes, set once and only read back; getData
 * returns the stored array itself.
 */
package app.chart;

class ResourceEntry {
   private String name;
   private ResizeSpec source;
   private byte[] data;

   ResourceEntry(String name, ResizeSpec source, byte[] data) {
      this.name = name;
      this.source = source;
      this.data = data;
   }

   String getName() {
      return this.name;
   }

   ResizeSpec getSource() {
      return this.source;
   }

   byte[] getData() {
      return this.data;
   }
}
