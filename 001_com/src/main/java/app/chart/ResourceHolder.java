/*
 * Pairs a Pen with a read-only flag fixed at construction and an enabled flag that stays false
 * until setEnabled changes it.
 */
package app.chart;

public class ResourceHolder {
   private boolean enabled;
   private Pen resource;
   private boolean readOnly;

   public ResourceHolder(Pen resource, boolean readOnly) {
      this.resource = resource;
      this.readOnly = readOnly;
   }

   public Pen getResource() {
      return this.resource;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
