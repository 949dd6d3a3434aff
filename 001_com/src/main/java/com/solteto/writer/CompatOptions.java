package com.solteto.writer;

import java.util.ArrayList;

/**
 * The package parts of a document that no reader of it understands, kept so that saving writes
 * them back unchanged: each with its name, content type, relationship type and data, or, for an
 * outside target, only its relationship.
 */
public class CompatOptions extends ArrayList<PreservedPart> {
    CompatOptions copy() {
        CompatOptions c = new CompatOptions();
        for (PreservedPart p : this)
            c.add(p.copy());
        return c;
    }
}
