package app.chart;

public class IndexedStage extends ContentHolder {
   private int index;

   // Index 0 means a fresh format; otherwise the stored format at index - 1 is reused.
   public LineFormat createEntry(RenderContext2 context) {
      LineFormat format;
      if (this.getIndex() == 0) {
         format = new LineFormat();
      } else {
         format = context.getSettings().getElement(this.getIndex() - 1);
         format.applyTo(this.getContent());
      }

      return format;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public int getIndex() {
      return this.index;
   }
}
