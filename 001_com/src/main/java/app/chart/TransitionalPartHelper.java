package app.chart;

/**
 * The content-type steps for a zip package before it is saved.
 */
public class TransitionalPartHelper {
    public static void update(NumberingDocument pkg, boolean macroEnabled) {
        PartRegistrar.register(pkg, macroEnabled);
        PackageFinalizer.finish(pkg, macroEnabled);
    }
}
