package com.solteto.writer;

import java.io.IOException;

/**
 * Corrects the revision properties of paragraphs, text nodes and styles
 * so that they derive from the matching base properties.
 */
class LayoutFixer {

    /**
     * Fixes the revision properties of a paragraph.
     *
     * <p>The paragraph-mark revision format becomes a copy of the body attributes.
     * The paragraph-property revision is rebuilt from the base properties when its
     * level matches the paragraph's level.</p>
     *
     * @param p the paragraph to fix
     * @throws IOException on error
     */
    static void fixSectionLayout(ContentBlock p) throws IOException {
        // Base level for the paragraph-property rebuild: 1, or 0 for inline paragraphs.
        int l = 1;
        // The paragraph mark format is a copy of the body text format
        if (p.getAttributes().getRevision() != null) {
            TextStyle body = p.buildAttributes(1);
            TextStyle paraMark = p.buildAttributes(17);
            // Body properties (level 1) are copied over the level-17 set. That set then replaces
            // the stored revision contents.
            paraMark.copyFrom((AttributeSet) body);

            // Clear before addAll so no old revision entries remain beside the rebuilt ones.
            p.getAttributes().getRevision().getRevisionProperties().clear();
            p.getAttributes().getRevision().getRevisionProperties().addAll(paraMark);
        }

        if (p.getPropertyMap().getRevision() != null) {
            // Inline paragraphs use levels 0 and 32, others 1 and 33
            int frameLevel = 32;
            if (!p.isInline()) {
                frameLevel = 33;
            } else {
                l = 0;
            }
            ParagraphProperties body = p.buildProperties(l);
            ParagraphProperties frame = p.buildProperties(frameLevel);

            ParagraphProperties effective = (ParagraphProperties) p.getPropertyMap().getRevision().getRevisionProperties();

            // If the paragraph sets property 1000, the revision must also hold it; 0 is inserted
            // when it is absent.
            if (p.getPropertyMap().contains(1000) && !effective.contains(1000)) {
                effective.set(1000, 0);
            }

            // Rebuild only when the levels agree. Otherwise the existing revision properties stay
            // as they were.
            if (p.getPropertyMap().getLevel() == effective.getLevel()) {
                // Save 1120 and 1110 from the level-32/33 set before copyFrom overwrites it, then
                // restore them. These two keep their own values and everything else comes from the
                // body.
                Object obj1120 = frame.get(1120);
                Object obj1110 = frame.get(1110);
                frame.copyFrom((AttributeSet) body);
                frame.put(1120, obj1120);
                frame.put(1110, obj1110);

                effective.clear();
                effective.addAll((AttributeSet) frame);
            }
        }
    }

    /**
     * Fixes the revision properties of a text node.
     *
     * <p>Sets the revision format as a copy of the body attributes.</p>
     *
     * @param h the text node to fix
     * @throws IOException on error
     */
    static void fixHeaderLayout(TextNode h) throws IOException {
        // The paragraph mark format is a copy of the body text format
        if (h.getAttributes().getRevision() != null) {
            TextStyle body = h.buildAttributes(1);
            TextStyle paraMark = h.buildAttributes(17);
            paraMark.copyFrom((AttributeSet) body);

            h.getAttributes().getRevision().getRevisionProperties().clear();
            h.getAttributes().getRevision().getRevisionProperties().addAll(paraMark);
        }
    }

    /**
     * Fixes the revision properties of a style.
     *
     * <p>Rebuilds the paragraph and run revisions from their base properties,
     * removing property 1000 and property 50 respectively.</p>
     *
     * @param s the style to fix
     * @throws IOException on error
     */
    static void fixFrameLayout(DocumentStyle s) throws IOException {
        if (s.getParagraphProps().getRevision() != null) {
            ParagraphProperties body = s.buildParagraphProps(1);
            ParagraphProperties current = s.buildParagraphProps(33);

            // Property 1000 is removed from both sets before copying, so the rebuilt paragraph
            // revision does not contain it.
            body.remove(1000);
            current.remove(1000);
            current.copyFrom((AttributeSet) body);

            s.getParagraphProps().getRevision().getRevisionProperties().clear();
            s.getParagraphProps().getRevision().getRevisionProperties().addAll(current);
        }

        if (s.getRunProps().getRevision() != null) {
            TextStyle body = s.buildRunProps(1);
            TextStyle current = s.buildRunProps(17);

            // The same rule applies to property 50 in the run revision.
            body.remove(50);
            current.remove(50);
            current.copyFrom((AttributeSet) body);

            s.getRunProps().getRevision().getRevisionProperties().clear();
            s.getRunProps().getRevision().getRevisionProperties().addAll(current);
        }
    }
}
