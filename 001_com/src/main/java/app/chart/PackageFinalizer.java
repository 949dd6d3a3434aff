package app.chart;

/**
 * Lists each image extension the package holds once as a Default content type, so image parts
 * need no Override entry each. An extension used with two image types keeps the first.
 */
public class PackageFinalizer {
    public static void finish(NumberingDocument pkg, boolean macroEnabled) {
        java.util.HashSet<String> seen = new java.util.HashSet<String>();
        for (OpcPart p : pkg.getParts()) {
            String name = p.getName();
            int dot = name.lastIndexOf('.');
            if (!p.getContentType().startsWith("image/") || dot < name.lastIndexOf('/'))
                continue;
            String ext = name.substring(dot + 1).toLowerCase();
            if (seen.add(ext))
                pkg.addDefault(ext, p.getContentType());
        }
    }
}
