/*
 * Writes the cached font subsets and raw resource entries as individual files under one output
 * directory.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

class ResourceFileWriter extends XpsDocumentWriter
 {
  private String outputDirectory;

  ResourceFileWriter(String outputDirectory, String partBaseName, Logger logger)
  {
    super(partBaseName, logger, false);
    this.outputDirectory = outputDirectory;
  }

  @Override
  void initialize()
      throws IOException
  {
    // Nothing is created, not even the directory, when both caches are empty.
    if (this.getCmapCache().size() > 0 || this.getResultCache().size() > 0) {
      if (!DirUtils.directoryExists(outputDirectory)) {
        DirUtils.createDirectories(outputDirectory);
      }
      for (Iterator i = this.getCmapCache().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        // Each file is named after its cache key passed through FileUtil.toSafeName and placed
        // directly in outputDirectory.
        String path = FileUtil.combine(outputDirectory, FileUtil.toSafeName((String) entry.getKey()));
        FontSubset subset = (FontSubset) entry.getValue();
        OutputFile file = new OutputFile(path, 2);
        // The finally block closes the file even when writing throws; the exception still
        // propagates, so later entries are not written.
        try {
          subset.writeSubset(file);
        } finally {
          if (file != null) {
            file.close();
          }
        }
      }
      for (int i = 0; i < this.getResultCache().size(); i++) {
        ResourceEntry entry = (ResourceEntry) this.getResultCache().getAt(i);
        String path = FileUtil.combine(outputDirectory, FileUtil.toSafeName(entry.getName()));
        OutputFile file = new OutputFile(path, 2);
        try {
          file.write(entry.getData(), 0, entry.getData().length);
        } finally {
          if (file != null) {
            file.close();
          }
        }
      }
    }
  }

  @Override
  boolean usesObfuscatedFonts()
  {
    return false;
  }
}
