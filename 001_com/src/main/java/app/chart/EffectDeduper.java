/*
 * Reduces a list of picture effects to at most one per kind.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class EffectDeduper {
    EffectDeduper() {
    }

    /**
     * Effects of kind 0 are dropped. For a repeated kind, a duotone replaces the earlier entry,
     * while any other repeat is skipped so the first one stays. Example: two non-duotone effects
     * of kind 2 keep the first, and duotone A followed by duotone B keeps B. Null or empty input
     * gives an empty list.
     */
    static Collection dedupe(ArrayList effects) {
        if (effects == null || effects.size() == 0) {
            return new ArrayList(0);
        }
        SortedParallelMap result = new SortedParallelMap();
        Iterator it = effects.iterator();
        while (it.hasNext()) {
            PictureEffect item = (PictureEffect) it.next();
            if (item.kind() != 0) {
                if (result.hasKey(Integer.valueOf(item.kind()))) {
                    if (isSkippable(item)) {
                        continue;
                    } else {
                        result.remove(item.kind());
                    }
                }
                result.add(Integer.valueOf(item.kind()), item);
            }
        }
        return result.keyCollection();
    }

    private static boolean isSkippable(PictureEffect effect) {
        if (effect instanceof DuotoneEffect) {
            return false;
        }
        return true;
    }
}
