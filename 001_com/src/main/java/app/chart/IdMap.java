/*
 * Gives each distinct key object one string id, formatting idPattern with the SvgWriter's next id
 * on first request and returning the same id afterwards. entries keeps the id-to-object pairs for
 * size and iteration, and both maps are updated together.
 */
package app.chart;

import java.util.HashMap;
import java.util.Iterator;

class IdMap implements Iterable {
    private SortedParallelMap entries = new SortedParallelMap();
    private HashMap idsByKey = new HashMap();
    private SvgWriter context;
    private String idPattern;

    IdMap(SvgWriter context, String idPattern) {
        this.context = context;
        this.idPattern = idPattern;
    }

    public int size() {
        return this.entries.size();
    }

    String getOrCreateId(Object obj) {
        String id = (String) this.idsByKey.get(obj);
        if (id == null) {
            id = StringUtils.format(this.idPattern, new Object[]{this.context.nextId()});
            this.idsByKey.put(obj, id);
            this.entries.put(id, obj);
        }
        return id;
    }

    @Override
    public Iterator iterator() {
        return this.entries.iterator();
    }
}
