/*
 * Writes one entry to an XrefTable: the id as a name string first, then the source container's
 * content object.
 */
package app.chart;

import java.io.IOException;

class ElementWriter extends ParentTreeEntry {

  private Container source;

  public ElementWriter(Container source, int id) {
    super(id);
    this.source = source;
  }

  @Override
  public void write(XrefTable writer) throws IOException {
    writer.writeName(Formats.intToString(this.getId()));
    writer.writeObject(this.source.getContent());
  }
}
