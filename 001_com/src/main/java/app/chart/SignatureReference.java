package app.chart;

/**
 * A Reference of an XML signature, named by its URI; a name starting with '#' points into the
 * signature's own document.
 */
public class SignatureReference {
    private final String name;

    public SignatureReference(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
