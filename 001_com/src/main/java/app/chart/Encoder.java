/*
 * Sets a quality, writes to a DataStream and adds named byte entries.
 */
package app.chart;

import java.io.IOException;

interface Encoder {
   void setQuality(int quality);

   void write(DataStream stream) throws IOException;

   void writeEntry(String name, byte[] data);
}
