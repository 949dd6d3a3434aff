package app.chart;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * The resources of an XPS package: the font subsets, obfuscated, and the images become parts of
 * the package that setOutput saves as a zip.
 */
public class PackageResourceWriter extends XpsDocumentWriter
{
    private NumberingDocument pkg = new NumberingDocument();

    PackageResourceWriter(String partBaseName, Logger logger, boolean useOpenXps)
    {
        super(partBaseName, logger, useOpenXps);
    }

    @Override
    boolean usesObfuscatedFonts()
    {
        return true;
    }

    /** Adds one part per font subset and per image; call it once, after the last page. */
    @Override
    void initialize()
        throws IOException
    {
        for (Iterator i = getCmapCache().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            pkg.getParts().add(FontObfuscator.embedFont((FontSubset) entry.getValue(), (String) entry.getKey()));
        }
        for (int i = 0; i < getResultCache().size(); i++) {
            ResourceEntry entry = (ResourceEntry) getResultCache().getAt(i);
            OpcPart part = new OpcPart(entry.getName(),
                FormatRegistry.getMimeType(ImageProbe.detectFormatOfBytes(entry.getData())));
            part.getStream().write(entry.getData(), 0, entry.getData().length);
            pkg.getParts().add(part);
        }
    }

    NumberingDocument getPackage()
    {
        return pkg;
    }

    /** Saves the package, with all its parts, to the output. */
    public void setOutput(DataStream output)
        throws IOException
    {
        pkg.setOutput(output);
    }
}
