package app.chart;

/**
 * Gives the main document part the macro-enabled content type when the package is saved with
 * macros, and the macro-free one otherwise, for documents and templates alike.
 */
public class PartStoreHelper {
    private static final String[][] TYPES = {
        { OpcPackage.MAIN_TYPE, "application/vnd.ms-word.document.macroEnabled.main+xml" },
        { "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml",
            "application/vnd.ms-word.template.macroEnabledTemplate.main+xml" } };

    public static void update(OpcPackage pkg, boolean macroEnabled) {
        for (int i = 0; i < pkg.getParts().size(); i++) {
            OpcPart p = pkg.getParts().get(i);
            for (String[] pair : TYPES) {
                String wanted = pair[macroEnabled ? 1 : 0];
                if (!p.getContentType().equals(pair[macroEnabled ? 0 : 1]))
                    continue;
                OpcPart q = new OpcPart(p.getName(), wanted);
                q.setStream(p.getStream());
                q.getRelationships().addAll(p.getRelationships());
                pkg.getParts().set(i, q);
            }
        }
    }
}
