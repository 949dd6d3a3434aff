/*
 * An EventListener whose onEvent ignores every resource; INSTANCE is the shared instance.
 */
package app.chart;

class NullVisitor implements EventListener {

    public static NullVisitor INSTANCE = new NullVisitor();


    private NullVisitor() {
    }

    @Override
    public void onEvent(EmbeddedResource resource) {
    }

}
