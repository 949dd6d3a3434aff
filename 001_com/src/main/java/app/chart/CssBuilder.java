/*
 * Collects CSS declarations by name and joins them into one inline style string.
 */
package app.chart;

import java.util.LinkedHashMap;
import java.util.Map;

/** CSS declarations in the order first put; toString gives "name: value; name: value". */
class CssBuilder {
    private final LinkedHashMap<String, String> declarations = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        // Putting a name again replaces its value but keeps its first place in the order.
        declarations.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : declarations.entrySet()) {
            // The separator goes only between declarations, so an empty builder gives "".
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append(": ").append(e.getValue());
        }
        return sb.toString();
    }
}
