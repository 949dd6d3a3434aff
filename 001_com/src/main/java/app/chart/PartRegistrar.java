package app.chart;

/**
 * Registers the Default content types that a zip package lists by extension: "xml" parts, and
 * with macros the "bin" parts of a VBA project.
 */
public class PartRegistrar {
    public static void register(NumberingDocument pkg, boolean macroEnabled) {
        pkg.addDefault("xml", "application/xml");
        if (macroEnabled)
            pkg.addDefault("bin", "application/vnd.ms-office.vbaProject");
    }
}
