package com.solteto.writer;

import java.util.HashMap;

public class ObjectRegistry {

    private HashMap objectMap;

    /**
     * Elements that have an ancestor of type 4 are not recorded.
     */
    void register(AbstractNode element, InlineItem box) {
        if (element.getAncestorByType(4) == null) {
            objectMap.put(element, box);
        }
    }
}
