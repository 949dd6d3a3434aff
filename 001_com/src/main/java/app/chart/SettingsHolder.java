/*
 * Adds layout options, tree limits and an enabled flag to ConfigHolder. Both object setters
 * replace null with a fresh default, and the fields start non-null, so neither getter returns
 * null.
 */
package app.chart;

public class SettingsHolder extends ConfigHolder {
   private RenderOptions2 layout = new RenderOptions2();
   private TreeLimits options = new TreeLimits();
   /**
    * Stays false until setEnabled is called.
    */
   private boolean enabled;

   public RenderOptions2 getLayout() {
      return this.layout;
   }

   public void setOptions(TreeLimits options) {
      this.options = options != null?options:new TreeLimits();
   }

   public void setLayout(RenderOptions2 layout) {
      this.layout = layout != null?layout:new RenderOptions2();
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public TreeLimits getOptions() {
      return this.options;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
